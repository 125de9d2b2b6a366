package unnamed;

import dev.zaldadex.rate.R;

/**
 * What the rate dialog shows and does: filled by dev.zaldadex.rate.RateManager, read by
 * RateDialogBase and DefaultRateDialog.
 */
public class RateConfig {
    /** The device language is written right to left. */
    public boolean rtlLanguage;
    /** The app declares RTL support; without it the reversed layout is used. */
    public boolean supportsRtl;
    /** Picking five stars opens the store at once. */
    public boolean autoOpenStore;
    /** The card takes the custom colours. */
    public boolean customDialog;
    public String storeUrl;
    public String storePackage;
    public String title;
    public int storeHintRes;
    public int messageRes;
    public int buttonTextRes = R.string.rate_button;
    public boolean cancelOnTouchOutside = true;
    /** Shows the dialog in the locales it is otherwise kept from. */
    public boolean ignoreLocaleExclusion;
}

/*
 * Builds SourceInfo entries for a list of sources. Each fixed card pairs an icon resource with
 * decrypted name and address strings and type code 5, and is withheld (null is returned) when
 * RemoteConfigCache reports its decrypted key as blocked. Each method without an icon parameter
 * only supplies a default drawable and delegates to its WithIcon or WithStyle variant.
 * loadRecentCards instead reads a JSON array of groups from RemoteConfigCache and turns one
 * randomly picked entry per group into a type-4 card. Callers must handle null from every
 * single-card method.
 */
package unnamed;

import android.content.Context;
import android.supprot.design.widgit.R;
import android.supprot.design.widgit.vo.SourceInfo;
import android.text.TextUtils;

import com.torsavia.xplayer.StringCipher;

import java.util.ArrayList;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class CardFactory {

    /**
     * Delegates with the default drawable and returns null whenever the delegate does.
     */
    public static SourceInfo createPrimaryCard(Context context) {
        return createPrimaryCardWithIcon(context, R.drawable.p);
    }

    public static SourceInfo createPrimaryCardWithIcon(Context context, int iconRes) {
        // The blocked-list check runs before construction, so a blocked card creates no object and
        // the caller receives null.
        if (RemoteConfigCache.isInBlockedList(context, StringCipher.decrypt(""))) {
            return null;
        }

        SourceInfo info = new SourceInfo(StringCipher.decrypt(""), iconRes, StringCipher.decrypt(""), 5);
        return info;
    }

    public static SourceInfo createSecondaryCard(Context context) {
        return createSecondaryCardWithIcon(context, R.drawable.q);
    }

    public static SourceInfo createSecondaryCardWithIcon(Context context, int iconRes) {
        if (RemoteConfigCache.isInBlockedList(context, StringCipher.decrypt(""))) {
            return null;
        }
        SourceInfo info = new SourceInfo(StringCipher.decrypt(""), iconRes, StringCipher.decrypt(""), 5);
        return info;
    }

    public static SourceInfo createTertiaryCardWithIcon(Context context, int iconRes) {
        if (RemoteConfigCache.isInBlockedList(context, StringCipher.decrypt(""))) {
            return null;
        }

        SourceInfo info = new SourceInfo(StringCipher.decrypt(""), iconRes, StringCipher.decrypt(""), 5);
        return info;
    }

    public static SourceInfo createTertiaryCard(Context context) {
        return createTertiaryCardWithStyle(context, R.drawable.r);
    }

    public static SourceInfo createTertiaryCardWithStyle(Context context, int iconRes) {
        if (RemoteConfigCache.isInBlockedList(context, StringCipher.decrypt(""))) {
            return null;
        } else {
            SourceInfo info = new SourceInfo(StringCipher.decrypt(""), iconRes, StringCipher.decrypt(""), 5);
            return info;
        }
    }

    public static SourceInfo createQuaternaryCard(Context context) {
        return createQuaternaryCardWithIcon(context, R.drawable.s);
    }

    public static SourceInfo createQuaternaryCardWithIcon(Context context, int iconRes) {
        if (RemoteConfigCache.isInBlockedList(context, StringCipher.decrypt(""))) {
            return null;
        }

        SourceInfo info = new SourceInfo(StringCipher.decrypt(""), iconRes, StringCipher.decrypt(""), 5);
        return info;
    }

    /**
     * Returns an empty list unless the PlayerSettings volume value is exactly 0, the value
     * setStorageLocationFlag(false) writes. Any parse failure is caught below and ends the loop
     * early, so the list keeps the cards already added. For example, with groups [[a],[],[c]] the
     * empty second group makes nextInt(0) throw, and only a's card comes back.
     */
    public static ArrayList<SourceInfo> loadRecentCards(Context context) {
        ArrayList<SourceInfo> items = new ArrayList<>();
        if (PlayerSettings.getInstance(context).getVolume() == 0) {
            try {
                String decrypted = RemoteConfigCache.getCardsJson(context);
                JSONArray data = new JSONArray(decrypted);
                for (int i = 0; i < data.length(); i++) {
                    // Each element must itself be a JSON array, or this throws and stops the loop.
                    // A fresh Random picks the index, so repeated calls can return different
                    // entries from the same group.
                    JSONArray array = data.getJSONArray(i);
                    // one random entry of each group
                    JSONObject object = array.getJSONObject(new Random().nextInt(array.length()));
                    String name = object.optString(StringCipher.decrypt(""), "");
                    String url = object.optString(StringCipher.decrypt(""), "");
                    // Entries with an empty address, or one that ContentFilter rejects, are
                    // skipped without logging. Name and icon default to empty strings when absent.
                    if (TextUtils.isEmpty(url) || ContentFilter.getInstance().shouldSkip(context, url)) {
                        continue;
                    }
                    String icon = object.optString(StringCipher.decrypt(""), ""); 
                    SourceInfo info = new SourceInfo(name, url, icon, 4);
                    items.add(info);
                    // One MediaReporter event is logged per accepted card, with the card name
                    // appended to the event value.
                    MediaReporter.logEvent(context, StringCipher.decrypt(""), StringCipher.decrypt("") + name);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return items;
    }

    public static SourceInfo createQuinaryCard(Context context) {
        return createQuinaryCardWithIcon(context, R.drawable.t);
    }

    public static SourceInfo createQuinaryCardWithIcon(Context context, int iconRes) {
        if (RemoteConfigCache.isInBlockedList(context, StringCipher.decrypt(""))) {
            return null;
        }

        SourceInfo info = new SourceInfo(StringCipher.decrypt(""), iconRes, StringCipher.decrypt(""), 5);

        return info;
    }

    public static SourceInfo createSenaryCard(Context context) {
        return createSenaryCardWithIcon(context, R.drawable.u);

    }

    public static SourceInfo createSenaryCardWithIcon(Context context, int iconRes) {
        // Requires both that the key is not blocked and that RemoteConfigCache.isRemoteOff is
        // true; if either fails, null is returned.
        if (RemoteConfigCache.isInBlockedList(context, StringCipher.decrypt("")) || !RemoteConfigCache.isRemoteOff(context)) {
            return null;
        }

        SourceInfo info = new SourceInfo(StringCipher.decrypt(""), iconRes, StringCipher.decrypt(""), 5);
        return info;
    }

    public static SourceInfo createSeptenaryCard(Context context) {
        return createSeptenaryCardWithIcon(context, R.drawable.v);
    }

    public static SourceInfo createSeptenaryCardWithIcon(Context context, int iconRes) {
        if (RemoteConfigCache.isInBlockedList(context, StringCipher.decrypt(""))) {
            return null;
        } else {
            SourceInfo info = new SourceInfo(StringCipher.decrypt(""), iconRes, StringCipher.decrypt(""), 5);
            return info;
        }
    }

    public static SourceInfo createOctonaryCard(Context context) {
        return createOctonaryCardWithIcon(context, R.drawable.w);
    }

    /**
     * Returns null on a restricted device, and otherwise builds a card only when the region
     * matches and BaseLinkHandler.isSideloaded is true. This card uses the three-argument
     * constructor with type code 3 and no second string.
     */
    public static SourceInfo createOctonaryCardWithIcon(Context context, int iconRes) {
        if (DeviceUtils.isRestricted(context)) {
            return null;
        }

        if (RemoteConfigCache.isRegionMatch(context) && BaseLinkHandler.isSideloaded(context)) {
            SourceInfo info = new SourceInfo(StringCipher.decrypt(""), iconRes, 3);
            return info;
        } else {
            return null;
        }
    }

}

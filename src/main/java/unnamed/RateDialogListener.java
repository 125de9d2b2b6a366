package unnamed;

/**
 * Events of dev.zaldadex.rate's dialog (RateDialogBase).
 */
public interface RateDialogListener {
    void logEvent(String category, String action, String label);

    void onCancel();

    /** Five stars: the store was opened. */
    void onOpenStore();

    /** One to four stars submitted. */
    void onLowRatingSubmitted();

    void onDismiss();

    void onException(Exception e);
}

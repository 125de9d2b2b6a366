package unnamed;

/**
 * The rate dialog's listener as RateManager writes it; takes the dialog's events
 * (RateDialogListener) under these names.
 */
public abstract class RateListener implements RateDialogListener {
    public abstract void onAccepted();

    public abstract void onRemindLater();

    public abstract void onClosed();

    public abstract void onDismissed();

    public abstract void onFeedback(String feedBack, String subject, String mailTo);

    public abstract void onError(Throwable error);

    @Override
    public void logEvent(String category, String action, String label) {
    }

    @Override
    public void onCancel() {
        onClosed();
    }

    @Override
    public void onOpenStore() {
        onAccepted();
    }

    @Override
    public void onLowRatingSubmitted() {
        onFeedback(null, null, null);
    }

    @Override
    public void onDismiss() {
        onDismissed();
    }

    @Override
    public void onException(Exception e) {
        onError(e);
    }
}

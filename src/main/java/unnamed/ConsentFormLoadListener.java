package unnamed;

/**
 * Listens for a {@link ConsentForm} to be loaded.
 */
public interface ConsentFormLoadListener {

    /**
     * Success case callback.
     */
    void onConsentFormLoadSuccess(ConsentForm consentForm);
}

// Stand-in for the Google Mobile Ads Consent SDK (com.google.ads.consent, not served here): a user's consent choice.
package com.google.ads.consent;

public enum ConsentStatus {
    UNKNOWN,
    NON_PERSONALIZED,
    PERSONALIZED
}

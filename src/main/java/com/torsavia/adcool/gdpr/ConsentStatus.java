package com.torsavia.adcool.gdpr;

/**
 * The user's GDPR choice as the ad layer stores it (ConsentManager); EXPLICIT_NO makes ad requests
 * non-personalized.
 */
public enum ConsentStatus {
    UNKNOWN,
    EXPLICIT_YES,
    EXPLICIT_NO
}

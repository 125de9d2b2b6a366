/*
 * Pushes the user's consent status to the myTarget SDK once per process: NON_PERSONALIZED maps to
 * no consent, and every other status to consent. All three VK loaders call applyUserConsent before
 * building an ad.
 */
package com.obrobex.vk;

import android.content.Context;

import com.google.ads.consent.ConsentStatus;
import com.my.target.common.MyTargetPrivacy;

import unnamed.AdUtils;

public class VkPrivacyHelper {

    public static final String nativeCardClassName = VKNativeCard.class.getName();
    public static final String nativeBannerClassName = VKNativeBanner.class.getName();
    public static final String interstitialClassName = VKInterstitial.class.getName();

    /**
     * Static and never reset, so a consent change after the first call is not passed to the SDK in
     * this process.
     */
    private static boolean consentApplied = false;

    public static void applyUserConsent(Context context){
        if(!consentApplied){
            ConsentStatus consentStatus = AdUtils.getConsentStatus(context);
            if (consentStatus == ConsentStatus.NON_PERSONALIZED){
                MyTargetPrivacy.setUserConsent(false);
            }else {
                MyTargetPrivacy.setUserConsent(true);
            }
            consentApplied = true;
        }
    }


}

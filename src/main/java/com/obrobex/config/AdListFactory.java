/*
 * Builds an ordered list of AdUnit entries for each ad placement. Each entry pairs an adapter
 * class name and a one-letter tag ("h", "m", "n" or "r") with an AdNetworkRequest whose extras
 * carry ids and display options. The public getters supply fixed ids and a position key to one of
 * three private builders: buildAdList for full-screen placements, buildBannerAdList for "AD_B" and
 * buildNativeAdList for native placements. Each builder appends units in a fixed order, then
 * passes the list to an AdSourceConfig filter method together with either the caller's priority
 * string or an order read from ConfigStore for that position key.
 */
package com.obrobex.config;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;

import unnamed.AdUnit;
import unnamed.AdNetworkRequest;
import unnamed.AdPosition;
import unnamed.PairValueHolder;
import unnamed.ConfigStore;
import unnamed.ConnectivityNotifier;
import unnamed.OfflineNotifier;
import unnamed.SmaatoCardSource;
import unnamed.TripleValueHolder;
import unnamed.VkSource;
import com.obrobex.admob.AdmobAdapter;
import com.obrobex.smaato.SmaatoAdapter;
import com.obrobex.vk.VkPrivacyHelper;
import com.obrobex.zjad.ZjadAdapter;

/**
 * Holds only static methods and no state, so it is called without an instance.
 */
public class AdListFactory {
    public static String getEmptyId() {
        return "";
    }

    /**
     * A full-screen placement under the key "AD_INTERSTITIAL". With all sources given, buildAdList
     * appends five units, h, m, Smaato n, VK n and r, before the filter runs. ad_use_defaults
     * becomes the "skip_init" extra on the three AdMob units.
     */
    public static ArrayList<AdUnit> getInterstitialAds(Context context, boolean ad_use_defaults, String priority) {
        ArrayList<AdUnit> adList = buildAdList(context, priority, new AdPosition("AD_INTERSTITIAL"), ad_use_defaults,
                new TripleValueHolder(context, "ca-app-pub-0000000000000000/0000000001", "", ""),
                new OfflineNotifier(context, ""),
                new TripleValueHolder(context, "ca-app-pub-0000000000000000/0000000002", "", ""),
                new PairValueHolder("", ""),
                new SmaatoCardSource(context, "SMAATO_SPACE_ID_1", "SMAATO_PUBLISHER_ID"),
                new VkSource(context, "VK_SLOT_ID_1"),
                new TripleValueHolder(context, "ca-app-pub-0000000000000000/0000000003", "", "")
        );
        return adList;
    }

    public static ArrayList<AdUnit> getNativeProgressAds(Context context, int resId, boolean ad_use_defaults,
                                                         String priority, float cover_height, int choicesPosition) {
        // Passes 0F as the cover width, so no request in this list gets a "cover_width" extra. The
        // position key "R_N_Progress" selects the stored native order when priority is empty.
        ArrayList<AdUnit> adList = buildNativeAdList(context, resId, priority, new AdPosition("R_N_Progress"), ad_use_defaults, 0F, cover_height, choicesPosition,
                new TripleValueHolder(context, "ca-app-pub-0000000000000000/0000000014", "", ""),
                new OfflineNotifier(context, ""),
                null,
                new TripleValueHolder(context, "ca-app-pub-0000000000000000/0000000015", "", ""),
                new SmaatoCardSource(context, "SMAATO_SPACE_ID_6", "SMAATO_PUBLISHER_ID"),
                new VkSource(context, "VK_SLOT_ID_5"),
                new TripleValueHolder(context, "ca-app-pub-0000000000000000/0000000016", "", "")
        );
        return adList;
    }

    public static ArrayList<AdUnit> getNativeFinishedAds(Context context, int resId, boolean ad_use_defaults,
                                                         String priority, float cover_height, int choicesPosition) {
        // Built exactly like the progress list, with its own ids and the key "R_N_Finished", so
        // the two placements can be ordered independently through ConfigStore.
        ArrayList<AdUnit> adList = buildNativeAdList(context, resId, priority, new AdPosition("R_N_Finished"), ad_use_defaults, 0F, cover_height, choicesPosition,
                new TripleValueHolder(context, "ca-app-pub-0000000000000000/0000000008", "", ""),
                new OfflineNotifier(context, ""),
                null,
                new TripleValueHolder(context, "ca-app-pub-0000000000000000/0000000009", "", ""),
                new SmaatoCardSource(context, "SMAATO_SPACE_ID_4", "SMAATO_PUBLISHER_ID"),
                new VkSource(context, "VK_SLOT_ID_3"),
                new TripleValueHolder(context, "ca-app-pub-0000000000000000/0000000010", "", "")
        );
        return adList;
    }

    public static ArrayList<AdUnit> getNativeAds(Context context, int resId, boolean ad_use_defaults, String priority,
                                                 float cover_height, float cover_width, int choicesPosition) {
        // The only native getter that forwards a cover width. A value of 300f reaches the h, m and
        // r AdMob requests as the float extra 300.0, while 0f or a negative width adds nothing.
        ArrayList<AdUnit> adList = buildNativeAdList(context, resId, priority, new AdPosition("AD_R_N"), ad_use_defaults, cover_width, cover_height, choicesPosition,
                new TripleValueHolder(context, "ca-app-pub-0000000000000000/0000000011", "", ""),
                new OfflineNotifier(context, ""),
                new PairValueHolder("", ""),
                new TripleValueHolder(context, "ca-app-pub-0000000000000000/0000000012", "", ""),
                new SmaatoCardSource(context, "SMAATO_SPACE_ID_5", "SMAATO_PUBLISHER_ID"),
                new VkSource(context, "VK_SLOT_ID_4"),
                new TripleValueHolder(context, "ca-app-pub-0000000000000000/0000000013", "", "")
        );
        return adList;
    }

    public static ArrayList<AdUnit> getReviewWebAds(Context context, boolean ad_use_defaults, String priority) {
        // Same five-unit layout as the interstitial list, but the key "I_review_web" makes the
        // stored order and the "ad_position_key" extra specific to this placement.
        ArrayList<AdUnit> adList = buildAdList(context, priority, new AdPosition("I_review_web"), ad_use_defaults,
                new TripleValueHolder(context, "ca-app-pub-0000000000000000/0000000020", "", ""),
                new OfflineNotifier(context, ""),
                new TripleValueHolder(context, "ca-app-pub-0000000000000000/0000000021", "", ""),
                new PairValueHolder("", ""),
                new SmaatoCardSource(context, "SMAATO_SPACE_ID_8", "SMAATO_PUBLISHER_ID"),
                new VkSource(context, "VK_SLOT_ID_7"),
                new TripleValueHolder(context, "ca-app-pub-0000000000000000/0000000022", "", "")
        );
        return adList;
    }

    public static ArrayList<AdUnit> getReviewBackAds(Context context, boolean ad_use_defaults, String priority) {
        // Mirrors getReviewWebAds with its own ids and the key "I_review_back".
        ArrayList<AdUnit> adList = buildAdList(context, priority, new AdPosition("I_review_back"), ad_use_defaults,
                new TripleValueHolder(context, "ca-app-pub-0000000000000000/0000000017", "", ""),
                new OfflineNotifier(context, ""),
                new TripleValueHolder(context, "ca-app-pub-0000000000000000/0000000018", "", ""),
                new PairValueHolder("", ""),
                new SmaatoCardSource(context, "SMAATO_SPACE_ID_7", "SMAATO_PUBLISHER_ID"),
                new VkSource(context, "VK_SLOT_ID_6"),
                new TripleValueHolder(context, "ca-app-pub-0000000000000000/0000000019", "", "")
        );
        return adList;
    }

    /**
     * Banner sources for "AD_B". The last TripleValueHolder fills the AdMob "r" native-banner unit.
     */
    public static ArrayList<AdUnit> getBannerAds(Context context, int resId, boolean ad_use_defaults, String priority,
                                                 float cover_height, int choicesPosition) {
        // Holders map to the builder by position, not by name. The …05 holder fills ogEntry and so
        // becomes the plain-banner "h" unit, and …06 fills adhfat_ad_id for the "m" unit.
        // SPACE_ID_2 becomes the Smaato banner unit and SPACE_ID_3 the Smaato native-banner unit.
        ArrayList<AdUnit> adList = buildBannerAdList(context, resId, priority, new AdPosition("AD_B"), ad_use_defaults, cover_height, choicesPosition,
                new TripleValueHolder(context, "ca-app-pub-0000000000000000/0000000004", "", ""),
                new OfflineNotifier(context, ""),
                new PairValueHolder("", ""),
                new TripleValueHolder(context, "ca-app-pub-0000000000000000/0000000005", "", ""),
                new TripleValueHolder(context, "ca-app-pub-0000000000000000/0000000006", "", ""),
                new ConnectivityNotifier(context, ""),
                new SmaatoCardSource(context, "SMAATO_SPACE_ID_2", "SMAATO_PUBLISHER_ID"),
                new SmaatoCardSource(context, "SMAATO_SPACE_ID_3", "SMAATO_PUBLISHER_ID"),
                new VkSource(context, "VK_SLOT_ID_2"),
                new TripleValueHolder(context, "ca-app-pub-0000000000000000/0000000007", "", "")
        );
        return adList;
    }

    /**
     * Picks a publisher id from the stored region code. Codes 1 and 2 each get their own id, and
     * any other code, including unknown ones, falls through to the last return.
     */
    public static String getPublisherId(Context context) {
        int region = ConfigStore.getRegionCode(context);
        if (region == 1) {
            return "pub-0000000000000001";
        } else if (region == 2) {
            return "pub-0000000000000002";
        }
        return "pub-0000000000000000";
    }

    /**
     * Builds the interstitial source list, ordered by {@code priority} or, if empty, by the stored order.
     */
    private static ArrayList<AdUnit> buildAdList(Context context,
                                                 String priority,
                                                 AdPosition adPosition,
                                                 boolean isUseDefault,
                                                 TripleValueHolder admobEntry,
                                                 OfflineNotifier ogEntry,
                                                 TripleValueHolder adManagerEntry,
                                                 PairValueHolder mopubBannerEntry,
                                                 SmaatoCardSource smaatoInterstitialSource,
                                                 VkSource vkInterstitialSource,
                                                 TripleValueHolder rewardedNativeEntry) {
        // Interstitial adList
        ArrayList<AdUnit> adList = new ArrayList<>();
        //h
        AdNetworkRequest adRequest = new AdNetworkRequest(admobEntry.getFirstValue());
        // The holder's first value is the request id itself; its second and third values travel as
        // the "adh_id" and "ads_id" extras.
        adRequest.getExtras().putString("adh_id", admobEntry.getSecondValue());
        adRequest.getExtras().putString("ads_id", admobEntry.getThirdValue());
        // Only this builder tags requests with "ad_position_key"; the banner and native builders
        // never set it.
        adRequest.getExtras().putString("ad_position_key", adPosition.getKey());
        adRequest.getExtras().putBoolean("skip_init", isUseDefault);
        // The "h", "m" and "r" units all use AdmobAdapter.interstitialClassName and differ only in this tag
        // string and their ids.
        adList.add(new AdUnit(AdmobAdapter.interstitialClassName, "h", adRequest));

        //m
        AdNetworkRequest mAdRequest = new AdNetworkRequest(adManagerEntry.getFirstValue());
        // Built the same way as "h" from the second AdMob holder, so the two differ only in ids
        // and tag.
        mAdRequest.getExtras().putString("adh_id", adManagerEntry.getSecondValue());
        mAdRequest.getExtras().putString("ads_id", adManagerEntry.getThirdValue());
        mAdRequest.getExtras().putString("ad_position_key", adPosition.getKey());
        mAdRequest.getExtras().putBoolean("skip_init", isUseDefault);
        adList.add(new AdUnit(AdmobAdapter.interstitialClassName, "m", mAdRequest));

        //n
        if (smaatoInterstitialSource != null) {
            // A null Smaato source just leaves out this unit, giving four entries instead of five.
            // The space id serves both as the request id and as the "space_id" extra. The VK
            // source after it is dereferenced without a check, so it must not be null.
            AdNetworkRequest adRequest2 = new AdNetworkRequest(smaatoInterstitialSource.getSpaceId());
            adRequest2.getExtras().putString("space_id", smaatoInterstitialSource.getSpaceId());
            adRequest2.getExtras().putString("publisher_id", smaatoInterstitialSource.getPublisherId());
            adList.add(new AdUnit(SmaatoAdapter.interstitialClassName, "n", adRequest2));
        }

        //n
        adList.add(new AdUnit(VkPrivacyHelper.interstitialClassName, "n", new AdNetworkRequest(vkInterstitialSource.getSpaceId())));

        //r
        AdNetworkRequest adRequestR = new AdNetworkRequest(rewardedNativeEntry.getFirstValue());
        // The last AdMob holder becomes the "r" unit; it uses the same interstitial adapter class
        // and the same four extras as "h" and "m".
        adRequestR.getExtras().putString("adh_id", rewardedNativeEntry.getSecondValue());
        adRequestR.getExtras().putString("ads_id", rewardedNativeEntry.getThirdValue());
        adRequestR.getExtras().putString("ad_position_key", adPosition.getKey());
        adRequestR.getExtras().putBoolean("skip_init", isUseDefault);
        adList.add(new AdUnit(AdmobAdapter.interstitialClassName, "r", adRequestR));

        // TextUtils.isEmpty treats null and "" alike. Either one makes the builder read the stored
        // order for this position key, for example "AD_INTERSTITIAL", while any non-empty priority
        // string is used instead of the stored order.
        if (TextUtils.isEmpty(priority)) {
            AdSourceConfig.filterSourcesSetTwo(ConfigStore.getSourceOrder(context, adPosition.getKey()), adList);
        } else {
            AdSourceConfig.filterSourcesSetTwo(priority, adList);
        }

        // Returns the same list object that was handed to the filter call.
        return adList;
    }

    /**
     * Builds the banner source list, ordered by {@code priority} or, if empty, by the stored order.
     */
    private static ArrayList<AdUnit> buildBannerAdList(Context context,
                                                       int layout_id,
                                                       String priority,
                                                       AdPosition adPosition,
                                                       boolean isUseDefault,
                                                       float cover_height,
                                                       int adChoicePos,
                                                       TripleValueHolder adatpive_ad_id,
                                                       OfflineNotifier oh_app_id,
                                                       PairValueHolder mopubBannerEntry,
                                                       TripleValueHolder ogEntry,
                                                       TripleValueHolder adhfat_ad_id,
                                                       ConnectivityNotifier ad2_oh_app_id,
                                                       SmaatoCardSource smaatoBannerSource,
                                                       SmaatoCardSource smaatoNativeSource,
                                                       VkSource vkBannerEntry,
                                                       TripleValueHolder smaatoNativeFatSource) {
        // Banner adList
        ArrayList<AdUnit> adList = new ArrayList<AdUnit>();

        // h
        AdNetworkRequest adRequest = new AdNetworkRequest(adatpive_ad_id.getFirstValue());
        // Unlike the native builder, this one writes "layout_id" even when it is 0.
        adRequest.getExtras().putInt("layout_id", layout_id);
        adRequest.getExtras().putString("adh_id", adatpive_ad_id.getSecondValue());
        adRequest.getExtras().putString("ads_id", adatpive_ad_id.getThirdValue());
        adRequest.getExtras().putBoolean("skip_init", isUseDefault);
        // The ad-choices position is set only on the three AdMob native-banner units (h, m, r).
        adRequest.getExtras().putInt("ad_choices_position", adChoicePos);
        // The order of the adds fixes the list's order before filtering: native h, plain h (if
        // present), m, Smaato banner n, Smaato native n, VK n, r and Zjad n, which is eight units
        // at most.
        adList.add(new AdUnit(AdmobAdapter.nativeBannerClassName, "h", adRequest));

        //h
        if (ogEntry != null) {
            // A null TripleValueHolder is skipped. When present, it adds a second "h" unit: a plain
            // banner rather than a native banner, with no layout or ad-choices extras.
            AdNetworkRequest adRequest2 = new AdNetworkRequest(ogEntry.getFirstValue());
            adRequest2.getExtras().putString("adh_id", ogEntry.getSecondValue());
            adRequest2.getExtras().putString("ads_id", ogEntry.getThirdValue());
            adRequest2.getExtras().putBoolean("skip_init", isUseDefault);
            adList.add(new AdUnit(AdmobAdapter.bannerClassName, "h", adRequest2));
        }

        // m
        AdNetworkRequest mAdRequest = new AdNetworkRequest(adhfat_ad_id.getFirstValue());
        // Second AdMob native-banner unit, with the same extras as the first "h" unit. In
        // getBannerAds it comes from the …06 holder.
        mAdRequest.getExtras().putInt("layout_id", layout_id);
        mAdRequest.getExtras().putString("adh_id", adhfat_ad_id.getSecondValue());
        mAdRequest.getExtras().putString("ads_id", adhfat_ad_id.getThirdValue());
        mAdRequest.getExtras().putBoolean("skip_init", isUseDefault);
        mAdRequest.getExtras().putInt("ad_choices_position", adChoicePos);
        adList.add(new AdUnit(AdmobAdapter.nativeBannerClassName, "m", mAdRequest));


        // n
        if (smaatoBannerSource != null) {
            // The Smaato banner request carries "layout_id", but the Smaato native-banner request
            // below does not.
            AdNetworkRequest adRequest2Smaato = new AdNetworkRequest(smaatoBannerSource.getSpaceId());
            adRequest2Smaato.getExtras().putString("space_id", smaatoBannerSource.getSpaceId());
            adRequest2Smaato.getExtras().putString("publisher_id", smaatoBannerSource.getPublisherId());
            adRequest2Smaato.getExtras().putInt("layout_id", layout_id);
            adList.add(new AdUnit(SmaatoAdapter.bannerClassName, "n", adRequest2Smaato));
        }

        // n
        if (smaatoNativeSource != null) {
            // Skipped when null, like the Smaato banner source; both Smaato units share the "n"
            // tag with VK and Zjad.
            AdNetworkRequest smaatoi=new AdNetworkRequest(smaatoNativeSource.getSpaceId());
            smaatoi.getExtras().putString("space_id",smaatoNativeSource.getSpaceId());
            smaatoi.getExtras().putString("publisher_id",smaatoNativeSource.getPublisherId());
            adList.add(new AdUnit(SmaatoAdapter.nativeBannerClassName, "n", smaatoi));
        }

        // n
        AdNetworkRequest adRequest2Vk = new AdNetworkRequest(vkBannerEntry.getSpaceId());
        // The VK slot id is the request id; the only extra is the layout, and vkBannerEntry must
        // be non-null.
        adRequest2Vk.getExtras().putInt("layout_id", layout_id);
        adList.add(new AdUnit(VkPrivacyHelper.nativeBannerClassName, "n", adRequest2Vk));

        // r
        AdNetworkRequest request2R = new AdNetworkRequest(smaatoNativeFatSource.getFirstValue());
        // This holder is read like the AdMob holders and feeds the AdMob native-banner "r" unit
        // with the full set of AdMob extras.
        request2R.getExtras().putInt("layout_id", layout_id);
        request2R.getExtras().putString("adh_id", smaatoNativeFatSource.getSecondValue());
        request2R.getExtras().putString("ads_id", smaatoNativeFatSource.getThirdValue());
        request2R.getExtras().putBoolean("skip_init", isUseDefault);
        request2R.getExtras().putInt("ad_choices_position", adChoicePos);
        adList.add(new AdUnit(AdmobAdapter.nativeBannerClassName, "r", request2R));

        // The Zjad unit has an empty request id, carries only "layout_id" and is appended last
        // whatever the caller passed.
        AdNetworkRequest request2I = new AdNetworkRequest("");
        request2I.getExtras().putInt("layout_id", layout_id);
        adList.add(new AdUnit(ZjadAdapter.bannerClassName, "n", request2I));

        // Banner lists use filterSourcesSetOne and ConfigStore.getBannerSourceOrder, which keeps
        // their ordering apart from the full-screen and native lists.
        if (TextUtils.isEmpty(priority)) {
            AdSourceConfig.filterSourcesSetOne(ConfigStore.getBannerSourceOrder(context, adPosition.getKey()), adList);
        } else {
            AdSourceConfig.filterSourcesSetOne(priority, adList);
        }
        return adList;
    }


    /**
     * Builds the native source list, ordered by {@code priority} or, if empty, by the stored order.
     * A layout id of 0 is only passed to the last source; a cover width of 0 or less is not passed on.
     */
    private static ArrayList<AdUnit> buildNativeAdList(Context context,
                                                       int layout_id,
                                                       String priority,
                                                       AdPosition adPosition,
                                                       boolean isUseDefault,
                                                       float cover_width,
                                                       float cover_height,
                                                       int adChoicePos,
                                                       TripleValueHolder adatpive_ad_id,
                                                       OfflineNotifier oh_app_id,
                                                       PairValueHolder mopubBannerEntry,
                                                       TripleValueHolder adhfat_ad_id,
                                                       SmaatoCardSource smaatoCardSource,
                                                       VkSource vkEntry,
                                                       TripleValueHolder rEntry) {
        // Native adList
        ArrayList<AdUnit> adList = new ArrayList<AdUnit>();

        // h
        AdNetworkRequest adRequest = new AdNetworkRequest(adatpive_ad_id.getFirstValue());
        // A nonzero resId such as 42 is written to the h, m, Smaato, VK and r requests. With 0
        // those five requests have no "layout_id" key at all, rather than the value 0.
        if (layout_id != 0) {
            adRequest.getExtras().putInt("layout_id", layout_id);
        }
        adRequest.getExtras().putString("adh_id", adatpive_ad_id.getSecondValue());
        adRequest.getExtras().putString("ads_id", adatpive_ad_id.getThirdValue());
        adRequest.getExtras().putBoolean("skip_init", isUseDefault);
        adRequest.getExtras().putInt("ad_choices_position", adChoicePos);
        // Only the three AdMob native-card requests (h, m, r) can receive "cover_width"; the
        // Smaato, VK and Zjad requests never do.
        if (cover_width > 0.0f) {
            adRequest.getExtras().putFloat("cover_width", cover_width);
        }
        // All three AdMob units here use nativeCardClassName and differ only in tag and ids.
        adList.add(new AdUnit(AdmobAdapter.nativeCardClassName, "h", adRequest));

        // m
        AdNetworkRequest mAdRequest = new AdNetworkRequest(adhfat_ad_id.getFirstValue());
        if (layout_id != 0) {
            mAdRequest.getExtras().putInt("layout_id", layout_id);
        }
        mAdRequest.getExtras().putString("adh_id", adhfat_ad_id.getSecondValue());
        mAdRequest.getExtras().putString("ads_id", adhfat_ad_id.getThirdValue());
        mAdRequest.getExtras().putBoolean("skip_init", isUseDefault);
        mAdRequest.getExtras().putInt("ad_choices_position", adChoicePos);
        if (cover_width > 0.0f) {
            mAdRequest.getExtras().putFloat("cover_width", cover_width);
        }
        adList.add(new AdUnit(AdmobAdapter.nativeCardClassName, "m", mAdRequest));

        // n
        if (smaatoCardSource != null) {
            // An optional Smaato card unit. It gets the space and publisher ids and a layout, but
            // no "skip_init" or ad-choices extras.
            AdNetworkRequest request2 = new AdNetworkRequest(smaatoCardSource.getSpaceId());
            request2.getExtras().putString("space_id", smaatoCardSource.getSpaceId());
            request2.getExtras().putString("publisher_id", smaatoCardSource.getPublisherId());
            if (layout_id != 0) {
                request2.getExtras().putInt("layout_id", layout_id);
            }
            adList.add(new AdUnit(SmaatoAdapter.nativeCardClassName, "n", request2));
        }

        // n
        AdNetworkRequest request2Vk = new AdNetworkRequest(vkEntry.getSpaceId());
        // vkEntry is dereferenced unconditionally, so callers must pass a VK source.
        if (layout_id != 0) {
            request2Vk.getExtras().putInt("layout_id", layout_id);
        }
        adList.add(new AdUnit(VkPrivacyHelper.nativeCardClassName, "n", request2Vk));

        // r
        AdNetworkRequest request2R = new AdNetworkRequest(rEntry.getFirstValue());
        // The "r" unit repeats the "h" and "m" extras with the last holder's ids.
        if (layout_id != 0) {
            request2R.getExtras().putInt("layout_id", layout_id);
        }
        request2R.getExtras().putString("adh_id", rEntry.getSecondValue());
        request2R.getExtras().putString("ads_id", rEntry.getThirdValue());
        request2R.getExtras().putBoolean("skip_init", isUseDefault);
        request2R.getExtras().putInt("ad_choices_position", adChoicePos);
        if (cover_width > 0.0f) {
            request2R.getExtras().putFloat("cover_width", cover_width);
        }
        adList.add(new AdUnit(AdmobAdapter.nativeCardClassName, "r", request2R));

        // The Zjad request is the one source that receives "layout_id" even when it is 0.
        AdNetworkRequest request2I = new AdNetworkRequest("");
        request2I.getExtras().putInt("layout_id", layout_id);
        adList.add(new AdUnit(ZjadAdapter.nativeClassName, "n", request2I));

        // Native lists use filterSourcesSetThree with ConfigStore.getNativeSourceOrder, keyed for
        // example by "AD_R_N" or "R_N_Finished".
        if (TextUtils.isEmpty(priority)) {
            AdSourceConfig.filterSourcesSetThree(ConfigStore.getNativeSourceOrder(context, adPosition.getKey()), adList);
        } else {
            AdSourceConfig.filterSourcesSetThree(priority, adList);
        }
        return adList;
    }
}

/*
 * Reorders and prunes a list of ad units according to a JSON array of short source keys. Each
 * filterSourcesSet method parses the array and maps each key it knows to an adapter class-name
 * constant plus a type tag. It then asks findSource for the first matching unit in the full list,
 * collects the matches in key order, and writes them back into the caller's list in place. The
 * three filter methods differ only in which keys they accept and which class-name constants those
 * keys select. A null or empty key string, or an exception before the final rewrite, leaves the
 * list as it was.
 */
package com.obrobex.config;

import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;

import com.obrobex.admob.AdmobAdapter;
import com.obrobex.smaato.SmaatoAdapter;
import com.obrobex.vk.VkPrivacyHelper;
import com.obrobex.zjad.ZjadAdapter;

import unnamed.AdUnit;

public class AdSourceConfig {

    /**
     * Scans in list order and returns the first unit whose class name equals source and whose type
     * agrees. Types agree when both are empty, or when both are non-empty and either equal or the
     * unit's type is "n". A mixed empty/non-empty pair never matches. Returns null when no unit
     * qualifies.
     */
    public static AdUnit findSource(String source, String type, ArrayList<AdUnit> list) {
        for (AdUnit adRequest : list) {
            if (adRequest.getClassName().equals(source)) {
                if (TextUtils.isEmpty(type) && TextUtils.isEmpty(adRequest.getType())) {
                    return adRequest;
                } else if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(adRequest.getType())) {
                    // A unit tagged "n" matches any non-empty requested type, so findSource(x,
                    // "h", list) returns an "n" unit of class x if it comes before one tagged "h".
                    if (type.equals(adRequest.getType()) || "n".equals(adRequest.getType())) {
                        return adRequest;
                    }
                }
            }
        }
        return null;
    }


    /**
     * Accepts the keys a-b-h, a-b-m, a-b-r, a-n-h, a-n-m, a-n-r, vk, s, smt-b and smt-n; unknown
     * keys and keys without a match are dropped silently. Every lookup runs against the untouched
     * original list, so a repeated key adds the same unit twice. Example: ["smt-b","a-b-h"] leaves
     * the SmaatoAdapter.bannerClassName unit first, then the first AdmobAdapter.bannerClassName
     * unit tagged "h" or "n".
     */
    public static ArrayList<AdUnit> filterSourcesSetOne(String adSources, ArrayList<AdUnit> allList) {
        try {
            if (adSources != null && !adSources.equals("")) {
                JSONArray jsonArray = new JSONArray(adSources);
                ArrayList<AdUnit> temPlist = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    String sourceName = jsonArray.getString(i);
                    AdUnit adRequest = null;
                    if (sourceName.equals("a-b-h")) {
                        adRequest = findSource(AdmobAdapter.bannerClassName, "h", allList);
                    } else if (sourceName.equals("a-b-m")) {
                        adRequest = findSource(AdmobAdapter.bannerClassName, "m", allList);
                    } else if (sourceName.equals("a-b-r")) {
                        adRequest = findSource(AdmobAdapter.bannerClassName, "r", allList);
                    } else if (sourceName.equals("a-n-h")) {
                        adRequest = findSource(AdmobAdapter.nativeBannerClassName, "h", allList);
                    } else if (sourceName.equals("a-n-m")) {
                        adRequest = findSource(AdmobAdapter.nativeBannerClassName, "m", allList);
                    } else if (sourceName.equals("a-n-r")) {
                        adRequest = findSource(AdmobAdapter.nativeBannerClassName, "r", allList);
                    } else if (sourceName.equals("vk")) {
                        adRequest = findSource(VkPrivacyHelper.nativeBannerClassName, "n", allList);
                    } else if (sourceName.equals("s")) {
                        adRequest = findSource(ZjadAdapter.bannerClassName, "n", allList);
                    } else if (sourceName.equals("smt-b")) {
                        adRequest = findSource(SmaatoAdapter.bannerClassName, "n", allList);
                    } else if (sourceName.equals("smt-n")) {
                        adRequest = findSource(SmaatoAdapter.nativeBannerClassName, "n", allList);
                    }

                    if (adRequest != null) {
                        temPlist.add(adRequest);
                    }
                }

                // The list is rewritten only after the whole array has been read, so a failure
                // inside the loop leaves it untouched. Callers sharing this list instance see the
                // new contents.
                allList.clear();
                allList.addAll(temPlist);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // The same instance that was passed in is returned, whether or not it was filtered.
        return allList;

    }


    /**
     * Same procedure as filterSourcesSetOne, but only the keys a-i-h, a-i-m, a-i-r, vk and smt-i
     * are recognized. They all map to interstitial class-name constants.
     */
    public static ArrayList<AdUnit> filterSourcesSetTwo(String adSources, ArrayList<AdUnit> allList) {
        try {
            if (adSources != null && !adSources.equals("")) {
                JSONArray jsonArray = new JSONArray(adSources);
                ArrayList<AdUnit> temPlist = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    String sourceName = jsonArray.getString(i);
                    AdUnit adRequest = null;
                    if (sourceName.equals("a-i-h")) {
                        adRequest = findSource(AdmobAdapter.interstitialClassName, "h", allList);
                    } else if (sourceName.equals("a-i-m")) {
                        adRequest = findSource(AdmobAdapter.interstitialClassName, "m", allList);
                    } else if (sourceName.equals("a-i-r")) {
                        adRequest = findSource(AdmobAdapter.interstitialClassName, "r", allList);
                    } else if (sourceName.equals("vk")) {
                        adRequest = findSource(VkPrivacyHelper.interstitialClassName, "n", allList);
                    } else if (sourceName.equals("smt-i")) {
                        adRequest = findSource(SmaatoAdapter.interstitialClassName, "n", allList);
                    }


                    if (adRequest != null) {
                        temPlist.add(adRequest);
                    }
                }

                allList.clear();
                allList.addAll(temPlist);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        return allList;

    }



    /**
     * Same procedure again for the keys a-n-h, a-n-m, a-n-r, vk, s and smt-n. The shared keys here
     * select native-card or native class names rather than the banner ones used by
     * filterSourcesSetOne.
     */
    public static ArrayList<AdUnit> filterSourcesSetThree(String adSources, ArrayList<AdUnit> allList) {
        try {
            if (adSources != null && !adSources.equals("")) {
                JSONArray jsonArray = new JSONArray(adSources);
                ArrayList<AdUnit> temPlist = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    String sourceName = jsonArray.getString(i);
                    AdUnit adRequest = null;
                    if (sourceName.equals("a-n-h")) {
                        adRequest = findSource(AdmobAdapter.nativeCardClassName, "h", allList);
                    } else if (sourceName.equals("a-n-m")) {
                        adRequest = findSource(AdmobAdapter.nativeCardClassName, "m", allList);
                    } else if (sourceName.equals("a-n-r")) {
                        adRequest = findSource(AdmobAdapter.nativeCardClassName, "r", allList);
                    } else if (sourceName.equals("vk")) {
                        adRequest = findSource(VkPrivacyHelper.nativeCardClassName, "n", allList);
                    } else if (sourceName.equals("s")) {
                        adRequest = findSource(ZjadAdapter.nativeClassName, "n", allList);
                    } else if (sourceName.equals("smt-n")) {
                        adRequest = findSource(SmaatoAdapter.nativeCardClassName, "n", allList);
                    }

                    if (adRequest != null) {
                        temPlist.add(adRequest);
                    }
                }

                allList.clear();
                allList.addAll(temPlist);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        return allList;

    }
}

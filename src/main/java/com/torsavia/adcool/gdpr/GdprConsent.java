/*
 * Stores ad consent status and exchanges it with a WebView page. setDefaultConsent records
 * EXPLICIT_YES only when nothing has been stored yet. injectConsentState pushes the current status
 * into the page by calling its setStyle function, and the page answers through
 * ConsentJsInterface.getStatus, which stores the result. The page and this code use only the two
 * words "agree" and "disagree".
 */
package com.torsavia.adcool.gdpr;

import android.content.Context;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ConsentManager;

public class GdprConsent {
    public static void setDefaultConsent(Context context) {
        // An existing EXPLICIT_YES or EXPLICIT_NO is left unchanged.
        if (ConsentManager.getConsentStatus(context) == ConsentStatus.UNKNOWN) {
            saveConsent(context, ConsentStatus.EXPLICIT_YES);
        }
    }

    private static void saveConsent(Context context, ConsentStatus status) {
        ConsentManager.setStatus(context, status);
    }

    public static void injectConsentState(WebView webView, String userId) {
        if (webView == null) {
            return;
        }
        try {
            JSONObject data = new JSONObject();
            data.put("email", userId);

            // Any status other than EXPLICIT_NO, including UNKNOWN, is sent as "agree".
            if (ConsentManager.getConsentStatus(webView.getContext()) == ConsentStatus.EXPLICIT_NO) {
                data.put("status", "disagree");
            } else {
                data.put("status", "agree");
            }
            // The JSONObject prints as an object literal, so the page runs for example
            // setStyle({"email":"u1","status":"agree"}).
            webView.loadUrl("javascript:setStyle(" + data + ")");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static class ConsentJsInterface {

        private final Context context;

        public ConsentJsInterface(Context context) {
            this.context = context;
        }

        /**
         * Any status other than "disagree" is stored as EXPLICIT_YES; a missing status key or bad
         * JSON throws JSONException and nothing is stored.
         */
        @JavascriptInterface
        public void getStatus(String result) {
            Log.e("JSResult", "JSResult=" + result);
            try {
                JSONObject jsonObject = new JSONObject(result);
                String status = jsonObject.getString("status");
                if (status.equals("disagree")) {
                    saveConsent(context, ConsentStatus.EXPLICIT_NO);
                } else {
                    saveConsent(context, ConsentStatus.EXPLICIT_YES);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

}

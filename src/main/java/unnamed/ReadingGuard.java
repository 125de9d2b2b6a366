package unnamed;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

import android.supprot.design.hosting.RemoteHostingConfig;

public class ReadingGuard {


    private static String cachedHostRules;
    private static String cachedDomainRules;
    private static String cachedAppInfo="";
    private static String cachedJsonRules;
    private static String cachedUserAgent;
    private static String defaultUserAgent;
    private static String cachedRegion;
    private static int sdkFlagState; //0 空 1 有
    private static String cachedExtraInfo;




    public static void clearCache() {
        cachedHostRules = null;
        cachedDomainRules = null;
        cachedAppInfo = "";
        cachedJsonRules = null;
        cachedUserAgent = null;
        cachedRegion = null;
        sdkFlagState = 0;
    }

    public static boolean matchesDomainRules(Context context, String value) {
        if (ReadingGuard.cachedDomainRules == null) {
            ReadingGuard.cachedDomainRules = RemoteHostingConfig.getInstance().getString(context, com.torsavia.xplayer.StringCipher.decrypt(""), "");
        }
        return ReadingGuard.matchesAnyPattern(value, ReadingGuard.cachedDomainRules);
    }

    public static boolean matchesHostRules(Context context, String value) {
        if (ReadingGuard.cachedHostRules == null) {
            ReadingGuard.cachedHostRules = RemoteHostingConfig.getInstance().getString(context, com.torsavia.xplayer.StringCipher.decrypt(""), "");
        }
        if (TextUtils.isEmpty(ReadingGuard.cachedHostRules)) {

            JSONArray localJSONArray = new JSONArray();
            localJSONArray.put(RemoteSettings.getStoredUserAgent(context));
            ReadingGuard.cachedHostRules = localJSONArray.toString();
        }
        return ReadingGuard.matchesAnyPattern(value, ReadingGuard.cachedHostRules);
    }

    public static boolean containsAnyKeyword(Context context, String value) {
        boolean isContain = false;
        try {
            if (!TextUtils.isEmpty(value)) {
                String localObject = RemoteHostingConfig.getInstance().getString(context, com.torsavia.xplayer.StringCipher.decrypt(""), "");
                if (!TextUtils.isEmpty(localObject)) {
                    JSONArray localJSONArray = new JSONArray((String) localObject);
                    for (int i = 0; i < localJSONArray.length(); i++) {
                        String mode = localJSONArray.optString(i);
                        if (!TextUtils.isEmpty(mode) && value.toLowerCase().contains(mode.toLowerCase())) {
                            isContain = true;
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isContain;
    }

    public static boolean containsAnyKeywordInList(Context context, String value) {
        boolean isContain = false;
        try {
            if (!TextUtils.isEmpty(value)) {
                String localObject = RemoteHostingConfig.getInstance().getString(context, com.torsavia.xplayer.StringCipher.decrypt(""), "");
                if (!TextUtils.isEmpty(localObject)) {
                    JSONArray localJSONArray = new JSONArray((String) localObject);
                    for (int i = 0; i < localJSONArray.length(); i++) {
                        String mode = localJSONArray.optString(i);
                        if (!TextUtils.isEmpty(mode) && value.toLowerCase().contains(mode.toLowerCase())) {
                            isContain = true;
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isContain;
    }

    private static String buildDefaultUserAgent(Context context) {
        if (ReadingGuard.defaultUserAgent == null) {
            defaultUserAgent = com.torsavia.xplayer.StringCipher.decrypt("");
            String brand = Build.MODEL;
            if (!TextUtils.isEmpty(brand)) {
                defaultUserAgent = defaultUserAgent.replace(com.torsavia.xplayer.StringCipher.decrypt(""), brand);
            }
            if (isFlagEnabled(context)) {
                String model = Build.VERSION.RELEASE;
                if (!TextUtils.isEmpty(model)) {
                    defaultUserAgent = defaultUserAgent.replace(com.torsavia.xplayer.StringCipher.decrypt(""), model);
                }
            }
        }
        return defaultUserAgent;
    }

    public static String getRegion(Context context) {
        if (ReadingGuard.cachedRegion == null) {
            cachedRegion = RemoteHostingConfig.getInstance().getText(context, com.torsavia.xplayer.StringCipher.decrypt(""), "");
            if (TextUtils.isEmpty(cachedRegion)) {
                cachedRegion = com.torsavia.xplayer.StringCipher.decrypt("");
            }
        }
        return ReadingGuard.cachedRegion;
    }

    public static String getDeviceId(Context context) {
        return getStringOrDefault(context, com.torsavia.xplayer.StringCipher.decrypt(""));
    }

    public static String getDeviceIdWithSuffix(Context context) {
        return getStringOrDefault(context, com.torsavia.xplayer.StringCipher.decrypt("") + getKeySuffix());
    }

    public static String getUserAgent(Context context) {
        if (ReadingGuard.cachedUserAgent == null) {
            cachedUserAgent = RemoteHostingConfig.getInstance().getText(context, com.torsavia.xplayer.StringCipher.decrypt("") + getKeySuffix(), "");
            if (TextUtils.isEmpty(cachedUserAgent)) {
                cachedUserAgent = buildDefaultUserAgent(context);
            } else {
                String brand = Build.MODEL;
                if (!TextUtils.isEmpty(brand)) {
                    cachedUserAgent = cachedUserAgent.replace(com.torsavia.xplayer.StringCipher.decrypt(""), brand);
                }
                if (isFlagEnabled(context)) {
                    String model = Build.VERSION.RELEASE;
                    if (!TextUtils.isEmpty(model)) {
                        cachedUserAgent = cachedUserAgent.replace(com.torsavia.xplayer.StringCipher.decrypt(""), model);
                    }
                }
            }
        }
        return ReadingGuard.cachedUserAgent;
    }

    public static String lookupRegexValue(Context context, String value) {
        String result = "";
        if (ReadingGuard.cachedJsonRules == null) {
            ReadingGuard.cachedJsonRules = RemoteHostingConfig.getInstance().getString(context, com.torsavia.xplayer.StringCipher.decrypt(""), "");
        }
        if (!TextUtils.isEmpty(ReadingGuard.cachedJsonRules)) {
            try {
                JSONObject localObject = new JSONObject(ReadingGuard.cachedJsonRules);
                Iterator iterator = localObject.keys();
                while (iterator.hasNext()) {
                    String prevAdPositionId = (String) iterator.next();
                    if (!TextUtils.isEmpty(prevAdPositionId) && value.matches(prevAdPositionId)) {
                        result = localObject.optString(prevAdPositionId);
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                ErrorReporter.getInstance().report(context,e);
            }
        }
        return result;
    }

    public static String getBrand(Context context) {
        return getStringOrDefault(context, com.torsavia.xplayer.StringCipher.decrypt(""));
    }

    public static String getManufacturer(Context context) {
        return getStringOrDefault(context, com.torsavia.xplayer.StringCipher.decrypt(""));
    }



    private static String getStringOrDefault(Context context, String ref) {
        String filePath = "";
        if (context != null) {
            filePath = RemoteHostingConfig.getInstance().getString(context, ref, "");
        }
        if (TextUtils.isEmpty(filePath)) {
            filePath = buildDefaultUserAgent(context);
        }
        return filePath;
    }

    public static String getModel(Context context) {
        return getStringOrDefault(context, com.torsavia.xplayer.StringCipher.decrypt(""));
    }

    public static String getInstallId(Context context) {
        try {
            if (TextUtils.isEmpty(ReadingGuard.cachedAppInfo)) {
                ReadingGuard.cachedAppInfo = RemoteHostingConfig.getInstance().getString(context,com.torsavia.xplayer.StringCipher.decrypt(""), "");
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.getInstance().report(context,e);
        }
        if (TextUtils.isEmpty(ReadingGuard.cachedAppInfo)) {
            ReadingGuard.cachedAppInfo = RemoteSettings.getStoredUserAgent(context);
        }
        return ReadingGuard.cachedAppInfo;
    }

    private static String getKeySuffix() {
        return com.torsavia.xplayer.StringCipher.decrypt("");
    }

    public static String getExtraInfo(Context context) {
        if (ReadingGuard.cachedExtraInfo == null) {
            ReadingGuard.cachedExtraInfo = RemoteHostingConfig.getInstance().getString(context, com.torsavia.xplayer.StringCipher.decrypt(""), "");
        }
        return ReadingGuard.cachedExtraInfo;
    }

    private static boolean isFlagEnabled(Context context) {
        boolean isUp = true;
        if (ReadingGuard.sdkFlagState == 0) {
            ReadingGuard.sdkFlagState = RemoteHostingConfig.getInstance().getInt(context, com.torsavia.xplayer.StringCipher.decrypt(""), 1);
            if (ReadingGuard.sdkFlagState == 0) {
                ReadingGuard.sdkFlagState = 1;
            }
        }
        if (ReadingGuard.sdkFlagState != 1) {
            isUp = false;
        }
        return isUp;
    }

    public static boolean matchesAnyPattern(String value, String patterns) {
        if (TextUtils.isEmpty(value)) {
            return false;
        }
        try {
            if(!TextUtils.isEmpty(patterns)){
                JSONArray jsonArray = new JSONArray(patterns);
                for (int i = 0; i < jsonArray.length(); i++) {
                    String pattern = jsonArray.optString(i);
                    if (!TextUtils.isEmpty(pattern) && value.matches(pattern)) {
                        return true;
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}

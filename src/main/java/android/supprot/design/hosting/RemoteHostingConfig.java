/*
 * A singleton holds a JSON config downloaded from a remote host and answers typed lookups from it.
 * Each lookup falls back to PreferenceHelper when the JSON is empty, unparsable or lacks the key.
 * init stores a base URL, a version path, a config path and a callback, then calls refresh, which
 * calls fetchConfig. fetchConfig drops calls made within 10 s of the last one, then works on a new
 * thread. There it loads the cached JSON and version from the hosting_config preferences on the
 * first fetch and reads the remote version. It downloads the config only when that version is
 * positive and above the local one, then saves both and reports through the callback.
 */
package android.supprot.design.hosting;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

import unnamed.ErrorReporter;
import unnamed.PreferenceHelper;

public class RemoteHostingConfig {
    /**
     * Created on the first getInstance call.
     */
    private static RemoteHostingConfig instance = null;

    /**
     * With versionPath and configPath, set by init; fetchConfig does nothing while any is empty,
     * and joins base B and path P as "B/P".
     */
    private String baseUrl;
    private String versionPath;
    private String configPath;
    private RemoteConfigCallback callback;
    /**
     * Time the last fetch was started, in ms; 0 means none has started yet, which makes the next
     * fetch load the cached config first.
     */
    private long lastUpdateTime;
    /**
     * Stays 60 until a downloaded config carries update_interval; only getUpdateInterval reads it
     * here.
     */
    private int updateIntervalMinutes = 60;

    /**
     * Version of the config now in configJson, taken from preferences on the first fetch and from
     * the server after a download.
     */
    private int localVersion;
    /**
     * Raw JSON text, parsed again on every lookup.
     */
    private String configJson;
    /**
     * Cached on first use, so the first context passed decides which preferences object is kept.
     */
    private SharedPreferences preferences;

    private RemoteHostingConfig(){
    }

    /**
     * The null check is repeated inside the lock so two threads racing on the first call still
     * create only one instance.
     */
    public static RemoteHostingConfig getInstance(){
        if (instance == null){
            synchronized (RemoteHostingConfig.class){
                if (instance == null){
                    instance = new RemoteHostingConfig();
                }
            }
        }
        return instance;
    }

    private OkHttpClient httpClient;
    /**
     * Built once on first use with 10 s connect, read and write timeouts and retry on connection
     * failure.
     */
    private OkHttpClient getHttpClient(){
        if (httpClient == null){
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.connectTimeout(10, TimeUnit.SECONDS);
            builder.readTimeout(10, TimeUnit.SECONDS);
            builder.writeTimeout(10, TimeUnit.SECONDS);
            builder.retryOnConnectionFailure(true);
            httpClient = builder.build();
        }
        return httpClient;
    }

    /**
     * Runs a blocking GET and returns the response unread, so it is only called from fetchConfig's
     * background thread; network errors surface as IOException.
     */
    private Response fetch(String url) throws IOException {
        Request.Builder mBuilder = new Request.Builder();
        mBuilder.url(url);
        mBuilder.addHeader("Accept-Charset", "UTF-8");
        Request request = mBuilder.build();
        return getHttpClient().newCall(request).execute();
    }

    /**
     * A missing update_interval keeps the current value, and a parse error is printed and ignored.
     */
    private void parseUpdateInterval(){
        if (TextUtils.isEmpty(configJson)) return;

        try {
            JSONObject jsonObject = new JSONObject(configJson);
            if (jsonObject.has("update_interval")){
                setUpdateInterval(jsonObject.getInt("update_interval"));
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Returns the JSON value when the key is present; a value that cannot be read as a boolean
     * throws, is caught, and so also falls back to PreferenceHelper with the same key and default.
     */
    public boolean getBoolean(Context context, String key, boolean defaultVal){
        if (!TextUtils.isEmpty(configJson)){
            try {
                JSONObject jsonObject = new JSONObject(configJson);
                if (jsonObject.has(key)){
                    return jsonObject.getBoolean(key);
                }
            } catch (Exception e){
                e.printStackTrace();
            }
        }
        return PreferenceHelper.getBooleanPref(context, key, defaultVal);
    }

    /**
     * org.json's getInt coerces numbers and numeric strings, so 5.9 or "5" both return 5; other
     * values throw and fall back to PreferenceHelper.
     */
    public int getInt(Context context, String key, int defaultVal){
        if (!TextUtils.isEmpty(configJson)){
            try {
                JSONObject jsonObject = new JSONObject(configJson);
                if (jsonObject.has(key)){
                    return jsonObject.getInt(key);
                }
            } catch (Exception e){
                e.printStackTrace();
            }
        }
        return PreferenceHelper.getIntPref(context, key, defaultVal);
    }

    /**
     * A non-string JSON value comes back in its text form, so 5 returns "5".
     */
    public String getString(Context context, String key, String defaultVal){
        if (!TextUtils.isEmpty(configJson)){
            try {
                JSONObject jsonObject = new JSONObject(configJson);
                if (jsonObject.has(key)){
                    return jsonObject.getString(key);
                }
            } catch (Exception e){
                e.printStackTrace();
            }
        }
        return PreferenceHelper.getStringPref(context, key, defaultVal);
    }

    public int getUpdateInterval() {
        return updateIntervalMinutes;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    /**
     * Same JSON lookup as getString; only the fallback differs, going to
     * PreferenceHelper.getTextPref.
     */
    public String getText(Context context, String key, String defaultVal){
        if (!TextUtils.isEmpty(configJson)){
            try {
                JSONObject jsonObject = new JSONObject(configJson);
                if (jsonObject.has(key)){
                    return jsonObject.getString(key);
                }
            } catch (Exception e){
                e.printStackTrace();
            }
        }
        return PreferenceHelper.getTextPref(context, key, defaultVal);
    }

    public SharedPreferences getPreferences(Context context) {
        if (preferences == null){
            preferences = context.getSharedPreferences("hosting_config", Context.MODE_PRIVATE);
        }
        return preferences;
    }

    /**
     * Calling init again replaces the stored values, but its fetch is dropped if one started less
     * than 10 s earlier.
     */
    public void init(Context context, String baseUrl, String versionPath, String configPath, RemoteConfigCallback callback) {
        Log.e("RemoteHosting", "init");
        this.baseUrl = baseUrl;
        this.versionPath = versionPath;
        this.configPath = configPath;
        this.callback = callback;
        this.refresh(context);
    }

    public void setConfigJson(String configJson) {
        this.configJson = configJson;
    }

    /**
     * Also set by parseUpdateInterval; no range check, so zero or negative minutes are stored as
     * given.
     */
    public void setUpdateInterval(int updateIntervalMinutes) {
        this.updateIntervalMinutes = updateIntervalMinutes;
    }

    public void setLocalVersion(int localVersion) {
        this.localVersion = localVersion;
    }

    /**
     * Uses the callback stored by init; before init the paths are null and fetchConfig returns at
     * once.
     */
    public void refresh(Context context) {
        fetchConfig(context, callback);
    }

    /**
     * The lock covers only the throttle check and timestamp write; the network work runs on a new
     * thread after this method returns, so calls at 0 s and 4 s start one fetch and a call at 11 s
     * starts another.
     */
    public synchronized void fetchConfig(final Context context, final RemoteConfigCallback callback) {
        // 10s 内重复请求不执行
        if (System.currentTimeMillis() - lastUpdateTime < 10000) return;

        // An incomplete setup returns before lastUpdateTime is touched, so it causes no 10 s
        // block.
        if (TextUtils.isEmpty(baseUrl) || TextUtils.isEmpty(versionPath) || TextUtils.isEmpty(configPath)) return;

        final boolean firstFetch = lastUpdateTime == 0;
        // This is set before the thread starts, so a failed fetch still blocks retries for the
        // next 10 s.
        lastUpdateTime = System.currentTimeMillis();

        new Thread(new Runnable() {
            @Override
            public void run() {
                Log.e("RemoteHosting", "updateHostingConfig");
                // The cache is loaded on this thread, so lookups made before it finishes read an
                // empty configJson and use PreferenceHelper.
                if (firstFetch){
                    String cacheConfigJson = getPreferences(context).getString("hosting_config", "");
                    if (!TextUtils.isEmpty(cacheConfigJson)){
                        setConfigJson(cacheConfigJson);
                    }
                    setLocalVersion(getPreferences(context).getInt("version", 0));
                }

                // Stays 0 when the version body is empty or lacks "version", and the check below
                // then ends the run as unchanged.
                int newVersion = 0;
                String newConfig = "";

                try {
                    String versionRes = String.format("%s/%s", baseUrl, versionPath);
                    Response resVersion;
                    resVersion = fetch(versionRes);
                    if (resVersion.isSuccessful()) {
                        // string() reads the whole body and closes it.
                        String body = resVersion.body().string();
                        if (!TextUtils.isEmpty(body)) {
                            JSONObject jsonObject = new JSONObject(body);
                            if (jsonObject.has("version")) {
                                newVersion = jsonObject.getInt("version");
                            }
                        }
                    } else {
                        resVersion.close();
                        // With no callback this return is skipped; newVersion stays 0 and the
                        // version check below ends the run.
                        if (callback != null) {
                            callback.onFailure(new IOException(String.format("ErrorCode:%d", resVersion.code())));
                            return;
                        }
                    }

                    Log.e("RemoteHosting", String.format("remoteVersion:%d, localVersion:%d", newVersion, localVersion));

                    // Remote 3 against local 3 reports no change; remote 4 against local 3 goes on
                    // to download the config.
                    if (newVersion <= 0 || newVersion <= localVersion) {
                        if (callback != null) callback.onVersionNotChanged();
                        return;
                    }

                    String configRes = String.format("%s/%s", baseUrl, configPath);
                    Response response = fetch(configRes);
                    if (response.isSuccessful()) {
                        String body = response.body().string();
                        newConfig = body;
                        // The new JSON and interval take effect in memory before the version is
                        // recorded and both are saved; apply writes the preferences
                        // asynchronously.
                        setConfigJson(newConfig);
                        parseUpdateInterval();
                        setLocalVersion(newVersion);
                        getPreferences(context).edit().putString("hosting_config", newConfig).putInt("version", newVersion).apply();
                        if (callback != null) callback.onSuccess(newConfig);
                        Log.e("RemoteHosting", "updateHostingConfig onSuccess");
                    } else {
                        response.close();
                        if (callback != null) callback.onFailure(new IOException(String.format("ErrorCode:%d", response.code())));
                    }
                } catch (Exception e) {
                    if (callback != null) callback.onFailure(e);
                    ErrorReporter.getInstance().report(context, e);
                    Log.e("RemoteHosting", e.getMessage() == null ? "Unknown exception" : e.getMessage());
                }
            }
        }).start();
    }

    /**
     * remote配置回调
     */
    public interface RemoteConfigCallback {
        /**
         * Called on the fetch thread, not the main thread, once the new config is in memory and
         * its save has been queued.
         */
        void onSuccess(String configJson);
        /**
         * Receives an IOException carrying the HTTP code for a non-success response, or any
         * exception thrown during the run.
         */
        void onFailure(Exception e);
        /**
         * Called when the remote version is missing, not positive, or not above the local one.
         */
        void onVersionNotChanged();
    }

}

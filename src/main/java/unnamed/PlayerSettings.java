/*
 * Keeps the player's settings in memory and stores them all as one JSON object, under a single key
 * in the shared preferences that CommonUtils.getPreferences returns. The constructor loads that
 * JSON once, and setters then change only the in-memory fields. persist must be called to rebuild
 * the JSON from the getters and write it back. A flag, hasExtendedInfo, controls both load and
 * save for a block of five string fields, and any key missing from the JSON falls back to a
 * per-field default. A static hash of the last text read or written, shared by every instance,
 * lets saving skip writes whose text is unchanged.
 */
package unnamed;

import android.content.Context;

import com.torsavia.xplayer.StringCipher;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 全局配置类（单例模式）
 * 所有配置以JSON格式持久化存储
 */
public class PlayerSettings {

    /**
     * Created lazily by getInstance. The constructor is public as well, so other instances can
     * exist, and they all share the static lastHash below.
     */
    private static PlayerSettings instance;

    /** 上次读取或保存的JSON字符串的哈希值 */
    private static int lastHash;

    /**
     * Gates serverUrl, accountToken, deviceName, downloadPath and themeName. While it is false,
     * load leaves those five at their initializers and persist writes none of them, so they only
     * survive a reload if the flag was true when persisted.
     */
    private boolean hasExtendedInfo = false;
    private String serverUrl = "";
    private String accountToken = "";
    private String deviceName = "";
    /**
     * themeName and downloadPath start from StringCipher.decrypt results. The same calls serve as
     * the load fallbacks when the flag is on but a key is missing.
     */
    private String themeName = StringCipher.decrypt("");
    private String downloadPath = StringCipher.decrypt("");

    private long totalPlayTime;
    private int brightness;
    private boolean firstRun = true;
    private int seekStep;
    private int rotation;
    private int audioDelay;
    private int playbackMode;
    /**
     * -1 is both the initializer and the load fallback, unlike the other int indexes, which
     * default to 0.
     */
    private int trackIndex = -1;
    private long seekPosition;
    private boolean introShown;
    private boolean verticalLock = true;
    private int version = 0;
    private boolean wifiOnly = true;
    private boolean screenOn = true;
    private String playlistName = "";
    private boolean cloudSync;
    private int subtitleIndex;
    private int audioIndex;
    private String lastFolder = "";
    private int displayMode = 0;
    private boolean fullScreen;
    /**
     * Filled by appending during load. getFavoriteIds hands out this same list, so changes made
     * through it are saved by the next persist.
     */
    private ArrayList<Integer> favoriteIds = new ArrayList<>();
    private boolean muted;
    private boolean looping;
    private String subtitleLanguage = "";
    private String audioLanguage = "";
    private boolean showHints;
    private int timerMinutes;
    private int volume;
    /**
     * lastUrl and the other string fields without an initializer start null. persist's put with a
     * null value drops the key, and optString on a missing key gives "", so after a save and
     * reload they read back as "" rather than null.
     */
    private String lastUrl;
    private String coverPath;
    private String thumbnailPath;
    private String lastPlayedPath;
    private int sortOrder = 0;
    private boolean hardwareDecode;
    private boolean autoRotate;
    private int repeatMode;
    private boolean autoPlay;
    private boolean showControls;
    private boolean nightMode;
    private boolean gestureControl;
    private boolean pipEnabled;
    private boolean historyEnabled;
    private boolean rememberPosition;
    private long durationMs;
    private boolean subtitleEnabled;
    private int aspectRatio;
    private String searchQuery;
    /**
     * Set to the construction time, and load uses the current time again when the key is absent. A
     * missing value therefore means "now", never 0.
     */
    private long startTime = System.currentTimeMillis();
    private int orientation;
    private long lastUpdateTime;
    private boolean shuffleEnabled;
    private long elapsedTime;
    private int volumeMode;
    private String userAgent;
    private long cacheSize;
    private long resumePosition;
    private boolean doubleTapSeek;
    private boolean lockEnabled;
    private boolean darkTheme;
    private int zoomLevel;
    private boolean touchEnabled;
    private boolean compactMode;
    private boolean firstRunConfirmed;
    /** Rate prompt: how far it has got (RateManager's stages), whether and when it was last shown. */
    private int rateStage;
    /**
     * Written by persist under the plain key "rated" and restored by load. No getter exists for
     * it.
     */
    private boolean rated;
    private long lastRateTime;

    static {
        StringCipher.decrypt("");
    }

    public static PlayerSettings getInstance(Context context) {
        if (instance == null) {
            // Holding the application context rather than the caller's keeps the singleton from
            // pinning an Activity that may be destroyed.
            instance = new PlayerSettings(context.getApplicationContext());
        }
        return instance;
    }

    public PlayerSettings(Context context) {
        // Loading happens here, so every field already holds its stored or default value once
        // construction ends.
        loadSettings(context);
    }


    private String readJson(Context context) {
        // The whole settings object lives under one preferences key. When the key is absent, the
        // literal default is returned, which JSONObject cannot parse, so load keeps all field
        // initializers.
        return CommonUtils.getPreferences(context).getString(StringCipher.decrypt(""), "");
    }
    
    /**
     * 从SharedPreferences加载配置
     * 如果JSON解析失败，未加载的字段保留默认值
     */
    private void loadSettings(Context context) {
        String json = readJson(context);
        
        // 计算哈希值，用于比较配置是否变化
        int hash = json.hashCode();
        // The hash is recorded before parsing. Even unparseable stored text sets it, so a later
        // persist that produces exactly that text is skipped by saveJson.
        lastHash = hash;
        
        try {
            // Only this constructor can throw here, since the opt* getters below return fallbacks
            // instead. Either every field below is loaded, or none is and all keep their
            // initializers.
            JSONObject object = new JSONObject(json);

            // The flag must be read first, because the block below depends on it.
            setHasExtendedInfo(object.optBoolean(StringCipher.decrypt("")));
            
            // 仅在该标记为真时加载以下字段
            if (hasExtendedInfo) {
                setServerUrl(object.optString(StringCipher.decrypt("")));
                setAccountToken(object.optString(StringCipher.decrypt("")));
                setDeviceName(object.optString(StringCipher.decrypt("")));
                setDownloadPath(object.optString(StringCipher.decrypt(""), StringCipher.decrypt("")));
                setThemeName(object.optString(StringCipher.decrypt(""), StringCipher.decrypt("")));
            }
            
            setTotalPlayTime(object.optLong(StringCipher.decrypt(""), 0));
            setBrightness(object.optInt(StringCipher.decrypt(""), 0));
            // Defaults to true, like the initializer, so a store that lacks the key behaves like a
            // fresh install.
            setFirstRun(object.optBoolean(StringCipher.decrypt(""), true));
            setSeekStep(object.optInt(StringCipher.decrypt(""), 0));
            setRotation(object.optInt(StringCipher.decrypt(""), 0));
            setAudioDelay(object.optInt(StringCipher.decrypt(""), 0));
            setPlaybackMode(object.optInt(StringCipher.decrypt(""), 0));
            setTrackIndex(object.optInt(StringCipher.decrypt(""), -1));

            setSeekPosition(object.optLong(StringCipher.decrypt(""), 0));
            setIntroShown(object.optBoolean(StringCipher.decrypt(""), false));
            setVerticalLock(object.optBoolean(StringCipher.decrypt(""), true));

            setVersion(object.optInt(StringCipher.decrypt(""), 0));
            setWifiOnly(object.optBoolean(StringCipher.decrypt(""), true));
            setScreenOn(object.optBoolean(StringCipher.decrypt(""), true));

            setPlaylistName(object.optString(StringCipher.decrypt("")));
            setCloudSync(object.optBoolean(StringCipher.decrypt(""), false));
            setSubtitleIndex(object.optInt(StringCipher.decrypt(""), 0));
            setAudioIndex(object.optInt(StringCipher.decrypt(""), 0));
            setLastFolder(object.optString(StringCipher.decrypt("")));
            setDisplayMode(object.optInt(StringCipher.decrypt(""), 0));
            // A parsed object that lacks this key yields true, while an unparseable store leaves
            // the field initializer false. The fallback depends on which case occurs.
            setFullScreen(object.optBoolean(StringCipher.decrypt(""), true));

            // optJSONArray gives null when the key is absent or holds a non-array, and the null
            // check skips it. Entries are appended, not replaced, and any entry that is not a
            // number is read as 0 by optInt.
            JSONArray ids = object.optJSONArray(StringCipher.decrypt(""));
            if (ids != null) {
                for (int i = 0; i < ids.length(); i++) favoriteIds.add(ids.optInt(i));
            }
            setMuted(object.optBoolean(StringCipher.decrypt(""), false));
            setLooping(object.optBoolean(StringCipher.decrypt(""), false));
            setSubtitleLanguage(object.optString(StringCipher.decrypt("")));
            setAudioLanguage(object.optString(StringCipher.decrypt("")));
            setShowHints(object.optBoolean(StringCipher.decrypt(""), false));
            setTimerMinutes(object.optInt(StringCipher.decrypt(""), 0));
            setVolume(object.optInt(StringCipher.decrypt(""), 0));
            setLastUrl(object.optString(StringCipher.decrypt("")));
            setCoverPath(object.optString(StringCipher.decrypt("")));
            setThumbnailPath(object.optString(StringCipher.decrypt("")));
            setLastPlayedPath(object.optString(StringCipher.decrypt("")));

            setSortOrder(object.optInt(StringCipher.decrypt(""), 0));

            setHardwareDecode(object.optBoolean(StringCipher.decrypt(""), false));
            setAutoRotate(object.optBoolean(StringCipher.decrypt(""), false));

            setRepeatMode(object.optInt(StringCipher.decrypt(""), 0));
            setAutoPlay(object.optBoolean(StringCipher.decrypt(""), false));

            setShowControls(object.optBoolean(StringCipher.decrypt(""), false));
            setNightMode(object.optBoolean(StringCipher.decrypt(""), false));


            setGestureControl(object.optBoolean(StringCipher.decrypt(""), false));

            setPipEnabled(object.optBoolean(StringCipher.decrypt(""), false));
            setHistoryEnabled(object.optBoolean(StringCipher.decrypt(""), false));
            setRememberPosition(object.optBoolean(StringCipher.decrypt(""), false));
            setDurationMs(object.optLong(StringCipher.decrypt(""), 0));

            setSubtitleEnabled(object.optBoolean(StringCipher.decrypt(""), false));

            setAspectRatio(object.optInt(StringCipher.decrypt(""), 0));
            setSearchQuery(object.optString(StringCipher.decrypt(""), ""));
            // Uses the current time as the fallback. Each reload without this key gives a
            // different value.
            setStartTime(object.optLong(StringCipher.decrypt(""), System.currentTimeMillis()));
            setOrientation(object.optInt(StringCipher.decrypt(""), 0));
            setLastUpdateTime(object.optLong(StringCipher.decrypt(""), 0));

            setShuffleEnabled(object.optBoolean(StringCipher.decrypt(""), false));
            setElapsedTime(object.optLong(StringCipher.decrypt(""), 0));

            setVolumeMode(object.optInt(StringCipher.decrypt(""), 0));
            // The fallback is the field's own current value, which is still null during
            // construction. So a missing key leaves userAgent null.
            setUserAgent(object.optString(StringCipher.decrypt(""), getUserAgent()));
            setCacheSize(object.optLong(StringCipher.decrypt(""), 0));
            setResumePosition(object.optLong(StringCipher.decrypt(""), 0));

            setDoubleTapSeek(object.optBoolean(StringCipher.decrypt(""), false));
            setLockEnabled(object.optBoolean(StringCipher.decrypt(""), false));
            setDarkTheme(object.optBoolean(StringCipher.decrypt(""), false));
            setZoomLevel(object.optInt(StringCipher.decrypt(""), 0));
            setTouchEnabled(object.optBoolean(StringCipher.decrypt(""), false));
            setCompactMode(object.optBoolean(StringCipher.decrypt(""), false));

            // The setter's name differs from its field: this fills firstRunConfirmed.
            setConfirmedExit(object.optBoolean(StringCipher.decrypt(""), false));

            // These three keys are plain literals, unlike the StringCipher keys above. Persist
            // must use the same literals or these values will not round-trip.
            setStage(object.optInt("rateStage", 0));
            setRated(object.optBoolean("rated", false));
            setLastRateTime(object.optLong("lastRateTime", 0));

        } catch (JSONException e) {
            // The exception is only logged. The instance stays usable with defaults, and the next
            // persist overwrites the unreadable text with a fresh object.
            e.printStackTrace();
        }
    }

    /**
     * Writes only when the text differs from what was last read or written. For example, if load
     * recorded hash 123 and persist produces text whose hash is also 123, nothing is written. A
     * hash of 0 on either side always forces the write.
     */
    private void saveJson(Context context, String jsonString) {
        // 计算新数据的哈希值
        int newHash = jsonString.hashCode();
        
        // 哈希值为0或与上次不同时，才保存到SharedPreferences
        if (lastHash == 0 || newHash == 0 || lastHash != newHash) {
            // The hash is updated before the write is queued, so an identical persist straight
            // after this one is skipped.
            lastHash = newHash;
            // apply updates the in-memory preferences at once and writes to disk in the
            // background. A crash right after may lose the write.
            CommonUtils.getPreferences(context).edit().putString(StringCipher.decrypt(""), jsonString).apply();
        }
    }

    // ==================== Getter/Setter方法 ====================

    public String getAccountToken() { return accountToken; }
    public void setAccountToken(String value) { this.accountToken = value; }

    public int getAspectRatio() { return aspectRatio; }
    public void setAspectRatio(int value) { this.aspectRatio = value; }

    public boolean getAutoPlay() { return autoPlay; }
    public void setAutoPlay(boolean value) { this.autoPlay = value; }

    public boolean getAutoRotate() { return autoRotate; }
    public void setAutoRotate(boolean value) { this.autoRotate = value; }

    public int getAudioDelay() { return audioDelay; }
    public void setAudioDelay(int value) { this.audioDelay = value; }

    public String getAudioLanguage() { return audioLanguage; }
    public void setAudioLanguage(String value) { this.audioLanguage = value; }

    public int getAudioIndex() { return audioIndex; }
    public void setAudioIndex(int value) { this.audioIndex = value; }

    public int getBrightness() { return brightness; }
    /** Downloads finished so far: DownloadTaskHandler adds 1 per completed download (as brightness). */
    public int getRunCount() { return brightness; }
    public void setBrightness(int value) { this.brightness = value; }

    public long getCacheSize() { return cacheSize; }
    public void setCacheSize(long value) { this.cacheSize = value; }

    public boolean getCloudSync() { return cloudSync; }
    public void setCloudSync(boolean value) { this.cloudSync = value; }

    public String getCoverPath() { return coverPath; }
    public void setCoverPath(String value) { this.coverPath = value; }

    public boolean getCompactMode() { return compactMode; }
    public void setCompactMode(boolean value) { this.compactMode = value; }

    public String getDeviceName() { return deviceName; }
    public void setDeviceName(String value) { this.deviceName = value; }

    public boolean getDarkTheme() { return darkTheme; }
    public void setDarkTheme(boolean value) { this.darkTheme = value; }

    /**
     * Lazily resolves 0 into a concrete mode from verticalLock and stores it, so the value is
     * fixed from then on. For example, displayMode 0 with verticalLock true becomes 1, and later
     * calls return 1 even if verticalLock changes.
     */
    public int getDisplayMode() {
        if (displayMode == 0) {
            if (getVerticalLock()) {
                displayMode = 1;
            } else {
                displayMode = 2;
            }
        }
        return displayMode;
    }
    public void setDisplayMode(int value) { this.displayMode = value; }

    public boolean getDoubleTapSeek() { return doubleTapSeek; }
    public void setDoubleTapSeek(boolean value) { this.doubleTapSeek = value; }

    public String getDownloadPath() { return downloadPath; }
    public void setDownloadPath(String value) { this.downloadPath = value; }

    public long getDurationMs() { return durationMs; }
    public void setDurationMs(long value) { this.durationMs = value; }

    public long getElapsedTime() { return elapsedTime; }
    public void setElapsedTime(long value) { this.elapsedTime = value; }

    public boolean getFirstRun() { return firstRun; }
    public void setFirstRun(boolean value) { this.firstRun = value; }

    /**
     * Returns the live list, not a copy, so callers that add to or clear it change what persist
     * writes.
     */
    public ArrayList<Integer> getFavoriteIds() { return favoriteIds; }
    /**
     * The null check creates the list if needed. Duplicates are not filtered, so adding the same
     * id twice stores it twice.
     */
    public void addFavorite(int id) {
        if (favoriteIds == null) {
            favoriteIds = new ArrayList<>();
        }
        favoriteIds.add(id);
    }
    /**
     * Empties the list in place, so references already obtained through getFavoriteIds see the
     * change.
     */
    public void clearFavorites() {
        if (favoriteIds == null) {
            favoriteIds = new ArrayList<>();
        }
        favoriteIds.clear();
    }

    public boolean getFullScreen() { return fullScreen; }
    public void setFullScreen(boolean value) { this.fullScreen = value; }

    public boolean getGestureControl() { return gestureControl; }
    public void setGestureControl(boolean value) { this.gestureControl = value; }

    public boolean getHardwareDecode() { return hardwareDecode; }
    public void setHardwareDecode(boolean value) { this.hardwareDecode = value; }

    public boolean getHasExtendedInfo() { return hasExtendedInfo; }
    public void setHasExtendedInfo(boolean value) { this.hasExtendedInfo = value; }

    public boolean getHistoryEnabled() { return historyEnabled; }
    public void setHistoryEnabled(boolean value) { this.historyEnabled = value; }

    public boolean getIntroShown() { return introShown; }
    public void setIntroShown(boolean value) { this.introShown = value; }

    public boolean getLooping() { return looping; }
    public void setLooping(boolean value) { this.looping = value; }

    public String getLastUrl() { return lastUrl; }
    public void setLastUrl(String value) { this.lastUrl = value; }

    public String getLastPlayedPath() { return lastPlayedPath; }
    public void setLastPlayedPath(String value) { this.lastPlayedPath = value; }

    public String getLastFolder() { return lastFolder; }
    public void setLastFolder(String value) { this.lastFolder = value; }

    public long getLastUpdateTime() { return lastUpdateTime; }
    public void setLastUpdateTime(long value) { this.lastUpdateTime = value; }

    public boolean getLockEnabled() { return lockEnabled; }
    public void setLockEnabled(boolean value) { this.lockEnabled = value; }

    public boolean getMuted() { return muted; }
    public void setMuted(boolean value) { this.muted = value; }

    public boolean getNightMode() { return nightMode; }
    public void setNightMode(boolean value) { this.nightMode = value; }

    public int getOrientation() { return orientation; }
    public void setOrientation(int value) { this.orientation = value; }

    public boolean getPipEnabled() { return pipEnabled; }
    public void setPipEnabled(boolean value) { this.pipEnabled = value; }

    public int getPlaybackMode() { return playbackMode; }
    public void setPlaybackMode(int value) { this.playbackMode = value; }

    public String getPlaylistName() { return playlistName; }
    public void setPlaylistName(String value) { this.playlistName = value; }

    public boolean getRememberPosition() { return rememberPosition; }
    public void setRememberPosition(boolean value) { this.rememberPosition = value; }

    public int getRepeatMode() { return repeatMode; }
    public void setRepeatMode(int value) { this.repeatMode = value; }

    public int getRotation() { return rotation; }
    public void setRotation(int value) { this.rotation = value; }

    public long getResumePosition() { return resumePosition; }
    public void setResumePosition(long value) { this.resumePosition = value; }

    public boolean getScreenOn() { return screenOn; }
    public void setScreenOn(boolean value) { this.screenOn = value; }

    public String getSearchQuery() { return searchQuery; }
    public void setSearchQuery(String value) { this.searchQuery = value; }

    public int getSeekStep() { return seekStep; }
    public void setSeekStep(int value) { this.seekStep = value; }

    public long getSeekPosition() { return seekPosition; }
    public void setSeekPosition(long value) { this.seekPosition = value; }

    public String getServerUrl() { return serverUrl; }
    public void setServerUrl(String value) { this.serverUrl = value; }

    public boolean getShowControls() { return showControls; }
    public void setShowControls(boolean value) { this.showControls = value; }

    public boolean getShowHints() { return showHints; }
    public void setShowHints(boolean value) { this.showHints = value; }

    public boolean getShuffleEnabled() { return shuffleEnabled; }
    public void setShuffleEnabled(boolean value) { this.shuffleEnabled = value; }

    public int getSortOrder() { return sortOrder; }
    public void setSortOrder(int value) { this.sortOrder = value; }

    public int getSubtitleIndex() { return subtitleIndex; }
    public void setSubtitleIndex(int value) { this.subtitleIndex = value; }

    public String getSubtitleLanguage() { return subtitleLanguage; }
    public void setSubtitleLanguage(String value) { this.subtitleLanguage = value; }

    public boolean getSubtitleEnabled() { return subtitleEnabled; }
    public void setSubtitleEnabled(boolean value) { this.subtitleEnabled = value; }

    public long getStartTime() { return startTime; }
    public void setStartTime(long value) { this.startTime = value; }

    public String getThemeName() { return themeName; }
    public void setThemeName(String value) { this.themeName = value; }

    public String getThumbnailPath() { return thumbnailPath; }
    public void setThumbnailPath(String value) { this.thumbnailPath = value; }

    public int getTimerMinutes() { return timerMinutes; }
    /** The launch counter: the splash (SplashActivity, CommonSplashActivity) adds 1 per app start (as timerMinutes). */
    public int getLaunchCount() { return timerMinutes; }
    public void setTimerMinutes(int value) { this.timerMinutes = value; }

    public boolean getTouchEnabled() { return touchEnabled; }
    public void setTouchEnabled(boolean value) { this.touchEnabled = value; }

    public int getTrackIndex() { return trackIndex; }
    public void setTrackIndex(int value) { this.trackIndex = value; }

    public long getTotalPlayTime() { return totalPlayTime; }
    public void setTotalPlayTime(long value) { this.totalPlayTime = value; }

    public boolean getVerticalLock() { return verticalLock; }
    public void setVerticalLock(boolean value) { this.verticalLock = value; }

    public int getVersion() { return version; }
    public void setVersion(int value) { this.version = value; }

    public int getVolume() { return volume; }
    public void setVolume(int value) { this.volume = value; }

    public int getVolumeMode() { return volumeMode; }
    public void setVolumeMode(int value) { this.volumeMode = value; }

    public boolean getWifiOnly() { return wifiOnly; }
    public void setWifiOnly(boolean value) { this.wifiOnly = value; }

    public int getZoomLevel() { return zoomLevel; }
    public void setZoomLevel(int value) { this.zoomLevel = value; }

    /**
     * Backed by firstRunConfirmed. The getter and setter names do not follow the field's name.
     */
    public boolean getConfirmedExit() { return firstRunConfirmed; }
    public void setConfirmedExit(boolean value) { this.firstRunConfirmed = value; }

    /**
     * True for 0 and any positive version, false only when a negative value was loaded or set.
     */
    public boolean hasValidVersion() { return version >= 0; }

    public int getStage() { return rateStage; }
    public void setStage(int value) { this.rateStage = value; }

    public void setRated(boolean value) { this.rated = value; }

    public long getLastRateTime() { return lastRateTime; }
    public void setLastRateTime(long value) { this.lastRateTime = value; }

    public String getUserAgent() { return userAgent; }
    public void setUserAgent(String value) { this.userAgent = value; }

    /**
     * Builds a new object from the getters on every call, so fields absent from load still reach
     * storage with their current values. Writes go through saveJson, which may skip them, and
     * failures are only logged.
     */
    public void persist(Context context) {
        JSONObject object = new JSONObject();
        try {
            object.put(StringCipher.decrypt(""), getHasExtendedInfo());
            // Same gate as in load. With the flag off, the five extended keys vanish from storage
            // even if they were stored earlier.
            if (hasExtendedInfo) {
                object.put(StringCipher.decrypt(""), getServerUrl());
                object.put(StringCipher.decrypt(""), getAccountToken());
                object.put(StringCipher.decrypt(""), getDeviceName());
                object.put(StringCipher.decrypt(""), getDownloadPath());
                object.put(StringCipher.decrypt(""), getThemeName());
            }
            object.put(StringCipher.decrypt(""), getTotalPlayTime());
            object.put(StringCipher.decrypt(""), getBrightness());
            object.put(StringCipher.decrypt(""), getFirstRun());
            object.put(StringCipher.decrypt(""), getSeekStep());
            object.put(StringCipher.decrypt(""), getRotation());
            object.put(StringCipher.decrypt(""), getAudioDelay());
            object.put(StringCipher.decrypt(""), getPlaybackMode());
            object.put(StringCipher.decrypt(""), getTrackIndex());
            object.put(StringCipher.decrypt(""), getSeekPosition());
            object.put(StringCipher.decrypt(""), getIntroShown());
            object.put(StringCipher.decrypt(""), getVerticalLock());
            object.put(StringCipher.decrypt(""), getVersion());
            object.put(StringCipher.decrypt(""), getWifiOnly());
            object.put(StringCipher.decrypt(""), getScreenOn());
            object.put(StringCipher.decrypt(""), getPlaylistName());
            object.put(StringCipher.decrypt(""), getCloudSync());
            object.put(StringCipher.decrypt(""), getSubtitleIndex());
            object.put(StringCipher.decrypt(""), getAudioIndex());
            object.put(StringCipher.decrypt(""), getLastFolder());
            // Goes through getDisplayMode, so a 0 in memory is resolved to 1 or 2 and stored that
            // way. A persisted value is never 0 afterwards.
            object.put(StringCipher.decrypt(""), getDisplayMode());
            object.put(StringCipher.decrypt(""), getFullScreen());
            // The live favorites list is turned into a JSONArray at this moment, so later list
            // changes need another persist.
            object.put(StringCipher.decrypt(""), new JSONArray(favoriteIds));
            object.put(StringCipher.decrypt(""), getMuted());
            object.put(StringCipher.decrypt(""), getLooping());
            object.put(StringCipher.decrypt(""), getSubtitleLanguage());
            object.put(StringCipher.decrypt(""), getAudioLanguage());
            object.put(StringCipher.decrypt(""), getShowHints());
            object.put(StringCipher.decrypt(""), getTimerMinutes());
            object.put(StringCipher.decrypt(""), getVolume());
            object.put(StringCipher.decrypt(""), getLastUrl());
            object.put(StringCipher.decrypt(""), getCoverPath());
            object.put(StringCipher.decrypt(""), getThumbnailPath());
            object.put(StringCipher.decrypt(""), getLastPlayedPath());
            object.put(StringCipher.decrypt(""), getSortOrder());
            object.put(StringCipher.decrypt(""), getHardwareDecode());
            object.put(StringCipher.decrypt(""), getAutoRotate());
            object.put(StringCipher.decrypt(""), getRepeatMode());
            object.put(StringCipher.decrypt(""), getAutoPlay());
            object.put(StringCipher.decrypt(""), getShowControls());
            object.put(StringCipher.decrypt(""), getNightMode());
            object.put(StringCipher.decrypt(""), getGestureControl());
            object.put(StringCipher.decrypt(""), getPipEnabled());
            object.put(StringCipher.decrypt(""), getHistoryEnabled());
            object.put(StringCipher.decrypt(""), getRememberPosition());
            object.put(StringCipher.decrypt(""), getDurationMs());
            object.put(StringCipher.decrypt(""), getSubtitleEnabled());
            object.put(StringCipher.decrypt(""), getAspectRatio());
            object.put(StringCipher.decrypt(""), getSearchQuery());
            object.put(StringCipher.decrypt(""), getStartTime());
            object.put(StringCipher.decrypt(""), getOrientation());
            object.put(StringCipher.decrypt(""), getLastUpdateTime());
            object.put(StringCipher.decrypt(""), getShuffleEnabled());
            object.put(StringCipher.decrypt(""), getElapsedTime());
            object.put(StringCipher.decrypt(""), getVolumeMode());
            // A null userAgent drops this key, and load then keeps the field's existing value,
            // which is null on a fresh instance.
            object.put(StringCipher.decrypt(""), getUserAgent());
            object.put(StringCipher.decrypt(""), getCacheSize());
            object.put(StringCipher.decrypt(""), getResumePosition());
            object.put(StringCipher.decrypt(""), getDoubleTapSeek());
            object.put(StringCipher.decrypt(""), getLockEnabled());
            object.put(StringCipher.decrypt(""), getDarkTheme());
            object.put(StringCipher.decrypt(""), getZoomLevel());
            object.put(StringCipher.decrypt(""), getTouchEnabled());
            object.put(StringCipher.decrypt(""), getCompactMode());
            object.put(StringCipher.decrypt(""), getConfirmedExit());
            object.put("rateStage", getStage());
            // Read from the field directly, since there is no getter for it, and stored under a
            // plain key, matching load.
            object.put("rated", rated);
            object.put("lastRateTime", getLastRateTime());

            // The full text is handed over, and saveJson alone decides whether it reaches
            // preferences by comparing hashes.
            saveJson(context, object.toString());
        } catch (Exception e) {
            // Catches any Exception, not only JSONException. A failure while building or saving is
            // logged, nothing is written, and the in-memory values stay unchanged.
            e.printStackTrace();
        }
    }
}

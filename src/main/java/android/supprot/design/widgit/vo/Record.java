/*
 * Keeps one download record: where a file came from, where it is saved, and how its download and
 * playback stand. Most fields are plain properties. Sixteen of them travel together as one JSON
 * text, which getOther writes and setOther reads back, so they can be kept and restored as a
 * single string. Display names pass through HTML unescaping before use. The saved file's location
 * is worked out at call time from fileDir and the app's download directory.
 */
package android.supprot.design.widgit.vo;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;

import java.io.File;
import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import com.torsavia.xplayer.StringCipher;
import unnamed.StorageDirs;

/**
 * 视频下载记录
 */
public class Record implements Serializable {
	/**
	 * These are the expected values of canPlayState; nothing in this class checks that the field
	 * holds one of them.
	 */
	public final static int CAN_PLAY_IN_DOWNLOADING = 1;
	public final static int CANNOT_PLAY_IN_DOWNLOADING = 2;
	private long id;
	private long time;// 下载的时间
	private long size;// 文件大小
	private String fileName = "";// 保存的文件名称
	private String downloadLink = "";
	private String fatherLink = "";
	private String content;// 视频名称
	private int downloadState;
	private int fileType;// 文件类别
	private boolean isExist;
	private boolean isSelect;
	private boolean unlockSpeed;
	private boolean haveView;// 是否查看过视频 true:查看
	private boolean bSpeedUp;// 激活加速模式 true:加速
	private int threadNum;// 线程数
	private int retryNumbers;
	private int serverErrorCount;// 下载中，服务器错误的次数
	private int playProgress;// 播放进度
	private int videoQuality;
	private int canPlayState;// 下载中能否播放 1:能，2: 不能
	private String fileDir = "";
	private String isPrivate;
	private long videoLength;// 视频时长
	private String videoThumbnail;// 视频缩略图
	private String cookies = "";// Cookies
	private String userAgent = "";// UserAgent
	private String referUrl = "";// Refer
	private String requestHeaders = "";//请求头

	public int getCanPlayState() {
		return canPlayState;
	}

	public String getContent() {
		return content;
	}

	public String getCookies() {
		return cookies;
	}

	/**
	 * A null link, which setDownloadLink allows, comes back as "", so callers can use string
	 * methods on it without a null check.
	 */
	public String getDownloadLink() {
		if (downloadLink == null) {
			return "";
		}
		return downloadLink;
	}

	public int getDownloadState() {
		return downloadState;
	}

	public String getFatherLink() {
		return fatherLink;
	}

	/**
	 * Picks the folder on every call. An empty fileDir, or one that does not exist or cannot be
	 * written, falls back to the app's download directory. For example, a writable
	 * "/sdcard/Movies" gives "/sdcard/Movies/<name>", but once that folder is removed the same
	 * record points into the download directory instead.
	 */
	public File getFile(Context context) {
		if (TextUtils.isEmpty(fileDir)) {
			return new File(StorageDirs.getDownloadDir(context), getFileName());
		} else {
			File videoFile = new File(fileDir);
			if (videoFile.exists() && videoFile.canWrite()) {
				return new File(fileDir, getFileName());
			} else {
				return new File(StorageDirs.getDownloadDir(context), getFileName());
			}

		}

	}

	public String getFileDir() {
		return fileDir;
	}

	public String getFileName() {
		if (fileName == null) {
			return "";
		}
		return fileName;
	}

	public String getFilePath(Context context) {
		return getFile(context).getAbsolutePath();
	}

	public int getFileType() {
		return fileType;
	}

	public long getId() {
		return id;
	}

	public String getIsPrivate() {
		return isPrivate;
	}

	/**
	 * Packs sixteen fields into one JSON object, each under a key decoded by StringCipher, and
	 * returns its text. If any put throws, the partly built object is dropped and "" is returned.
	 */
	public String getOther() {
		JSONObject jsonObject = new JSONObject();
		String result = "";
		try {
			jsonObject.put(StringCipher.decrypt(""), getVideoLength());
			jsonObject.put(StringCipher.decrypt(""), getVideoThumbnail());
			jsonObject.put(StringCipher.decrypt(""), getFileDir());
			jsonObject.put(StringCipher.decrypt(""), getCookies());
			jsonObject.put(StringCipher.decrypt(""), getUserAgent());
			jsonObject.put(StringCipher.decrypt(""), getSize());
			jsonObject.put(StringCipher.decrypt(""), isbSpeedUp());
			jsonObject.put(StringCipher.decrypt(""), getContent());
			jsonObject.put(StringCipher.decrypt(""), getVideoQuality());
			jsonObject.put(StringCipher.decrypt(""), getRetryNumbers());
			jsonObject.put(StringCipher.decrypt(""), isHaveView());
			jsonObject.put(StringCipher.decrypt(""), isUnlockSpeed());
			jsonObject.put(StringCipher.decrypt(""), getReferUrl());
			jsonObject.put(StringCipher.decrypt(""), getThreadNum());
			jsonObject.put(StringCipher.decrypt(""), getServerErrorCount());
			jsonObject.put(StringCipher.decrypt(""), getPlayProgress());
			result = jsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	public int getPlayProgress() {
		return playProgress;
	}

	/**
	 * Prefers the unescaped content and falls back to the unescaped file name when content is
	 * empty or blank. Html.fromHtml then strips markup, so "<b>Clip</b>" gives "Clip". If parsing
	 * throws anything, even an Error, the unescaped content is returned as it is.
	 */
	public String getRecordName() {
		if (TextUtils.isEmpty(getShowContent())) {
			return getShowFileName();
		}
		try {
			return Html.fromHtml(getShowContent()).toString();
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Error e) {
			e.printStackTrace();
		}
		return getShowContent();
	}

	/**
	 * An empty referer falls back to fatherLink. Because getOther stores this result rather than
	 * the raw field, a round trip through getOther and setOther fills referUrl with fatherLink.
	 */
	public String getReferUrl() {
		if (TextUtils.isEmpty(referUrl)) {
			return fatherLink;
		}
		return referUrl;
	}

	public int getRetryNumbers() {
		return retryNumbers;
	}

	public int getServerErrorCount() {
		return serverErrorCount;
	}

	/**
	 * Null, empty and whitespace-only content all give "". Otherwise HTML entities are decoded, so
	 * "Tom &amp; Jerry" becomes "Tom & Jerry"; any throwable from the decoder leaves the raw
	 * content.
	 */
	public String getShowContent() {
		if (TextUtils.isEmpty(content) || TextUtils.isEmpty(content.trim())) {
			return "";
		}
		try {
			return org.apache.commons.text.StringEscapeUtils.unescapeHtml4(content);
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Error e) {
			e.printStackTrace();
		}
		return content;
	}

	/**
	 * Decodes fileName the same way, but a whitespace-only name is kept as it is rather than
	 * turned into "".
	 */
	public String getShowFileName() {
		if (TextUtils.isEmpty(fileName)) {
			return "";
		}
		try {
			return org.apache.commons.text.StringEscapeUtils.unescapeHtml4(fileName);
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Error e) {
			e.printStackTrace();
		}
		return fileName;
	}

	/**
	 * Size is the only field read and written under the record's lock, so a thread reading it sees
	 * the latest value set by setSize on another thread.
	 */
	public synchronized long getSize() {
		return size;
	}

	public int getThreadNum() {
		return threadNum;
	}

	public long getTime() {
		return time;
	}

	public String getUserAgent() {
		return userAgent;
	}

	public long getVideoLength() {
		return videoLength;
	}

	public int getVideoQuality() {
		return videoQuality;
	}

	public String getVideoThumbnail() {
		return videoThumbnail;
	}

	public boolean isExist() {
		return isExist;
	}

	public boolean isHaveView() {
		return haveView;
	}

	public boolean isSelect() {
		return isSelect;
	}

	public boolean isUnlockSpeed() {
		return unlockSpeed;
	}

	public boolean isbSpeedUp() {
		return bSpeedUp;
	}

	public void setCanPlayState(int canPlayState) {
		this.canPlayState = canPlayState;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setCookies(String cookies) {
		this.cookies = cookies;
	}

	public void setDownloadLink(String downloadLink) {
		this.downloadLink = downloadLink;
	}

	public void setDownloadState(int downloadState) {
		this.downloadState = downloadState;
	}

	public void setExist(boolean isExist) {
		this.isExist = isExist;
	}

	public void setFatherLink(String fatherLink) {
		this.fatherLink = fatherLink;
	}

	public void setFileDir(String fileDir) {
		this.fileDir = fileDir;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setFileType(int fileType) {
		this.fileType = fileType;
	}

	public void setHaveView(boolean haveView) {
		this.haveView = haveView;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setIsPrivate(String isPrivate) {
		this.isPrivate = isPrivate;
	}

	/**
	 * Restores the fields that getOther writes. Null or empty text leaves the record unchanged.
	 * Text that is not valid JSON is only logged, and it too changes nothing, because parsing
	 * fails before any setter runs. Each absent key resets its field to a default of 0, "" or
	 * false, so a partial object clears whatever it omits.
	 */
	public void setOther(String result) {
		if (TextUtils.isEmpty(result)) {
			return;
		}
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(result);
			setVideoLength(jsonObject.optLong(StringCipher.decrypt(""), 0));
			setVideoThumbnail(jsonObject.optString(StringCipher.decrypt(""), ""));
			setFileDir(jsonObject.optString(StringCipher.decrypt(""), ""));
			setCookies(jsonObject.optString(StringCipher.decrypt(""), ""));
			setUserAgent(jsonObject.optString(StringCipher.decrypt(""), ""));
			setSize(jsonObject.optLong(StringCipher.decrypt(""), 0));
			setbSpeedUp(jsonObject.optBoolean(StringCipher.decrypt(""), false));
			// An absent key overwrites content with "", so calling this after setContent can erase
			// a name set earlier.
			setContent(jsonObject.optString(StringCipher.decrypt(""), ""));
			setVideoQuality(jsonObject.optInt(StringCipher.decrypt(""), 0));
			setRetryNumbers(jsonObject.optInt(StringCipher.decrypt(""), 0));
			// Unlike the other flags, a missing key here marks the video as already viewed.
			setHaveView(jsonObject.optBoolean(StringCipher.decrypt(""), true));
			setUnlockSpeed(jsonObject.optBoolean(StringCipher.decrypt(""), false));
			setReferUrl(jsonObject.optString(StringCipher.decrypt(""), ""));
			setThreadNum(jsonObject.optInt(StringCipher.decrypt(""), 0));
			setServerErrorCount(jsonObject.optInt(StringCipher.decrypt(""), 0));
			setPlayProgress(jsonObject.optInt(StringCipher.decrypt(""), 0));

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	public void setPlayProgress(int playProgress) {
		this.playProgress = playProgress;
	}

	public void setReferUrl(String referUrl) {
		this.referUrl = referUrl;
	}

	public void setRetryNumbers(int retryNumbers) {
		this.retryNumbers = retryNumbers;
	}

	public void setSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}

	public void setServerErrorCount(int serverErrorCount) {
		this.serverErrorCount = serverErrorCount;
	}

	public synchronized void setSize(long size) {
		this.size = size;
	}

	public void setThreadNum(int threadNum) {
		this.threadNum = threadNum;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public void setUnlockSpeed(boolean unlockSpeed) {
		this.unlockSpeed = unlockSpeed;
	}

	public void setUserAgent(String userAgent) {
		this.userAgent = userAgent;
	}

	public void setVideoLength(long videoLength) {
		this.videoLength = videoLength;
	}

	public void setVideoQuality(int videoQuality) {
		this.videoQuality = videoQuality;
	}

	public void setVideoThumbnail(String videoThumbnail) {
		this.videoThumbnail = videoThumbnail;
	}

	public void setbSpeedUp(boolean bSpeedUp) {
		this.bSpeedUp = bSpeedUp;
	}

}

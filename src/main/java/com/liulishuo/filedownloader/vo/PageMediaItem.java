package com.liulishuo.filedownloader.vo;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One media item found on a page (the app's fork of FileDownloader): what a site parser returns,
 * what DownloadTaskManager lists per page url and what the download drawer turns into a Record.
 */
public class PageMediaItem {
    private String url;
    private String fatherUrl;
    private String fileName = "";
    private int fileType;
    private String mimeType = "";
    private String title = "";
    private String referUrl = "";
    private long size;
    private String userAgent = "";
    private long duration;
    private int quality;
    private String thumbnail = "";
    private String content = "";
    private String cookie = "";
    private boolean append;
    private boolean uniformName = true;

    public PageMediaItem(String url, String fatherUrl, String title, int fileType, String mimeType, int quality, long duration, String thumbnail) {
        this.url = url;
        this.fatherUrl = fatherUrl;
        this.title = title == null ? "" : title;
        this.fileType = fileType;
        this.mimeType = mimeType == null ? "" : mimeType;
        this.quality = quality;
        this.duration = duration;
        this.thumbnail = thumbnail == null ? "" : thumbnail;
    }

    /** The video height in a resolution label such as "720p", "1280x720" or "HD 1080"; 0 when it has no number. */
    public static int parseResolutionHeight(String resolution) {
        if (resolution == null) return 0;
        Matcher m = Pattern.compile("(\\d+)\\s*[xX×]\\s*(\\d+)").matcher(resolution);
        if (m.find()) return Integer.parseInt(m.group(2));
        m = Pattern.compile("(\\d{3,4})").matcher(resolution);
        return m.find() ? Integer.parseInt(m.group(1)) : 0;
    }

    /**
     * What the record shows as the video's name: the content set with setContent(), else the title.
     */
    public String getDisplayName() { return content.isEmpty() ? title : content; }
    public String getCookie() { return cookie; }
    /** The media url. */
    public String getUrl() { return url; }
    /** The page (father) url it was found on. */
    public String getFatherUrl() { return fatherUrl; }
    /** The file name given for the download; empty until DownloadTaskManager asks for one. */
    public String getFileName() { return fileName; }
    /** File type code: 2 stream, 3 audio/image, 4 video, 5 playlist, 6 manifest, 7 subtitle, 100 other. */
    public int getFileType() { return fileType; }
    public String getMimeType() { return mimeType; }
    public String getTitle() { return title; }
    public String getReferUrl() { return referUrl; }
    public long getSize() { return size; }
    public String getUserAgent() { return userAgent; }
    public long getDuration() { return duration; }
    public int getQuality() { return quality; }
    public String getThumbnail() { return thumbnail; }
    /** True when this item is added to what the page already has instead of replacing it. */
    public boolean isAppend() { return append; }
    public boolean isUniformName() { return uniformName; }

    public void setUniformName(boolean uniformName) { this.uniformName = uniformName; }
    public void setTitle(String title) { this.title = title; }
    public void setContent(String content) { this.content = content; }
    public void setCookie(String cookie) { this.cookie = cookie; }
    public void setUrl(String url) { this.url = url; }
    public void setFileName(String fileName) { this.fileName = fileName; }
    public void setFileType(int fileType) { this.fileType = fileType; }
    /** The title taken from a file name. */
    public void setTitleFromFileName(String title) { this.title = title; }
    public void setMimeType(String mimeType) { this.mimeType = mimeType; }
    public void setReferUrl(String referUrl) { this.referUrl = referUrl; }
    public void setSize(long size) { this.size = size; }
    public void setAppend(boolean append) { this.append = append; }
    public void setUserAgent(String userAgent) { this.userAgent = userAgent; }
}

package com.liulishuo.filedownloader.vo;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One media item found on a page (the app's fork of FileDownloader): what a site parser returns,
 * what DownloadTaskManager lists per page url and what the download drawer turns into a Record.
 * The one-letter names are the ones the app's code calls.
 */
public class a_2 {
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

    public a_2(String url, String fatherUrl, String title, int fileType, String mimeType, int quality, long duration, String thumbnail) {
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
    public static int n(String resolution) {
        if (resolution == null) return 0;
        Matcher m = Pattern.compile("(\\d+)\\s*[xX×]\\s*(\\d+)").matcher(resolution);
        if (m.find()) return Integer.parseInt(m.group(2));
        m = Pattern.compile("(\\d{3,4})").matcher(resolution);
        return m.find() ? Integer.parseInt(m.group(1)) : 0;
    }

    /** What the record shows as the video's name: the content set with t(), else the title. */
    public String a() { return content.isEmpty() ? title : content; }
    public String b() { return cookie; }
    /** The media url. */
    public String c() { return url; }
    /** The page (father) url it was found on. */
    public String d() { return fatherUrl; }
    /** The file name given for the download; empty until DownloadTaskManager asks for one. */
    public String e() { return fileName; }
    /** File type code: 2 stream, 3 audio/image, 4 video, 5 playlist, 6 manifest, 7 subtitle, 100 other. */
    public int f() { return fileType; }
    public String g() { return mimeType; }
    public String h() { return title; }
    public String i() { return referUrl; }
    public long j() { return size; }
    public String k() { return userAgent; }
    public long l() { return duration; }
    public int m() { return quality; }
    public String o() { return thumbnail; }
    /** True when this item is added to what the page already has instead of replacing it. */
    public boolean p() { return append; }
    public boolean q() { return uniformName; }

    public void r(boolean uniformName) { this.uniformName = uniformName; }
    public void s(String title) { this.title = title; }
    public void t(String content) { this.content = content; }
    public void u(String cookie) { this.cookie = cookie; }
    public void v(String url) { this.url = url; }
    public void x(String fileName) { this.fileName = fileName; }
    public void y(int fileType) { this.fileType = fileType; }
    /** The title taken from a file name. */
    public void y(String title) { this.title = title; }
    public void z(String mimeType) { this.mimeType = mimeType; }
    public void B(String referUrl) { this.referUrl = referUrl; }
    public void C(long size) { this.size = size; }
    public void D(boolean append) { this.append = append; }
    public void E(String userAgent) { this.userAgent = userAgent; }
}

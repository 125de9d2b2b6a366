package com.liulishuo.filedownloader.vo;

import java.io.Serializable;

/**
 * The app's fork of FileDownloader: a record waiting for a fresh link. It travels with a page
 * url through CoreService (as an Intent extra) or VideoSniffer and comes back in the parse-finished
 * callback, so the retry can pick the link of the same quality for the same record.
 */
public class RetryObj implements Serializable {
    private String fatherUrl = "";
    private int videoQuality;
    private long recordId;

    public RetryObj() {
    }

    public RetryObj(String fatherUrl, int videoQuality, long recordId) {
        this.fatherUrl = fatherUrl;
        this.videoQuality = videoQuality;
        this.recordId = recordId;
    }

    public String getFatherUrl() {
        return fatherUrl;
    }

    public int getVideoQuality() {
        return videoQuality;
    }

    public long getRecordId() {
        return recordId;
    }
}

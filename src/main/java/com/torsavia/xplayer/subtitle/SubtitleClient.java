package com.torsavia.xplayer.subtitle;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.torsavia.xplayer.subtitle.SubtitleSearcher.SearchQuery;
import com.torsavia.xplayer.subtitle.SubtitleSearcher.SubtitleInfo;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A subtitle search service. The clients of one search share the cancelled flag.
 */
abstract class SubtitleClient {
	/**
	 * The system property that points the clients at a server on this machine (e.g.
	 * "http://127.0.0.1:8080") in place of the subtitle hosts.
	 */
	static final String HOST_PROPERTY = "opensubtitles.host";

	final String userAgent;
	final AtomicBoolean cancelled;

	SubtitleClient(String userAgent, AtomicBoolean cancelled) {
		this.userAgent = userAgent;
		this.cancelled = cancelled;
	}

	/**
	 * realHost (scheme and host), unless HOST_PROPERTY names another.
	 */
	static String host(String realHost) {
		return System.getProperty(HOST_PROPERTY, realHost);
	}

	void cancel() {
		cancelled.set(true);
	}

	/**
	 * The query for a failure report, e.g. "lang:eng,fre|hash:8e245d9679d31e12|size:12909756|query:clip".
	 */
	String describeQuery(SearchQuery query) {
		return "lang:" + (query.languages == null ? null : TextUtils.join(",", query.languages))
				+ "|hash:" + query.movieHash + "|size:" + query.movieSize + "|query:" + query.query;
	}

	/**
	 * The subtitles found, in formats SubtitleManager takes; null when the service failed.
	 */
	abstract List<SubtitleInfo> search(@NonNull SearchQuery query, @NonNull String saveVideoName);
}

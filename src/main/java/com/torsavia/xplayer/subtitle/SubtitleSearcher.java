/*
 * Coordinates two subtitle clients that share one cancel flag, trying the secondary client first
 * and falling back to the REST client only when the secondary returns null. An empty list from the
 * secondary counts as an answer, so no fallback happens in that case. SearchQuery carries the
 * languages, the optional hash and size and the optional text; SubtitleInfo holds each result.
 */
package com.torsavia.xplayer.subtitle;

import androidx.annotation.NonNull;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

class SubtitleSearcher {
	private final OpenSubtitlesClient openSubtitlesClient;
	private final SecondarySubtitleClient secondaryClient;

	SubtitleSearcher(String userAgent, AtomicBoolean cancelled) {
		openSubtitlesClient = new OpenSubtitlesClient(userAgent, cancelled);
		secondaryClient = new SecondarySubtitleClient(userAgent, cancelled);
	}

	void cancel() {
		openSubtitlesClient.cancel();
		secondaryClient.cancel();
	}

	List<SubtitleInfo> search(@NonNull SearchQuery query, @NonNull String saveVideoName) {
		List<SubtitleInfo> ret = secondaryClient.search(query, saveVideoName);
		if (ret != null) {
			return ret;
		}

		return openSubtitlesClient.search(query, saveVideoName);
	}


	/**
	 * Languages are required, and the REST client returns null without them; setMovieInfo and
	 * setQuery return this so calls can be chained.
	 */
	static class SearchQuery {
		String[] languages;
		String query;

		String movieHash;
		String movieSize;

		SearchQuery(String[] languages) {
			this.languages = languages;
		}

		/**
		 * The REST client checks only the hash before using both values, so they should be set
		 * together.
		 */
		SearchQuery setMovieInfo(String hash, String movieByteSize) {
			movieHash = hash;
			movieSize = movieByteSize;
			return this;
		}

		SearchQuery setQuery(String query) {
			this.query = query;
			return this;
		}
	}

	static class SubtitleInfo {
		public final String name;
		public final String downloadUrl;
		public final int size;
		public final String language;
		/**
		 * Built as the save name plus '.' plus the subtitle format, and left non-final so it can
		 * be changed later.
		 */
		public String fileName;

		SubtitleInfo(String name, String downloadUrl, int size, String language, String fileName) {
			this.name = name;
			this.downloadUrl = downloadUrl;
			this.size = size;
			this.fileName = fileName;
			this.language = language;
		}
	}
}

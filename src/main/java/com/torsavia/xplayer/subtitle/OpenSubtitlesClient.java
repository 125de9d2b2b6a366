/*
 * Searches a REST subtitle service for each requested language, by file hash and size and then by
 * text query, and gathers the supported results into one list. search builds a URL per language,
 * requestSafely runs it and turns failures into returned exceptions, requestSubtitles fetches the
 * body through fetchUrl, and parseResults turns the JSON array into SubtitleInfo entries. All
 * requests append into one shared list. A first network failure flips the static https flag and
 * restarts the whole search once per instance.
 */
package com.torsavia.xplayer.subtitle;

import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.torsavia.xplayer.subtitle.SubtitleSearcher.SearchQuery;
import com.torsavia.xplayer.subtitle.SubtitleSearcher.SubtitleInfo;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppUtils;
import unnamed.EventLogger;
import unnamed.FileTypeUtils;

class OpenSubtitlesClient extends SubtitleClient {
	/**
	 * Static, so a switch made by any instance changes the scheme for every later request from all
	 * instances; it starts as https on API 28 and above and as http below.
	 */
	private static boolean httpsSupported = Build.VERSION.SDK_INT >= 28;

	/**
	 * Once set, this instance never switches scheme again, so search recurses at most once.
	 */
	private boolean retried;

	OpenSubtitlesClient(String userAgent, AtomicBoolean cancelled) {
		super(userAgent, cancelled);
	}

	/**
	 * Returns the body for 200 and 400, follows at most one redirect, and returns null for any
	 * other status.
	 */
	private static String fetchUrl(String url, String userAgent, boolean redirect) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.addRequestProperty("X-User-Agent", userAgent);
		connection.setConnectTimeout(30000);
		connection.setReadTimeout(30000);
		connection.setRequestMethod("GET");

		try {
			int responseCode = connection.getResponseCode();
			if (responseCode == HttpURLConnection.HTTP_OK) {
				try (InputStream inputStream = connection.getInputStream()) {
					return FileTypeUtils.readStream(inputStream, "utf-8");
				}
			}
			if (responseCode == 400) {
				// On 400, reads the normal stream first and falls back to the error stream only if
				// that read throws.
				try (InputStream errorStream = connection.getInputStream()) {
					return FileTypeUtils.readStream(errorStream, "utf-8");
				} catch (Exception e) {
					e.printStackTrace();
					try (InputStream inputStream = connection.getErrorStream()) {
						return FileTypeUtils.readStream(inputStream, "utf-8");
					}
				}
			}
			if (responseCode == HttpURLConnection.HTTP_MOVED_TEMP || responseCode == HttpURLConnection.HTTP_MOVED_PERM) {
				if (redirect) {
					String locationHeader = connection.getHeaderField("Location");
					if (!TextUtils.isEmpty(locationHeader)) {
						// Passing false means a second redirect in a row ends in null.
						return fetchUrl(locationHeader, userAgent, false);
					}
				}
			}
			return null;
		} finally {
			connection.disconnect();
		}
	}

	private static String buildQueryUrl(String query, String language) {
		String baseUrl = host(httpsSupported
				? "https://rest.opensubtitles.org" : "http://rest.opensubtitles.org") + "/search/";

		// For query "star wars" and language "eng", the path after the base ends in
		// query-star%20wars/sublanguageid-eng.
		return baseUrl
				+ "query-" + Uri.encode(query) + "/"
				+ "sublanguageid-" + language;
	}

	private static String buildHashUrl(String hash, String movieByteSize, String language) {
		String baseUrl = host(httpsSupported
				? "https://rest.opensubtitles.org" : "http://rest.opensubtitles.org") + "/search/";
		// Hash and size are inserted without encoding, unlike the text query.
		return baseUrl

				+ "moviebytesize-" + movieByteSize + "/"
				+ "moviehash-" + hash + "/"
				+ "sublanguageid-" + language;
	}

	private void parseResults(String data, ArrayList<SubtitleInfo> ret, String saveVideoName) throws JSONException {
		JSONArray results = new JSONArray(data);
		final int N = results.length();
		for (int i = 0; i < N; i++) {
			JSONObject json = results.getJSONObject(i);

			String format = json.optString("SubFormat");
			String language = json.optString("LanguageName");
			String url = json.optString("SubDownloadLink");
			String name = json.optString("SubFileName");
			String sizeStr = json.optString("SubSize");
			// Entries in an unsupported format are dropped; an unparseable size becomes -1.
			if (SubtitleManager.isSupportedFormat(format)) {
				ret.add(new SubtitleInfo(name, url, AppUtils.parseIntOrDefault(sizeStr, -1), language, saveVideoName + '.' + format));
			}
		}
	}

	private void requestSubtitles(String url, ArrayList<SubtitleInfo> ret, String saveVideoName) throws IOException, JSONException {
		String data;
		try {
			data = fetchUrl(url, userAgent, true);
		} catch (OutOfMemoryError error) {
			// Rewrapping lets requestSafely catch a huge response, which also counts as a network
			// failure for the scheme retry.
			throw new IOException(error);
		}
		if (cancelled.get()) {
			return;
		}
		// This reply is skipped without adding results and without counting as an error.
		if ("no valid parameters specified".equals(data)) {
			System.err.println("response : " + data);
			return;
		}
		if (data == null || data.isEmpty()) {
			// A null body comes from an unhandled status or a redirect with no Location.
			throw new JSONException("server response null");
		}
		parseResults(data, ret, saveVideoName);
	}

	private Exception requestSafely(String url, ArrayList<SubtitleInfo> ret, String saveVideoName) {
		try {
			requestSubtitles(url, ret, saveVideoName);
			return null;
		} catch (IOException ex) {
			ex.printStackTrace();
			return ex;
		} catch (JSONException ex) {
			ex.printStackTrace();
			return ex;
		}
	}

	List<SubtitleInfo> search(@NonNull SearchQuery query, @NonNull String saveVideoName) {
		if (query.languages == null) {
			return null;
		}
		if (cancelled.get()) {
			return null;
		}
		ArrayList<SubtitleInfo> ret = new ArrayList<>();
		Exception hashEx = null;
		Exception queryEx = null;
		boolean error = false;

		if (query.movieHash != null) {
			for (String language : query.languages) {
				Exception ex = requestSafely(buildHashUrl(query.movieHash, query.movieSize, language), ret, saveVideoName);
				// On the first network failure, switch between https and http and start over once.
				if (!retried && ex instanceof IOException) {
					httpsSupported = !httpsSupported;
					retried = true;
					// Restarts with a fresh list, so results already gathered from earlier
					// languages are discarded.
					return search(query, saveVideoName);
				}
				error = error || (ex != null);
				// Keeps only the last language's outcome, which is null if that language
				// succeeded.
				hashEx = ex;
			}
		}

		if (cancelled.get()) {
			return null;
		}

		if (query.query != null) {
			for (String language : query.languages) {
				Exception ex = requestSafely(buildQueryUrl(query.query, language), ret, saveVideoName);
				error = error || (ex != null);
				// Unlike hashEx, this keeps the first failure.
				if (queryEx == null) {
					queryEx = ex;
				}
			}
		}

		// Returns null only when some request failed and nothing was found. For example, if one
		// language fails and another returns 3 entries, success is logged with "3" and the list is
		// returned.
		if (error && ret.isEmpty()) {
			String pairEvent = null;
			if (hashEx != null) {
				pairEvent = hashEx.getClass() + ":" + hashEx.getMessage();
			} else if (queryEx != null) {
				pairEvent = queryEx.getClass() + ":" + queryEx.getMessage();
			}

			EventLogger.logEventPair("SubApiNew_Failed", pairEvent);
			EventLogger.logEventPair("SubApiNew_FailedInfo", describeQuery(query));
			ret = null;
		} else {
			EventLogger.logEventPair("SubApiNew_Success", String.valueOf(ret.size()));
		}

		return ret;
	}

}

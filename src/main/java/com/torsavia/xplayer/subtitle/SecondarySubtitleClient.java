package com.torsavia.xplayer.subtitle;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.torsavia.xplayer.subtitle.SubtitleSearcher.SearchQuery;
import com.torsavia.xplayer.subtitle.SubtitleSearcher.SubtitleInfo;

import de.timroes.axmlrpc.XMLRPCClient;
import de.timroes.axmlrpc.XMLRPCException;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import unnamed.AppUtils;

/**
 * OpenSubtitles through its XML-RPC interface: LogIn (anonymous) for a token, then one
 * SearchSubtitles call with a movie-hash criterion and a text criterion. SubtitleSearcher asks it
 * first and falls back to the REST interface (OpenSubtitlesClient) when it fails.
 */
class SecondarySubtitleClient extends SubtitleClient {

	SecondarySubtitleClient(String userAgent, AtomicBoolean cancelled) {
		super(userAgent, cancelled);
	}

	private static boolean isOk(Object response) {
		return response instanceof Map && String.valueOf(((Map<?, ?>) response).get("status")).startsWith("200");
	}

	@Override
	List<SubtitleInfo> search(@NonNull SearchQuery query, @NonNull String saveVideoName) {
		if (query.languages == null || cancelled.get()) {
			return null;
		}
		String languages = TextUtils.join(",", query.languages);
		List<Object> criteria = new ArrayList<>(2);
		if (query.movieHash != null) {
			Map<String, Object> byHash = new HashMap<>();
			byHash.put("sublanguageid", languages);
			byHash.put("moviehash", query.movieHash);
			byHash.put("moviebytesize", query.movieSize);
			criteria.add(byHash);
		}
		if (query.query != null) {
			Map<String, Object> byName = new HashMap<>();
			byName.put("sublanguageid", languages);
			byName.put("query", query.query);
			criteria.add(byName);
		}
		try {
			XMLRPCClient client = new XMLRPCClient(new URL(host("https://api.opensubtitles.org") + "/xml-rpc"), userAgent);
			client.setTimeout(30);
			Object login = client.call("LogIn", "", "", "en", userAgent);
			if (!isOk(login) || cancelled.get()) {
				return null;
			}
			Object response = client.call("SearchSubtitles", ((Map<?, ?>) login).get("token"), criteria.toArray());
			if (!isOk(response) || cancelled.get()) {
				return null;
			}
			ArrayList<SubtitleInfo> ret = new ArrayList<>();
			// "data" is false when nothing matched
			Object data = ((Map<?, ?>) response).get("data");
			if (data instanceof Object[]) {
				for (Object item : (Object[]) data) {
					Map<?, ?> result = (Map<?, ?>) item;
					String format = String.valueOf(result.get("SubFormat"));
					if (SubtitleManager.isSupportedFormat(format)) {
						ret.add(new SubtitleInfo(String.valueOf(result.get("SubFileName")),
								String.valueOf(result.get("SubDownloadLink")),
								AppUtils.parseIntOrDefault(String.valueOf(result.get("SubSize")), -1),
								String.valueOf(result.get("LanguageName")), saveVideoName + '.' + format));
					}
				}
			}
			return ret;
		} catch (XMLRPCException | MalformedURLException | ClassCastException e) {
			e.printStackTrace();
			return null;
		}
	}
}

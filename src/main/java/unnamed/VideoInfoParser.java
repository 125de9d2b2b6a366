/*
 * Resolves downloadable video items for a page in two stages. parseSources finds or builds the
 * address of a JSON description, fetches it with OkHttp and passes the body to parseJsonSources.
 * parseJsonSources turns fixed-quality entries into items or, when there are none, reads a stream
 * playlist through parseStreamEntries. Each resulting item then goes through attachCookies, which
 * takes a cookie from the WebView, from the static cachedCookie, or from the request in
 * fetchCookies that fills that cache. Network and parse failures are printed and swallowed, so
 * callers get a possibly empty list instead of an exception.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.CookieManager;

import com.torsavia.xplayer.StringCipher;
import com.liulishuo.filedownloader.services.CoreService;
import com.liulishuo.filedownloader.vo.PageMediaItem;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideoInfoParser extends BaseParser
{
	/**
	 * Static, so every instance shares it: fetchCookies fills it from a redirect response, and
	 * attachCookies reuses it so later tasks skip the request; it may be written from a background
	 * thread.
	 */
	private static String cachedCookie;

	// Requests the task's page without following redirects and joins the values of one response header.
	private void fetchCookies(PageMediaItem task)
	{
		try
		{
			OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
			TimeUnit unit = TimeUnit.MILLISECONDS;
			clientBuilder.connectTimeout(30000L, unit);
			clientBuilder.readTimeout(30000L, unit);
			clientBuilder.writeTimeout(30000L, unit);
			clientBuilder.retryOnConnectionFailure(true);
			// Redirects are not followed because the header is read from the redirect response
			// itself; following it would return the final page's headers instead.
			clientBuilder.followRedirects(false);
			clientBuilder.followSslRedirects(false);
			OkHttpClient client = clientBuilder.build();
			Request.Builder requestBuilder = new Request.Builder();
			requestBuilder.url(task.getUrl());
			Response response = client.newCall(requestBuilder.build()).execute();

			// A response that is not a redirect leaves both the task and the cache unchanged.
			if(response.isRedirect())
			{
				StringBuilder builder = new StringBuilder();
				List<String> list = response.headers(StringCipher.decrypt(""));

				for(int i = 0; i < list.size(); i++)
				{
					builder.append(list.get(i));

					// The separator goes only between values; for example, three header values
					// give two separators and none at the end.
					if(i < list.size() -1)
					{
						builder.append(StringCipher.decrypt(""));
					}
				}

				cachedCookie = builder.toString();
				task.setCookie(cachedCookie);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		catch(Error e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Returns the last path segment, cut before the last delimiter when that comes at least two
	 * characters after the last slash. For example, with the slash at index 10 and the delimiter
	 * at 15, characters 11 to 14 are returned. With the delimiter at 11 or earlier, everything
	 * after the slash is returned. With no slash, i1 is -1 and the search starts at 0. A null
	 * address gives an empty name.
	 */
	private String fileNameFromUrl(String url)
	{
		String name = "";

		try
		{
			int i1 = url.lastIndexOf('/');
			int i2 = url.lastIndexOf(StringCipher.decrypt(""));

			if(i2 > i1 + 1)
			{
				name = url.substring(i1 + 1, i2);
			}
			else
			{
				name = url.substring(i1 + 1);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

		return name;
	}

	private void attachCookies(Context context, final PageMediaItem task)
	{
		try
		{
			// Only tasks whose parent page contains the remote setting value get a cookie here;
			// all others return unchanged.
			if(!task.getFatherUrl().contains(RemoteSettings.getSetting01(context)))
			{
				return;
			}

			String cookieStr = CookieManager.getInstance().getCookie(task.getFatherUrl());

			// The order of preference is the WebView cookie when it contains the marker, then
			// cachedCookie, then a fresh request.
			if(TextUtils.isEmpty(cookieStr) || !cookieStr.contains(StringCipher.decrypt("")))
			{
				if(!TextUtils.isEmpty(cachedCookie))
				{
					task.setCookie(cachedCookie);
				}
				else
				{
					// Inside the download service the request runs on the current thread
					if(context instanceof CoreService)
					{
						fetchCookies(task);
					}
					else
					{
						// Elsewhere the request runs on a new thread, so the cookie may be set on
						// the task after this method, and the whole list, have returned.
						new Thread(new Runnable()
						{
							@Override
							public void run()
							{
								fetchCookies(task);
							}
						}, StringCipher.decrypt("")).start();
					}
				}
			}
			else
			{
				task.setCookie(cookieStr);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Downloads the text at source with the page's WebView cookie, splits it into lines, and turns
	 * each line that has both markers into one item, adding it to tasks in place.
	 */
	private static void parseStreamEntries(String source, List<PageMediaItem> tasks, String
			videoUrl, String videoTitle, int length, String imageUrl)
	{
		try
		{
			OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
			TimeUnit unit = TimeUnit.MILLISECONDS;
			clientBuilder.connectTimeout(30000L, unit);
			clientBuilder.readTimeout(30000L, unit);
			clientBuilder.retryOnConnectionFailure(true);
			String cookie = CookieManager.getInstance().getCookie(videoUrl);
			OkHttpClient client = clientBuilder.build();
			Request.Builder requestBuilder = new Request.Builder();

			requestBuilder.url(source);
			if(!TextUtils.isEmpty(cookie))
			{
				requestBuilder.addHeader(StringCipher.decrypt(""), cookie);
			}
			Response response = client.newCall(requestBuilder.build()).execute();

			if(response.isSuccessful())
			{
				String
						stream = response.body().string();
				String[] lines = stream.split("\n");

				for(String line : lines)
				{
					if(line.startsWith(StringCipher.decrypt("")))
					{
						if(line.contains(StringCipher.decrypt("")))
						{
							String[] keys = line.split(StringCipher.decrypt(""));
							// Quality stays 0 when no attribute gives it or it fails to parse as
							// an integer.
							int quality = 0;
							String url = "";

							for(String key : keys)
							{
								if(key.startsWith(StringCipher.decrypt("")))
								{
									try
									{
										quality = Integer.parseInt(key.substring(key.lastIndexOf(StringCipher.decrypt("")) + 1, key.length()));
									}
									catch(Exception e)
									{
										e.printStackTrace();
									}
								}
								else
								{
									if(key.startsWith(StringCipher.decrypt("")))
									{
										// The prefix and the final character are cut off. For
										// example, a key made of the prefix followed by "abc" and
										// one closing character yields "abc".
										url = key.substring(StringCipher.decrypt("").length(), key.length() - 1);
									}
								}
							}

							// Skip a quality that is already in the list
							boolean exists = false;

							for(PageMediaItem task : tasks)
							{
								// Zero qualities never count as duplicates, so several entries of
								// unknown quality are all kept, while a second entry of a known
								// height is dropped.
								if(quality != 0 && task.getQuality() != 0 && quality == task.getQuality())
								{
									exists = true;
								}
							}

							if(!exists && !TextUtils.isEmpty(url))
							{
								PageMediaItem task = VideoItemFactory.create(url, videoUrl, videoTitle, quality, length, imageUrl);

								// The title is set again after create for any non-empty title.
								if(!TextUtils.isEmpty(videoTitle))
								{
									task.setTitle(videoTitle);
								}

								tasks.add(task);
							}
						}
					}
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	public ArrayList<PageMediaItem> parseSources(Context context, String sourceCode, String videoUrl, String filename)
	{
		ArrayList<PageMediaItem> tasks = new ArrayList<PageMediaItem>();
		String url = "";

		try
		{
			// The file name comes from the page address and fills the placeholder or the fallback
			// address below.
			String fileName = fileNameFromUrl(videoUrl);

			try
			{
				Pattern pattern = Pattern.compile(StringCipher.decrypt(""));
				Matcher matcher = pattern.matcher(filename);

				if(matcher.find())
				{
					// The first captured group of the fourth argument must be a JSON object; if it
					// or the nested object is missing, the exception is caught and url stays
					// empty.
					String infoFile = matcher.group(1);
					JSONObject json = new JSONObject(infoFile);
					JSONObject result = json.getJSONObject(StringCipher.decrypt(""));

					// The first key wins; the second is read only when the first is absent.
					if(result.has(StringCipher.decrypt("")))
					{
						url = result.optString(StringCipher.decrypt(""), "");
					}
					else
					{
						if(result.has(StringCipher.decrypt("")))
						{
							url = result.optString(StringCipher.decrypt(""), "");
						}
					}

					if(!TextUtils.isEmpty(url) && url.contains(StringCipher.decrypt("")))
					{
						url = url.replace(StringCipher.decrypt(""), fileName);
					}
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}

			try
			{
				if(TextUtils.isEmpty(url))
				{
					// With no address from the embedded JSON, one is built from a remote setting,
					// the file name and the encoded page address.
					url = StringCipher.decrypt("") + RemoteSettings.getSetting03(context) + fileName;
					url += StringCipher.decrypt("") + URLEncoder.encode(videoUrl, StringCipher.decrypt("")) + StringCipher.decrypt("");
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
				// If encoding throws, the address is used without the encoded part.
				url = StringCipher.decrypt("") + RemoteSettings.getSetting03(context) + fileName;
			}

			if(!TextUtils.isEmpty(url))
			{
				OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
				TimeUnit unit = TimeUnit.MILLISECONDS;
				clientBuilder.connectTimeout(30000L, unit);
				clientBuilder.readTimeout(30000L, unit);
				clientBuilder.writeTimeout(30000L, unit);
				clientBuilder.cookieJar(new WebViewCookieJar());
				clientBuilder.retryOnConnectionFailure(true);
				OkHttpClient client = clientBuilder.build();
				Request.Builder requestBuilder = new Request.Builder();

				requestBuilder.url(url);
				// The user agent comes from a lookup on the page address, or from a remote default
				// when that lookup finds nothing.
				String userAgent = ReadingGuard.lookupRegexValue(context, videoUrl);

				if(TextUtils.isEmpty(userAgent))
				{
					userAgent = RemoteSettings.getSetting56(context);
				}

				// The header name itself comes from a remote setting.
				requestBuilder.addHeader(RemoteSettings.getSetting53(context), userAgent);
				Response response = client.newCall(requestBuilder.build()).execute();

				if(response.isSuccessful())
				{
					// A response that is not successful leaves the list empty; a successful one is
					// parsed by parseJsonSources, which also attaches cookies.
					String sourceResponse = response.body().string();

					tasks = parseJsonSources(context, sourceCode, videoUrl, sourceResponse);
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

		return tasks;
	}

	public ArrayList<PageMediaItem> parseJsonSources(Context context, String sourceCode, String url, String sourceResponse)
	{
		ArrayList<PageMediaItem> tasks = new ArrayList<PageMediaItem>();

		try
		{
			JSONObject sourceResponseJson = new JSONObject(sourceResponse);
			// The duration is multiplied by 1000, so 125 becomes 125000; a missing value gives 0.
			int length = sourceResponseJson.optInt(StringCipher.decrypt("")) * 1000;
			String posterUrl = sourceResponseJson.optString(StringCipher.decrypt(""));

			if(TextUtils.isEmpty(posterUrl) && sourceResponseJson.has(StringCipher.decrypt("")))
			{
				JSONObject images = sourceResponseJson.optJSONObject(StringCipher.decrypt(""));
				// The first non-empty image value found becomes the poster.
				Iterator<String> keysIterator = images.keys();

				while(keysIterator.hasNext())
				{
					String key = keysIterator.next();

					posterUrl = images.optString(key);

					if(!TextUtils.isEmpty(posterUrl))
					{
						break;
					}
				}
			}

			String filename = sourceResponseJson.optString(StringCipher.decrypt(""));

			if(TextUtils.isEmpty(filename))
			{
				// Without a name in the JSON, the caller's second argument names every item.
				filename = sourceCode;
			}

			// Existing tasks for this page are cleared before new items are built.
			DownloadTaskManager.getInstance().clearTasks(url);
			JSONObject sourceData = sourceResponseJson.getJSONObject(StringCipher.decrypt(""));

			// The six blocks below each check one key and add matching entries at a fixed height
			// of 160, 240, 360, 480, 720 or 1080, so items appear in rising height order. A
			// missing field in any entry throws, which skips every later block and the fallback.
			if(sourceData.has(StringCipher.decrypt("")))
			{
				JSONArray sources = sourceData.getJSONArray(StringCipher.decrypt(""));

				for(int i = 0; i < sources.length(); i++)
				{
					if(sources.getJSONObject(i).getString(StringCipher.decrypt("")).equals(StringCipher.decrypt("")))
					{
						tasks.add(VideoItemFactory.create(sources.getJSONObject(i).getString(StringCipher.decrypt("")), url, filename, 160, length, posterUrl));
					}
				}
			}

			if(sourceData.has(StringCipher.decrypt("")))
			{
				JSONArray sources = sourceData.getJSONArray(StringCipher.decrypt(""));

				for(int i = 0; i < sources.length(); i++)
				{
					if(sources.getJSONObject(i).getString(StringCipher.decrypt("")).equals(StringCipher.decrypt("")))
					{
						tasks.add(VideoItemFactory.create(sources.getJSONObject(i).getString(StringCipher.decrypt("")), url, filename, 240, length, posterUrl));
					}
				}
			}

			if(sourceData.has(StringCipher.decrypt("")))
			{
				JSONArray sources = sourceData.getJSONArray(StringCipher.decrypt(""));

				for(int i = 0; i < sources.length(); i++)
				{
					if(sources.getJSONObject(i).getString(StringCipher.decrypt("")).equals(StringCipher.decrypt("")))
					{
						tasks.add(VideoItemFactory.create(sources.getJSONObject(i).getString(StringCipher.decrypt("")), url, filename, 360, length, posterUrl));
					}
				}
			}

			if(sourceData.has(StringCipher.decrypt("")))
			{
				JSONArray sources = sourceData.getJSONArray(StringCipher.decrypt(""));

				for(int i = 0; i < sources.length(); i++)
				{
					if(sources.getJSONObject(i).getString(StringCipher.decrypt("")).equals(StringCipher.decrypt("")))
					{
						tasks.add(VideoItemFactory.create(sources.getJSONObject(i).getString(StringCipher.decrypt("")), url, filename, 480, length, posterUrl));
					}
				}
			}

			if(sourceData.has(StringCipher.decrypt("")))
			{
				JSONArray sources = sourceData.getJSONArray(StringCipher.decrypt(""));

				for(int i = 0; i < sources.length(); i++)
				{
					if(sources.getJSONObject(i).getString(StringCipher.decrypt("")).equals(StringCipher.decrypt("")))
					{
						tasks.add(VideoItemFactory.create(sources.getJSONObject(i).getString(StringCipher.decrypt("")), url, filename, 720, length, posterUrl));
					}
				}
			}

			if(sourceData.has(StringCipher.decrypt("")))
			{
				JSONArray sources = sourceData.getJSONArray(StringCipher.decrypt(""));

				for(int i = 0; i < sources.length(); i++)
				{
					if(sources.getJSONObject(i).getString(StringCipher.decrypt("")).equals(StringCipher.decrypt("")))
					{
						tasks.add(VideoItemFactory.create(sources.getJSONObject(i).getString(StringCipher.decrypt("")), url, filename, 1080, length, posterUrl));
					}
				}
			}

			// No fixed-quality entry found: fall back to the stream list
			if(tasks.size() == 0)
			{
				if(sourceData.has(StringCipher.decrypt("")))
				{
					JSONArray sources = sourceData.getJSONArray(StringCipher.decrypt(""));

					for(int i = 0; i < sources.length(); i++)
					{
						if(sources.getJSONObject(i).getString(StringCipher.decrypt("")).equals(StringCipher.decrypt("")))
						{
							// Only the first matching stream entry is read, and its items are
							// appended to the same list.
							parseStreamEntries(sources.getJSONObject(i).getString(StringCipher.decrypt("")), tasks, url, filename, length, posterUrl);
							break;
						}
					}
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

		// Cookies are attached to every item collected, even when parsing stopped partway.
		for(int i = 0; i < tasks.size(); i++)
		{
			attachCookies(context, tasks.get(i));
		}

		return tasks;
	}
}

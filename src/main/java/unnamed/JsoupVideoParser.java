/*
 * Builds downloadable media items from an HTML document by parsing the fourth argument with Jsoup,
 * taking a poster address and a title from it, and turning each selected source element with a
 * non-empty address into one item. A title found in the page replaces the second argument as the
 * item name. After parsing, every item gets the user agent and, if one exists, the cookie the
 * WebView holds for the page address.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.CookieManager;

import com.torsavia.xplayer.StringCipher;
import com.liulishuo.filedownloader.vo.PageMediaItem;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class JsoupVideoParser extends BaseParser
{
	public ArrayList<PageMediaItem> parseHtmlSources(Context context, String sourceCode, String videoUrl, String filename)
	{
		ArrayList<PageMediaItem> tasks = new ArrayList<PageMediaItem>();

		try
		{
			Element document = Jsoup.parse(filename);
			String posterUrl = "";
			Element posterTag = document.getElementsByClass(StringCipher.decrypt("")).first();

			if(posterTag != null)
			{
				posterUrl = posterTag.attr(StringCipher.decrypt(""));
			}

			Element titleEl = document.select(StringCipher.decrypt("")).first();

			if(titleEl != null)
			{
				String title = titleEl.text();

				if(!TextUtils.isEmpty(title))
				{
					sourceCode = title;
				}
			}

			Elements sources = document.select(StringCipher.decrypt(""));

			for(Element source : sources)
			{
				if(source != null)
				{
					String src = source.attr(StringCipher.decrypt(""));

					if(!TextUtils.isEmpty(src))
					{
						// The height stays 480 when the pattern finds no match or reading the
						// match throws, so every source with an address still yields an item.
						int quality = 480;

						try
						{
							Pattern pattern = Pattern.compile(StringCipher.decrypt(""));
							Matcher matcher = pattern.matcher(src);

							if(matcher.find())
							{
								String res = matcher.group(1);
								// The text after the last delimiter inside the first captured
								// group is handed to parseResolutionHeight.
								quality = PageMediaItem.parseResolutionHeight(res.substring(res.lastIndexOf(StringCipher.decrypt("")) + 1));
							}
						}
						catch(Exception e)
						{
							// A failure here affects only this source's quality; the item is still
							// added below.
							e.printStackTrace();
							ErrorReporter.getInstance().report(context, e);
						}

						tasks.add(VideoItemFactory.create(src, videoUrl, sourceCode, quality, 0, posterUrl));
					}
				}
			}

		}
		catch(Exception e)
		{
			// A failure outside the quality step ends the loop, but items already collected are
			// kept and still get headers below.
			e.printStackTrace();
			ErrorReporter.getInstance().report(context, e);
		}

		// The cookie is read once and shared by all items; a null or empty cookie leaves each
		// item's cookie unset.
		String cookie = CookieManager.getInstance().getCookie(videoUrl);

		for(int i = 0; i < tasks.size(); i++)
		{
			tasks.get(i).setUserAgent(ReadingGuard.getUserAgent(context));

			if(!TextUtils.isEmpty(cookie))
			{
				tasks.get(i).setCookie(cookie);
			}
		}

		return tasks;
	}
}

/*
 * Sorts page urls into categories and turns each accepted url into a background fetch whose
 * response body goes to a category-specific parser. Every category test compares the lowercased
 * url with a pattern or host string read from RemoteSettings, so the same url can change category
 * when those settings change. enqueueDownload validates a father url, works out the request url to
 * fetch, removes duplicates through queuedUrls, and then either queues work for this
 * JobIntentService or lets VideoLinkParser load the url with a callback. onHandleWork unpacks the
 * work and calls requestAndParse, which picks headers, fetches the page, picks a parser and always
 * ends in notifyResult. notifyResult records the father url in handledUrls, passes the items to
 * DownloadTaskManager, frees the request url in queuedUrls and reports the outcome to
 * PageParseCallbacks.installed. The static flags working and jsonMode and both url lists are
 * shared by every caller and instance.
 */
package com.liulishuo.filedownloader.services;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

import com.liulishuo.filedownloader.PageParseCallbacks;
import com.liulishuo.filedownloader.vo.RetryObj;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import unnamed.VideoInfoParser;
import unnamed.JsoupVideoParser;
import unnamed.TextParser;
import unnamed.AudioStreamParser;
import unnamed.VideoUrlParser;
import unnamed.SeriesParser;
import unnamed.WebViewCookieJar;
import unnamed.ProxyVideoExtractor;
import unnamed.HtmlLinkExtractor;
import unnamed.DirectLinkParser;
import unnamed.PageLinkParser;
import unnamed.DownloadTaskManager;
import unnamed.ElementLinkParser;
import unnamed.PageLinkParser2;
import unnamed.MultiLinkParser;
import unnamed.SingleLinkParser;
import unnamed.RemoteSettings;
import unnamed.WebVideoParser;
import unnamed.LiveParser;
import unnamed.ReadingGuard;
import unnamed.VideoPageParser;
import unnamed.DurationVideoParser;
import unnamed.VideoItemFactory;
import unnamed.AudioParser;
import unnamed.VideoCardParser;
import unnamed.HtmlVideoParser;
import unnamed.VideoHostParser;
import unnamed.FeedParser;
import unnamed.PostParser;
import unnamed.VideoSourceParser;
import unnamed.ViewVideoParser;
import unnamed.VideoLinkParser;
import unnamed.VideoMimeParser;
import unnamed.ErrorReporter;
import unnamed.JsBridge;
import unnamed.BaixarParser;
import unnamed.CdnParser;
import unnamed.VideoPathParser;
import unnamed.JsonFeedParser;
import unnamed.AltDomainParser;
import unnamed.AttachmentParser;
import unnamed.FilterParser;
import unnamed.VideosPageParser;
import unnamed.PdfParser;
import unnamed.EncodedParser;

/**
 * JobIntentService runs onHandleWork on a background thread, one work item after another. Every
 * item in this class is queued under job id 1001.
 */
public class CoreService extends JobIntentService {

    /**
     * Static and shared by all callers. enqueueDownload sets it when a target request is derived
     * and when it hands a url to the callback path. It is cleared in requestAndParse's finally
     * block, in onHandleWork's catch block and in that callback.
     */
    public static boolean working = false;
    /**
     * Set by enqueueDownload when the request url is a json endpoint url. It is cleared in the
     * same places as working.
     */
    public static boolean jsonMode = false;

    /**
     * Father urls that have been through notifyResult, whether or not any items were found.
     * isHandledUrl reads it, forgetHandledUrl removes one entry and clearHandledUrls empties it.
     * Lookups scan the list, so their cost grows with its length.
     */
    private static ArrayList<String> handledUrls = new ArrayList<>();
    /**
     * Request urls (not father urls) that are queued and not yet finished. enqueueDownload returns
     * early when the derived request url is already here, so two father urls that lead to the same
     * request url are fetched once. notifyResult removes the entry.
     */
    private static ArrayList<String> queuedUrls = new ArrayList<>();


    /**
     * Like most predicates here, this one lowercases the url and calls String.matches, which must
     * match the whole string. A null or empty setting gives false, because TextUtils.isEmpty
     * treats null as empty. For example, a pattern ".*\\.mp4" would accept a url ending in ".MP4"
     * after lowercasing. The setting is read twice, first for the emptiness check and then for the
     * match.
     */
    public static boolean isDirectMediaUrl(Context context, String url) {
        return !TextUtils.isEmpty(url) && !TextUtils.isEmpty(RemoteSettings.getDirectMediaRegex(context)) &&
                url.toLowerCase().matches(RemoteSettings.getDirectMediaRegex(context));
    }

    public static boolean isEmbeddedVideoUrl(Context context, String url) {
        return !TextUtils.isEmpty(url) && !TextUtils.isEmpty(RemoteSettings.getEmbeddedVideoRegex(context)) &&
                url.toLowerCase().matches(RemoteSettings.getEmbeddedVideoRegex(context));
    }

    public static boolean isAlbumUrl(Context context, String url) {
        return !TextUtils.isEmpty(url) && !TextUtils.isEmpty(RemoteSettings.getAlbumRegex(context)) &&
                url.toLowerCase().matches(RemoteSettings.getAlbumRegex(context));
    }

    public static boolean isStreamUrl(Context context, String url) {
        return !TextUtils.isEmpty(url) && !TextUtils.isEmpty(RemoteSettings.getStreamRegex(context)) &&
                url.toLowerCase().matches(RemoteSettings.getStreamRegex(context));
    }

    /**
     * A substring test, not a regex. Only the url is lowercased, so a host string with capital
     * letters can never match.
     */
    public static boolean isJsonEndpointUrl(Context context, String url) {
        return !TextUtils.isEmpty(url) && url.toLowerCase().contains(RemoteSettings.getJsonEndpointHost(context));
    }

    public static boolean isGalleryUrl(Context context, String url) {
        return !TextUtils.isEmpty(url) && !TextUtils.isEmpty(RemoteSettings.getGalleryRegex(context)) &&
                url.toLowerCase().matches(RemoteSettings.getGalleryRegex(context));
    }

    public static boolean isPhotoUrl(Context context, String url) {
        return !TextUtils.isEmpty(url) && !TextUtils.isEmpty(RemoteSettings.getPhotoRegex(context)) &&
                url.toLowerCase().matches(RemoteSettings.getPhotoRegex(context));
    }

    public static boolean isShortVideoUrl(Context context, String url) {
        // A substring test on the lowercased url against the host string, with no check on whether
        // that string is empty.
        return !TextUtils.isEmpty(url) && url.toLowerCase().contains(RemoteSettings.getShortVideoHost(context));
    }

    /**
     * enqueueDownload returns at once for music and link urls, even though isDownloadableUrl
     * includes both categories, so neither can make a url acceptable through that entry point.
     */
    private static boolean isIgnoredUrl(Context context, String url) {
        return isMusicUrl(context, url) || isLinkUrl(context, url);
    }

    public static boolean isLiveUrl(Context context, String url) {
        return !TextUtils.isEmpty(url) && !TextUtils.isEmpty(RemoteSettings.getLiveRegex(context)) &&
                url.toLowerCase().matches(RemoteSettings.getLiveRegex(context));
    }

    public static boolean isImageUrl(Context context, String url) {
        return !TextUtils.isEmpty(url) && !TextUtils.isEmpty(RemoteSettings.getImageRegex(context)) &&
                url.toLowerCase().matches(RemoteSettings.getImageRegex(context));
    }

    public static boolean isPlaylistUrl(Context context, String url) {
        // A substring test like isShortVideoUrl's, against a separate host setting. It is used
        // only inside isAnyVideoUrl.
        return !TextUtils.isEmpty(url) && url.toLowerCase().contains(RemoteSettings.getPlaylistHost(context));
    }

    public static boolean isAudioUrl(Context context, String url) {
        return !TextUtils.isEmpty(url) && !TextUtils.isEmpty(RemoteSettings.getAudioRegex(context)) &&
                url.toLowerCase().matches(RemoteSettings.getAudioRegex(context));
    }

    public static boolean isDocumentUrl(Context context, String url) {
        return !TextUtils.isEmpty(url) && !TextUtils.isEmpty(RemoteSettings.getDocumentRegex(context)) &&
                url.toLowerCase().matches(RemoteSettings.getDocumentRegex(context));
    }

    /**
     * Two stages. The first is a block list from policy.getBlockedUrlParts(), matched as
     * case-insensitive substrings; any hit returns false before the patterns are consulted. The
     * second accepts the url if any category predicate matches. The OR chain only decides
     * acceptance: which parser runs is decided by the order in requestAndParse. A null
     * PageParseCallbacks.installed skips the block list.
     */
    public static boolean isDownloadableUrl(Context context, String url) {
        // Empty or null urls are never downloadable, so the block list and the pattern chain never
        // see them.
        if (TextUtils.isEmpty(url)) return false;
        PageParseCallbacks.Callbacks policy = PageParseCallbacks.installed;
        if (policy != null) {
            List<String> disabledUrls = policy.getBlockedUrlParts();
            if (disabledUrls != null && disabledUrls.size() > 0) {
                for (int i = 0; i < disabledUrls.size(); i++) {
                    String disabledUrl = disabledUrls.get(i);
                    // Both sides are lowercased on every pass. For example, a blocked part "AbC"
                    // rejects any url that contains "abc" anywhere, including in its query string.
                    if (url.toLowerCase().contains(disabledUrl.toLowerCase())) {
                        return false;
                    }
                }
            }
        }
        // The || chain stops at the first true test, so the order only changes how many settings
        // are read. Categories such as isTagUrl, isSubtitleUrl and isWebVideoUrl are not in this
        // list, so matching only one of them does not make a url downloadable.
        return (isXmlUrl(context, url)
                || isMangaUrl(context, url)
                || isDataUrl(context, url)
                || isHostBasedUrl(context, url)
                || isVideoContentType(context, url)
                || isShortVideoUrl(context, url)
                || isVideoMimeUrl(context, url)
                || isViewVideoUrl(context, url)
                || isLiveUrl(context, url)
                || isViewVideoPath(context, url)
                || isEmbedUrl(context, url)
                || isPageLinkUrl(context, url)
                || isTargetUrl(context, url)
                || isCdnUrl(context, url)
                || isJsonEndpointUrl(context, url)
                || isLanguageEnforcedUrl(context, url)
                || isVideoPathUrl(context, url)
                || isReelUrl(context, url)
                || isEpisodeUrl(context, url)
                || isStreamingUrl(context, url)
                || isVideoSiteUrl(context, url)
                || isFileUrl(context, url)
                || isPdfUrl(context, url)
                || isArchiveUrl(context, url)
                || isImageUrl(context, url)
                || isCompressedUrl(context, url)
                || isM3u8Url(context, url)
                || isSearchUrl(context, url)
                || isSpecialCaseUrl(context, url)
                || isContentPageUrl(context, url)
                || isJsonFeedUrl(context, url)
                || isVideoUrl(context, url)
                || isAlbumUrl(context, url)
                || isVideoHostUrl(context, url)
                || isMediaUrl(context, url)
                || isAltDomainUrl(context, url)
                || isIdentityEncodingUrl(context, url)
                || isSourceUrl(context, url)
                || isTextUrl(context, url)
                || isFeedUrl(context, url)
                || isDocumentUrl(context, url)
                || isEmbeddedVideoUrl(context, url)
                || isBinUrl(context, url)
                || isStreamUrl(context, url)
                || isBaixarPageUrl(context, url)
                || isMusicUrl(context, url)
                || isLinkUrl(context, url)
                || isAudioUrl(context, url)
                || isEncodedUrl(context, url)
                || isStoryUrl(context, url)
                || isPhotoAlbumUrl(context, url)
                || isGalleryUrl(context, url)
                || isFilterUrl(context, url)
                || isPostUrl(context, url)
                || isPhotoUrl(context, url)
                || isAudioStreamUrl(context, url)
                || isCollectionUrl(context, url)
                || isChannelUrl(context, url)
                || isSeriesUrl(context, url)
                || isPreviewUrl(context, url)
                || isAttachmentUrl(context, url)
                || isHtmlUrl(context, url)
                || isCoverUrl(context, url)
                || isProfileUrl(context, url)
                || isVideosPageUrl(context, url));
    }

    /**
     * Unlike most predicates, the regex has no emptiness guard. An empty pattern matches only the
     * empty string, and the first test already rules that out, so an empty setting gives false.
     */
    public static boolean isVideoHostUrl(Context context, String url) {
        return !TextUtils.isEmpty(url) && url.toLowerCase().matches(RemoteSettings.getVideoHostRegex(context));
    }

    /**
     * A full lowercase regex match. In requestAndParse this category sends the body to
     * VideoCardParser.
     */
    public static boolean isProfileUrl(Context context, String url) {
        return !TextUtils.isEmpty(url) && !TextUtils.isEmpty(RemoteSettings.getProfileRegex(context)) &&
                url.toLowerCase().matches(RemoteSettings.getProfileRegex(context));
    }

    /**
     * In enqueueDownload this category derives an api request url from the numeric video id. In
     * requestAndParse it adds a Referer header equal to the father url.
     */
    public static boolean isVideosPageUrl(Context context, String url) {
        return !TextUtils.isEmpty(url) && !TextUtils.isEmpty(RemoteSettings.getVideosPageRegex(context)) &&
                url.toLowerCase().matches(RemoteSettings.getVideosPageRegex(context));
    }

    /**
     * requestAndParse sends this category to HtmlVideoParser.
     */
    public static boolean isStoryUrl(Context context, String url) {
        return !TextUtils.isEmpty(url) && !TextUtils.isEmpty(RemoteSettings.getStoryRegex(context)) &&
                url.toLowerCase().matches(RemoteSettings.getStoryRegex(context));
    }

    public synchronized static void retryDownload(Context context, @NonNull RetryObj retryObj) {
        if (retryObj != null && !TextUtils.isEmpty(retryObj.getFatherUrl()))
            enqueueDownload(context, retryObj.getFatherUrl(), "", "", "", retryObj);
    }

    /**
     * A full lowercase regex match. requestAndParse sends the body to FeedParser.
     */
    public static boolean isFeedUrl(Context context, String url) {
        return !TextUtils.isEmpty(url) && !TextUtils.isEmpty(RemoteSettings.getFeedRegex(context)) &&
                url.toLowerCase().matches(RemoteSettings.getFeedRegex(context));
    }

    // Fetches the request url and hands the response body to the parser matching the father url.
    private void requestAndParse(String title, String fatherUrl, String requestUrl, RetryObj retryObj) {
        // Starts as an empty list so that notifyResult in the finally block gets a list even when
        // the request fails or throws before any parser runs. A parser may still return null,
        // which the count report and notifyResult both handle.
        List<com.liulishuo.filedownloader.vo.PageMediaItem> infoList = new ArrayList<>();
        try {
            // A new client is built for each request, with 30 s connect, read and write timeouts.
            // No connection pool is shared between requests.
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.connectTimeout(30000, TimeUnit.MILLISECONDS);
            builder.readTimeout(30000, TimeUnit.MILLISECONDS);
            builder.writeTimeout(30000, TimeUnit.MILLISECONDS);
            // These categories keep OkHttp's default cookie jar. Every other category gets a
            // WebViewCookieJar.
            boolean keepCookieJar = isPageLinkUrl(this, fatherUrl) ||
                    isHostBasedUrl(this, fatherUrl) ||
                    isTargetUrl(this, fatherUrl) ||
                    isAudioUrl(this, fatherUrl) ||
                    isPdfUrl(this, fatherUrl) ||
                    isChannelUrl(this, fatherUrl) ||
                    isHtmlUrl(this, fatherUrl);
            if (!keepCookieJar) {
                builder.cookieJar(new WebViewCookieJar());
            }
            builder.retryOnConnectionFailure(true);
            OkHttpClient client = builder.build();
            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url(requestUrl);
            // Target urls get only the Authorization header from RemoteSettings. The user-agent
            // branch below is skipped for them, so no user-agent header is added here.
            if (isTargetUrl(this, fatherUrl)) {
                requestBuilder.addHeader("Authorization", RemoteSettings.getAuthorizationHeader(this));
            } else {
                String userAgent = "";
                // The first matching category picks the user-agent source from ReadingGuard. A url
                // that is both a view-video url and an image url therefore gets getManufacturer,
                // not getDeviceIdWithSuffix.
                if (isViewVideoUrl(this, fatherUrl)) {
                    userAgent = ReadingGuard.getManufacturer(this);
                } else if (isViewVideoPath(this, fatherUrl)) {
                    userAgent = ReadingGuard.getBrand(this);
                } else if (isImageUrl(this, fatherUrl)) {
                    userAgent = ReadingGuard.getDeviceIdWithSuffix(this);
                } else if (isContentPageUrl(this, fatherUrl)) {
                    userAgent = ReadingGuard.getDeviceId(this);
                    // The JsBridge cookie is added under a header name taken from RemoteSettings,
                    // and only when the cookie is non-empty.
                    if (!TextUtils.isEmpty(JsBridge.cookie))
                        requestBuilder.addHeader(RemoteSettings.getCookieHeaderName(this), JsBridge.cookie);
                } else if (isVideoMimeUrl(this, fatherUrl)) {
                    userAgent = ReadingGuard.getModel(this);
                } else {
                    // The fallback user agent is looked up per url. The nested chain adds at most
                    // one extra header group, chosen in the order shown.
                    userAgent = ReadingGuard.lookupRegexValue(this, fatherUrl);
                    if (isIdentityEncodingUrl(this, fatherUrl)) {
                        requestBuilder.addHeader("Accept-Encoding", "identity");
                    } else if (isLanguageEnforcedUrl(this, fatherUrl)) {
                        requestBuilder.addHeader("Accept-Language", "en");
                        // Sent together with the English Accept-Language header. In
                        // requestAndParse this category is also the only one whose parser is given
                        // the request url.
                        requestBuilder.addHeader("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,image/avif,image/webp,image/apng,*/*;q=0.8,application/signed-exchange;v=b3;q=0.9");
                    } else if (isVideosPageUrl(this, fatherUrl)) {
                        requestBuilder.addHeader("Referer", fatherUrl);
                    }
                }
                // An empty result from any of the sources above falls back to the default user
                // agent, so a user-agent header is always sent for non-target urls.
                if (TextUtils.isEmpty(userAgent)) userAgent = RemoteSettings.getDefaultUserAgent(this);
                requestBuilder.addHeader(RemoteSettings.getUserAgentHeaderName(this), userAgent);
            }
            // execute() is synchronous and blocks this worker thread until the response arrives or
            // a timeout fires.
            Response response = client.newCall(requestBuilder.build()).execute();
            // A 509 answer is still parsed for video urls
            if (response.isSuccessful() || (response.code() == 509 && isVideoUrl(this, fatherUrl))) {
                // body().string() reads the whole body into memory and closes the body. A very
                // large page can therefore raise an OutOfMemoryError, which the catch for Error
                // below handles.
                String content = response.body().string();
                // XML and manga urls are checked before the main chain and both go to
                // parseVideoList.
                if (isXmlUrl(this, fatherUrl)) {
                    infoList = VideoLinkParser.parseVideoList(this, title, fatherUrl, content);
                } else if (isMangaUrl(this, fatherUrl)) {
                    infoList = VideoLinkParser.parseVideoList(this, title, fatherUrl, content);
                } else {
                    // The first branch that matches wins, so a url in several categories is parsed
                    // by the earliest one. For example, a url matching both isVideoUrl and
                    // isAlbumUrl goes to VideoUrlParser. If no branch matches, infoList stays the
                    // empty list from the start.
                    if (isViewVideoUrl(this, fatherUrl) || isEmbedUrl(this, fatherUrl) || isViewVideoPath(this, fatherUrl)) {
                        infoList = new ViewVideoParser().parse(this, title, fatherUrl, content);
                    } else if (isLiveUrl(this, fatherUrl)) {
                        infoList = new LiveParser().parseLive(this, title, fatherUrl, content);
                    } else if (isDataUrl(this, fatherUrl)) {
                        infoList = VideoLinkParser.parseJsonArrayLinks(this, title, fatherUrl, content);
                    } else if (isHostBasedUrl(this, fatherUrl)) {
                        infoList = VideoLinkParser.parseVideoArray(this, title, fatherUrl, content);
                    } else if (isVideoContentType(this, fatherUrl)) {
                        infoList = new VideoInfoParser().parseSources(this, title, fatherUrl, content);
                    } else if (isShortVideoUrl(this, fatherUrl)) {
                        infoList = VideoLinkParser.parseTimedVideosAlt(this, title, fatherUrl, content);
                    } else if (isPageLinkUrl(this, fatherUrl)) {
                        infoList = VideoLinkParser.parseEmbeddedPage(this, title, fatherUrl, content);
                    } else if (isVideoMimeUrl(this, fatherUrl)) {
                        infoList = new VideoMimeParser().parseVideoMime(this, title, fatherUrl, content);
                    } else if (isTargetUrl(this, fatherUrl)) {
                        infoList = VideoLinkParser.parseNestedJson(this, title, fatherUrl, content);
                    } else if (isCdnUrl(this, fatherUrl)) {
                        infoList = new CdnParser().parse(this, title, fatherUrl, content);
                    } else if (isJsonEndpointUrl(this, fatherUrl)) {
                        infoList = VideoLinkParser.parseTypedMedia(this, title, fatherUrl, content);
                    } else if (isLanguageEnforcedUrl(this, fatherUrl)) {
                        // This is the only parser that is given the request url as well as the
                        // father url. The request url starts with the language-enforced prefix,
                        // which enqueueDownload checks.
                        infoList = VideoLinkParser.parseVariantStreams(this, title, fatherUrl, requestUrl, content);
                    } else if (isVideoPathUrl(this, fatherUrl)) {
                        infoList = new VideoPathParser().parseVideoPath(this, title, fatherUrl, content);
                    } else if (isReelUrl(this, fatherUrl)) {
                        infoList = VideoLinkParser.parseSingleVideo(this, title, fatherUrl, content);
                    } else if (isEpisodeUrl(this, fatherUrl)) {
                        infoList = VideoLinkParser.parseTimedVideos(this, title, fatherUrl, content);
                    } else if (isStreamingUrl(this, fatherUrl)) {
                        infoList = VideoLinkParser.parseHtmlVideos(this, title, fatherUrl, content);
                    } else if (isVideoSiteUrl(this, fatherUrl) || isFileUrl(this, fatherUrl)) {
                        infoList = VideoLinkParser.parseLinkTable(this, title, fatherUrl, content);
                    } else if (isArchiveUrl(this, fatherUrl)) {
                        infoList = VideoLinkParser.parseDocumentLinks(this, title, fatherUrl, content);
                    } else if (isImageUrl(this, fatherUrl)) {
                        infoList = VideoLinkParser.parseSelectedLinks(this, title, fatherUrl, content);
                    } else if (isCompressedUrl(this, fatherUrl)) {
                        infoList = VideoLinkParser.parseHtmlSources(this, title, fatherUrl, content);
                    } else if (isM3u8Url(this, fatherUrl)) {
                        infoList = VideoLinkParser.parseQualityLinks(this, title, fatherUrl, content);
                    } else if (isSearchUrl(this, fatherUrl)) {
                        // This call passes no title, unlike the other parsers.
                        infoList = VideoLinkParser.parseJsonResponse(this, fatherUrl, content);
                    } else if (isContentPageUrl(this, fatherUrl)) {
                        infoList = new ProxyVideoExtractor().parseVideos(this, title, fatherUrl, content);
                    } else if (isJsonFeedUrl(this, fatherUrl)) {
                        infoList = new JsonFeedParser().parseJsonFeed(this, title, fatherUrl, content);
                    } else if (isVideoUrl(this, fatherUrl)) {
                        infoList = new VideoUrlParser().parseVideoUrl(this, title, fatherUrl, content);
                    } else if (isAlbumUrl(this, fatherUrl)) {
                        infoList = new WebVideoParser().extractVideos(this, title, fatherUrl, content);
                    } else if (isVideoHostUrl(this, fatherUrl)) {
                        infoList = new VideoHostParser().parseVideoHost(this, title, fatherUrl, content);
                    } else if (isMediaUrl(this, fatherUrl)) {
                        infoList = new VideoSourceParser().parseMedia(this, title, fatherUrl, content, true);
                    } else if (isSourceUrl(this, fatherUrl)) {
                        infoList = new JsoupVideoParser().parseHtmlSources(this, title, fatherUrl, content);
                    } else if (isTextUrl(this, fatherUrl)) {
                        infoList = new TextParser().parseText(this, title, fatherUrl, content);
                    } else if (isFeedUrl(this, fatherUrl)) {
                        infoList = new FeedParser().parseFeed(this, title, fatherUrl, content);
                    } else if (isDocumentUrl(this, fatherUrl)) {
                        infoList = new DurationVideoParser().extractLinks(this, title, fatherUrl, content);
                    } else if (isPdfUrl(this, fatherUrl) || isIdentityEncodingUrl(this, fatherUrl)) {
                        infoList = new PdfParser().parsePdf(this, title, fatherUrl, content);
                    } else if (isEmbeddedVideoUrl(this, fatherUrl)) {
                        infoList = new PageLinkParser().parse(this, title, fatherUrl, content);
                    } else if (isBinUrl(this, fatherUrl)) {
                        infoList = new HtmlLinkExtractor().extractLinks(this, title, fatherUrl, content);
                    } else if (isStreamUrl(this, fatherUrl) || isHtmlUrl(this, fatherUrl)) {
                        infoList = new PageLinkParser2().parseLinks(this, title, fatherUrl, content);
                    } else if (isBaixarPageUrl(this, fatherUrl)) {
                        infoList = new BaixarParser().parseBaixar(this, title, fatherUrl, content);
                    } else if (isAudioUrl(this, fatherUrl)) {
                        infoList = new AudioParser().parseAudio(this, title, fatherUrl, content);
                    } else if (isEncodedUrl(this, fatherUrl) || isChannelUrl(this, fatherUrl) || isPreviewUrl(this, fatherUrl)) {
                        infoList = new EncodedParser().parseEncoded(this, title, fatherUrl, content);
                    } else if (isAltDomainUrl(this, fatherUrl)) {
                        infoList = new AltDomainParser().parseAltDomain(this, title, fatherUrl, content);
                    } else if (isStoryUrl(this, fatherUrl)) {
                        infoList = new HtmlVideoParser().parseVideoInfos(this, title, fatherUrl, content);
                    } else if (isPhotoAlbumUrl(this, fatherUrl)) {
                        infoList = new MultiLinkParser().parseHtml(this, title, fatherUrl, content);
                    } else if (isGalleryUrl(this, fatherUrl)) {
                        infoList = new SingleLinkParser().parseHtml(this, title, fatherUrl, content);
                    } else if (isFilterUrl(this, fatherUrl)) {
                        infoList = new FilterParser().parseFiltered(this, title, fatherUrl, content);
                    } else if (isPostUrl(this, fatherUrl)) {
                        infoList = new PostParser().parsePost(this, title, fatherUrl, content);
                    } else if (isPhotoUrl(this, fatherUrl)) {
                        infoList = new VideoPageParser().extractLinks(this, title, fatherUrl, content);
                    } else if (isAudioStreamUrl(this, fatherUrl)) {
                        infoList = new AudioStreamParser().parseAudioStreams(this, title, fatherUrl, content);
                    } else if (isCollectionUrl(this, fatherUrl)) {
                        infoList = new DirectLinkParser().parse(this, title, fatherUrl, content);
                    } else if (isSeriesUrl(this, fatherUrl)) {
                        infoList = new SeriesParser().parseSeries(this, title, fatherUrl, content);
                    } else if (isAttachmentUrl(this, fatherUrl)) {
                        infoList = new AttachmentParser().parseAttachments(this, title, fatherUrl, content);
                    } else if (isCoverUrl(this, fatherUrl)) {
                        infoList = new ElementLinkParser().parseLinks(this, title, fatherUrl, content);
                    } else if (isProfileUrl(this, fatherUrl)) {
                        infoList = new VideoCardParser().parseVideos(this, title, fatherUrl, content);
                    } else if (isVideosPageUrl(this, fatherUrl)) {
                        infoList = new VideosPageParser().parseVideosPage(this, title, fatherUrl, content);
                    }
                }
                // The item count is reported before notifyResult runs in the finally block. A null
                // result counts as 0. A response that is not parsed reports no count at all.
                PageParseCallbacks.Callbacks policy = PageParseCallbacks.installed;
                if (policy != null) policy.reportMediaCount(fatherUrl, infoList == null ? 0 : infoList.size(), "");
            } else {
                // A response that is not parsed is closed here to free its connection. The parsed
                // path closes it through body().string().
                response.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        } finally {
            // The finally block runs on every path, so the request url always leaves queuedUrls
            // and the callback always hears the result, with an empty list when nothing was
            // parsed.
            notifyResult(this, fatherUrl, requestUrl, infoList, retryObj);
            // Both flags are cleared here, whichever category set them.
            working = false;
            jsonMode = false;
        }
    }

    /**
     * A full lowercase regex match. isDownloadableUrl does not test it.
     */
    public static boolean isTagUrl(Context context, String url) {
        return !TextUtils.isEmpty(url) && !TextUtils.isEmpty(RemoteSettings.getTagRegex(context)) &&
                url.toLowerCase().matches(RemoteSettings.getTagRegex(context));
    }

    public static boolean isPostUrl(Context context, String url) {
        return !TextUtils.isEmpty(url) && !TextUtils.isEmpty(RemoteSettings.getPostRegex(context)) &&
                url.toLowerCase().matches(RemoteSettings.getPostRegex(context));
    }

    public static boolean isReelUrl(Context context, String url) {
        return !TextUtils.isEmpty(url) && !TextUtils.isEmpty(RemoteSettings.getReelRegex(context)) &&
                url.toLowerCase().matches(RemoteSettings.getReelRegex(context));
    }

    /**
     * Either the host substring or the media regex is enough. Neither setting has an emptiness
     * guard.
     */
    public static boolean isMediaUrl(Context context, String url) {
        return !TextUtils.isEmpty(url) && (url.toLowerCase().contains(RemoteSettings.getMediaHost(context)) ||
                url.toLowerCase().matches(RemoteSettings.getMediaRegex(context)));
    }

    /**
     * Uses the WebView's current url and title as the father url and title, with an empty request
     * url so that one is derived. It must run on the thread that owns the WebView, as WebView
     * requires.
     */
    public static synchronized void startFromWebView(Context context, WebView webView) {
        if (webView == null) return;
        startDownload(context, webView.getUrl(), "", webView.getTitle());
    }

    public static boolean isChannelUrl(Context context, String url) {
        return !TextUtils.isEmpty(url) && !TextUtils.isEmpty(RemoteSettings.getChannelRegex(context)) &&
                url.toLowerCase().matches(RemoteSettings.getChannelRegex(context));
    }

    /**
     * videoUrl becomes the request url given to enqueueDownload. When it is empty, enqueueDownload
     * derives one or falls back to the father url. The extra url is empty and the RetryObj is new.
     */
    public synchronized static void startDownload(Context context, String fatherUrl, String videoUrl, String title) {
        enqueueDownload(context, fatherUrl, videoUrl, title, "", new RetryObj());
    }

    public static boolean isEpisodeUrl(Context context, String url) {
        return !TextUtils.isEmpty(url) && !TextUtils.isEmpty(RemoteSettings.getEpisodeRegex(context)) &&
                url.toLowerCase().matches(RemoteSettings.getEpisodeRegex(context));
    }

    /**
     * sourceUrl is passed in the extra-url slot. There it can become the request url when it is a
     * json endpoint url, or supply the target id.
     */
    public synchronized static void startDownloadWithTitle(Context context, String fatherUrl, String videoUrl, String title, String sourceUrl) {
        enqueueDownload(context, fatherUrl, videoUrl, title, sourceUrl, new RetryObj());
    }

    /**
     * Needs both the host substring and "/view_video". isVideoPageUrl is the looser host-only
     * test.
     */
    public static boolean isViewVideoUrl(Context context, String url) {
        return !TextUtils.isEmpty(url) && url.toLowerCase().contains(RemoteSettings.getViewVideoHost(context)) &&
                url.toLowerCase().contains("/view_video");
    }

    public static boolean isVideoPageUrl(Context context, String url) {
        return !TextUtils.isEmpty(url) && url.toLowerCase().contains(RemoteSettings.getViewVideoHost(context));
    }

    /**
     * The host and "/view_video" must appear next to each other. For a host setting H, the url
     * must contain H followed at once by "/view_video".
     */
    public static boolean isViewVideoPath(Context context, String url) {
        return !TextUtils.isEmpty(url) && url.toLowerCase().contains(RemoteSettings.getViewVideoPathHost(context) + "/view_video");
    }

    public static boolean isHostVideoUrl(Context context, String url) {
        return !TextUtils.isEmpty(url) && url.toLowerCase().contains(RemoteSettings.getViewVideoPathHost(context));
    }

    /**
     * The union of four host-only substring tests.
     */
    public static boolean isAnyVideoUrl(Context context, String url) {
        return isVideoPageUrl(context, url) || isPlaylistUrl(context, url) ||
                isEmbedHostUrl(context, url) || isLocaleUrl(context, url);
    }

    public static boolean isSearchUrl(Context context, String url) {
        return !TextUtils.isEmpty(url) && !TextUtils.isEmpty(RemoteSettings.getSearchRegex(context)) &&
                url.toLowerCase().matches(RemoteSettings.getSearchRegex(context));
    }

    /**
     * requestAndParse sends embed urls to ViewVideoParser, together with the two view-video
     * categories.
     */
    public static boolean isEmbedUrl(Context context, String url) {
        return !TextUtils.isEmpty(url) && url.toLowerCase().contains(RemoteSettings.getEmbedHost(context));
    }

    /**
     * Makes the same test as isEmbedUrl, against the same setting.
     */
    public static boolean isEmbedHostUrl(Context context, String url) {
        return !TextUtils.isEmpty(url) && url.toLowerCase().contains(RemoteSettings.getEmbedHost(context));
    }

    /**
     * A full lowercase regex match. enqueueDownload rejects these urls through isIgnoredUrl.
     */
    public static boolean isLinkUrl(Context context, String url) {
        return !TextUtils.isEmpty(url) && !TextUtils.isEmpty(RemoteSettings.getLinkRegex(context)) &&
                url.toLowerCase().matches(RemoteSettings.getLinkRegex(context));
    }

    /**
     * Recreates the list if it is null, ignores empty urls and adds each url once. It runs under
     * the class lock, as does forgetHandledUrl.
     */
    private static synchronized void rememberHandledUrl(String url) {
        if (handledUrls == null) handledUrls = new ArrayList<>();
        if (TextUtils.isEmpty(url)) return;
        if (!handledUrls.contains(url)) handledUrls.add(url);
    }

    /**
     * True only for urls that isDownloadableUrl accepts and that fall in none of the ten listed
     * categories. For example, a url matching only isVideoUrl gives true, but the same url also
     * matching isCdnUrl gives false.
     */
    public static boolean isFilteredDownloadable(Context context, String url) {
        boolean downloadable = isDownloadableUrl(context, url);
        if (downloadable) {
            return !(isHostBasedUrl(context, url) ||
                    isVideoContentType(context, url) ||
                    isTargetUrl(context, url) ||
                    isCdnUrl(context, url) ||
                    isJsonEndpointUrl(context, url) ||
                    isLanguageEnforcedUrl(context, url) ||
                    isSearchUrl(context, url) ||
                    isSpecialCaseUrl(context, url) ||
                    isMediaUrl(context, url) ||
                    isSourceUrl(context, url));
        }
        return false;
    }

    /**
     * Has no synchronized modifier of its own. Its only caller is enqueueDownload, which is static
     * synchronized, so it still runs under the same class lock as forgetQueuedUrl. The url is
     * never empty here, because enqueueDownload falls back to the father url first.
     */
    private static void rememberQueuedUrl(String url) {
        if (queuedUrls == null) queuedUrls = new ArrayList<>();
        if (!queuedUrls.contains(url)) queuedUrls.add(url);
    }

    /**
     * Needs the host substring and the literal "video/" in the lowercased url.
     */
    public static boolean isVideoMimeUrl(Context context, String url) {
        return !TextUtils.isEmpty(url) && url.toLowerCase().contains(RemoteSettings.getVideoMimeHost(context)) &&
                url.toLowerCase().contains("video/");
    }

    /**
     * For this category, enqueueDownload makes sure the request url ends in "/baixar".
     */
    public static boolean isBaixarPageUrl(Context context, String url) {
        return !TextUtils.isEmpty(url) && !TextUtils.isEmpty(RemoteSettings.getBaixarPageRegex(context)) &&
                url.toLowerCase().matches(RemoteSettings.getBaixarPageRegex(context));
    }

    /**
     * After this call, isHandledUrl returns false for every url until notifyResult records new
     * ones.
     */
    public static void clearHandledUrls() {
        if (handledUrls != null) handledUrls.clear();
    }

    public static boolean isMediaOrVideoUrl(Context context, String url) {
        return (isTargetUrl(context, url) || isJsonEndpointUrl(context, url));
    }

    /**
     * Called from enqueueDownload under the class lock, with the already-derived request url.
     */
    private static boolean isQueuedUrl(String url) {
        return queuedUrls != null && queuedUrls.contains(url);
    }

    // Replaces any query string with "?__a=1"
    public static String appendJsonQuery(String link) {
        if (TextUtils.isEmpty(link)) return "";
        // 63 is the character code of '?', so token is the first '?' in the link. The second test
        // always holds once token >= 0. For example, "a/b?x=1" becomes "a/b?__a=1" and "a/b"
        // becomes "a/b?__a=1". A fragment with no '?' is kept, so "a#f" becomes "a#f?__a=1".
        int token = link.indexOf(63);
        if (token >= 0 && token < link.length()) {
            return link.substring(0, token) + "?__a=1";
        }
        return link + "?__a=1";
    }

    /**
     * A substring test against the CDN host setting. requestAndParse sends the body to CdnParser.
     */
    public static boolean isCdnUrl(Context context, String url) {
        return !TextUtils.isEmpty(url) && url.toLowerCase().contains(RemoteSettings.getCdnHost(context));
    }

    /**
     * An exact, case-sensitive match against the recorded father urls.
     */
    public static boolean isHandledUrl(String url) {
        return handledUrls != null && !TextUtils.isEmpty(url) && handledUrls.contains(url);
    }

    public static boolean isVideoPathUrl(Context context, String url) {
        // The video-path host must be followed at once by "/video/".
        return !TextUtils.isEmpty(url) && url.toLowerCase().contains(RemoteSettings.getVideoPathHost(context) + "/video/");
    }

    public static boolean isStreamingUrl(Context context, String url) {
        return !TextUtils.isEmpty(url) && !TextUtils.isEmpty(RemoteSettings.getStreamingRegex(context)) &&
                url.toLowerCase().matches(RemoteSettings.getStreamingRegex(context));
    }

    /**
     * The pattern comes from ReadingGuard.getInstallId rather than RemoteSettings. An empty value
     * gives false.
     */
    public static boolean isMediaPlayerUrl(Context context, String url) {
        return !TextUtils.isEmpty(url) && !TextUtils.isEmpty(ReadingGuard.getInstallId(context)) &&
                url.toLowerCase().matches(ReadingGuard.getInstallId(context));
    }

    public static boolean isVideoSiteUrl(Context context, String url) {
        return !TextUtils.isEmpty(url) && !TextUtils.isEmpty(RemoteSettings.getVideoSiteRegex(context)) &&
                url.toLowerCase().matches(RemoteSettings.getVideoSiteRegex(context));
    }

    /**
     * In requestAndParse this category gets Accept-Encoding: identity and, unless an earlier
     * branch matches, the PdfParser.
     */
    public static boolean isIdentityEncodingUrl(Context context, String url) {
        return !TextUtils.isEmpty(url) && !TextUtils.isEmpty(RemoteSettings.getIdentityEncodingRegex(context)) &&
                url.toLowerCase().matches(RemoteSettings.getIdentityEncodingRegex(context));
    }

    /**
     * Has no emptiness guard. As with isVideoHostUrl, an empty pattern cannot match a non-empty
     * url.
     */
    public static boolean isJsonFeedUrl(Context context, String url) {
        return !TextUtils.isEmpty(url) && url.toLowerCase().matches(RemoteSettings.getJsonFeedRegex(context));
    }

    /**
     * The host test uses the lowercased url, but the two exclusions use endsWith on the url as
     * given. With a host setting H, a url that ends in H + "com" or H + "com/" is rejected, while
     * one with any path after it is accepted.
     */
    public static boolean isPageLinkUrl(Context context, String url) {
        return !TextUtils.isEmpty(url) && url.toLowerCase().contains(RemoteSettings.getPageLinkHost(context)) &&
                !url.endsWith(RemoteSettings.getPageLinkHost(context) + "com/") &&
                !url.endsWith(RemoteSettings.getPageLinkHost(context) + "com");
    }

    public static boolean isWebVideoUrl(Context context, String url) {
        // Has no emptiness guard. isDownloadableUrl does not include this category.
        return !TextUtils.isEmpty(url) && url.toLowerCase().matches(RemoteSettings.getWebVideoRegex(context));
    }

    public static boolean isLocaleUrl(Context context, String url) {
        // Uses the same host as isPageLinkUrl, without the two exclusions.
        return !TextUtils.isEmpty(url) && url.toLowerCase().contains(RemoteSettings.getPageLinkHost(context));
    }

    public static boolean isSpecialCaseUrl(Context context, String url) {
        // isDownloadableUrl accepts this category, and isFilteredDownloadable excludes it.
        return !TextUtils.isEmpty(url) && url.toLowerCase().matches(RemoteSettings.getSpecialCaseRegex(context));
    }

    public static boolean isAltDomainUrl(Context context, String url) {
        return !TextUtils.isEmpty(url) && !TextUtils.isEmpty(RemoteSettings.getAltDomainRegex(context)) &&
                url.toLowerCase().matches(RemoteSettings.getAltDomainRegex(context));
    }

    public static boolean isFilterUrl(Context context, String url) {
        return !TextUtils.isEmpty(url) && !TextUtils.isEmpty(RemoteSettings.getFilterRegex(context)) &&
                url.toLowerCase().matches(RemoteSettings.getFilterRegex(context));
    }

    public static boolean isAttachmentUrl(Context context, String url) {
        return !TextUtils.isEmpty(url) && !TextUtils.isEmpty(RemoteSettings.getAttachmentRegex(context)) &&
                url.toLowerCase().matches(RemoteSettings.getAttachmentRegex(context));
    }

    public static boolean isArchiveUrl(Context context, String url) {
        return !TextUtils.isEmpty(url) && !TextUtils.isEmpty(RemoteSettings.getArchiveRegex(context)) &&
                url.toLowerCase().matches(RemoteSettings.getArchiveRegex(context));
    }

    public static boolean isTargetUrl(Context context, String url) {
        // A substring test. In enqueueDownload, target urls may derive a request url from an id
        // and are exempt from the segmented-task skip.
        return !TextUtils.isEmpty(url) && url.toLowerCase().contains(RemoteSettings.getTargetHost(context));
    }

    public static boolean isCompressedUrl(Context context, String url) {
        return !TextUtils.isEmpty(url) && !TextUtils.isEmpty(RemoteSettings.getCompressedRegex(context)) &&
                url.toLowerCase().matches(RemoteSettings.getCompressedRegex(context));
    }

    public static boolean isEncodedUrl(Context context, String url) {
        return !TextUtils.isEmpty(url) && !TextUtils.isEmpty(RemoteSettings.getEncodedRegex(context)) &&
                url.toLowerCase().matches(RemoteSettings.getEncodedRegex(context));
    }

    /**
     * Returns false for every input.
     */
    public static boolean isDisabledUrl(Context context, String url) {
        return false;
    }

    public static boolean isHostBasedUrl(Context context, String url) {
        // The url must also be longer than 18 characters, so a host-based url of exactly 18
        // characters gives false.
        return !TextUtils.isEmpty(url) && url.toLowerCase().contains(RemoteSettings.getHostBasedDomain(context)) && url.length() > 18;
    }

    public static boolean isMusicUrl(Context context, String url) {
        return !TextUtils.isEmpty(url) && !TextUtils.isEmpty(RemoteSettings.getMusicRegex(context)) &&
                url.toLowerCase().matches(RemoteSettings.getMusicRegex(context));
    }

    public static boolean isSourceUrl(Context context, String url) {
        return !TextUtils.isEmpty(url) && !TextUtils.isEmpty(RemoteSettings.getSourceRegex(context)) &&
                url.toLowerCase().matches(RemoteSettings.getSourceRegex(context));
    }

    public static boolean isPdfUrl(Context context, String url) {
        return !TextUtils.isEmpty(url) && !TextUtils.isEmpty(RemoteSettings.getPdfRegex(context)) &&
                url.toLowerCase().matches(RemoteSettings.getPdfRegex(context));
    }

    public static boolean isFileUrl(Context context, String url) {
        return !TextUtils.isEmpty(url) && !TextUtils.isEmpty(RemoteSettings.getFileRegex(context)) &&
                url.toLowerCase().matches(RemoteSettings.getFileRegex(context));
    }

    public static boolean isSubtitleUrl(Context context, String url) {
        return !TextUtils.isEmpty(url) && !TextUtils.isEmpty(RemoteSettings.getSubtitleRegex(context)) &&
                url.toLowerCase().matches(RemoteSettings.getSubtitleRegex(context));
    }

    public static boolean isM3u8Url(Context context, String url) {
        // Returns true if either pattern matches, the one from RemoteSettings or the one from
        // ReadingGuard.getExtraInfo. Each is skipped when empty.
        if (TextUtils.isEmpty(url)) return false;
        return (!TextUtils.isEmpty(RemoteSettings.getM3u8Regex(context)) &&
                url.toLowerCase().matches(RemoteSettings.getM3u8Regex(context))) ||
                (!TextUtils.isEmpty(ReadingGuard.getExtraInfo(context)) &&
                        url.toLowerCase().matches(ReadingGuard.getExtraInfo(context)));
    }

    public static boolean isVideoContentType(Context context, String url) {
        // Needs the host substring and "video/". requestAndParse sends these urls to
        // VideoInfoParser.
        return !TextUtils.isEmpty(url) && url.toLowerCase().contains(RemoteSettings.getVideoContentHost(context)) &&
                url.toLowerCase().contains("video/");
    }

    public static boolean isDataUrl(Context context, String url) {
        return !TextUtils.isEmpty(url) && !TextUtils.isEmpty(RemoteSettings.getDataRegex(context)) &&
                url.toLowerCase().matches(RemoteSettings.getDataRegex(context));
    }

    public static boolean isTextUrl(Context context, String url) {
        return !TextUtils.isEmpty(url) && !TextUtils.isEmpty(RemoteSettings.getTextRegex(context)) &&
                url.toLowerCase().matches(RemoteSettings.getTextRegex(context));
    }

    public static boolean isAudioStreamUrl(Context context, String url) {
        return !TextUtils.isEmpty(url) && !TextUtils.isEmpty(RemoteSettings.getAudioStreamRegex(context)) &&
                url.toLowerCase().matches(RemoteSettings.getAudioStreamRegex(context));
    }

    public static boolean isVideoUrl(Context context, String url) {
        return !TextUtils.isEmpty(url) && !TextUtils.isEmpty(RemoteSettings.getVideoRegex(context)) &&
                url.toLowerCase().matches(RemoteSettings.getVideoRegex(context));
    }

    public static boolean isMangaUrl(Context context, String url) {
        return !TextUtils.isEmpty(url) && !TextUtils.isEmpty(RemoteSettings.getMangaRegex(context)) &&
                url.toLowerCase().matches(RemoteSettings.getMangaRegex(context));
    }

    /**
     * The host match is necessary but not sufficient: the answer is
     * policy.handlesLanguageEnforcedHost(), and false when PageParseCallbacks.installed is null.
     * The same url can therefore change category at runtime.
     */
    public static boolean isLanguageEnforcedUrl(Context context, String url) {
        // The policy is asked only after the host test passes. Without a host match the answer is
        // false whatever the policy says.
        if (!TextUtils.isEmpty(url) && url.toLowerCase().contains(RemoteSettings.getLanguageEnforcedHost(context))) {
            PageParseCallbacks.Callbacks policy = PageParseCallbacks.installed;
            if (policy != null) return policy.handlesLanguageEnforcedHost();
        }
        return false;
    }

    public static boolean isPreviewUrl(Context context, String url) {
        return !TextUtils.isEmpty(url) && !TextUtils.isEmpty(RemoteSettings.getPreviewRegex(context)) &&
                url.toLowerCase().matches(RemoteSettings.getPreviewRegex(context));
    }

    public static boolean isContentPageUrl(Context context, String url) {
        // The regex is tested on the lowercased url, but "/content/" is tested on the url as
        // given. A url containing "/Content/" can pass the regex and still fail here.
        return !TextUtils.isEmpty(url) && !TextUtils.isEmpty(RemoteSettings.getContentPageRegex(context)) &&
                url.toLowerCase().matches(RemoteSettings.getContentPageRegex(context)) &&
                url.contains("/content/");
    }

    public static boolean isSeriesUrl(Context context, String url) {
        return !TextUtils.isEmpty(url) && !TextUtils.isEmpty(RemoteSettings.getSeriesRegex(context)) &&
                url.toLowerCase().matches(RemoteSettings.getSeriesRegex(context));
    }

    public static boolean isCollectionUrl(Context context, String url) {
        return !TextUtils.isEmpty(url) && !TextUtils.isEmpty(RemoteSettings.getCollectionRegex(context)) &&
                url.toLowerCase().matches(RemoteSettings.getCollectionRegex(context));
    }

    public static boolean isXmlUrl(Context context, String url) {
        return !TextUtils.isEmpty(url) && !TextUtils.isEmpty(RemoteSettings.getXmlRegex(context)) &&
                url.toLowerCase().matches(RemoteSettings.getXmlRegex(context));
    }

    public static boolean isCoverUrl(Context context, String url) {
        return !TextUtils.isEmpty(url) && !TextUtils.isEmpty(RemoteSettings.getCoverRegex(context)) &&
                url.toLowerCase().matches(RemoteSettings.getCoverRegex(context));
    }

    public static boolean isBinUrl(Context context, String url) {
        return !TextUtils.isEmpty(url) && !TextUtils.isEmpty(RemoteSettings.getBinRegex(context)) &&
                url.toLowerCase().matches(RemoteSettings.getBinRegex(context));
    }

    /**
     * requestAndParse sends this category to MultiLinkParser.
     */
    public static boolean isPhotoAlbumUrl(Context context, String url) {
        return !TextUtils.isEmpty(url) && !TextUtils.isEmpty(RemoteSettings.getPhotoAlbumRegex(context)) &&
                url.toLowerCase().matches(RemoteSettings.getPhotoAlbumRegex(context));
    }

    /**
     * Html urls keep the default cookie jar in requestAndParse and share PageLinkParser2 with
     * stream urls.
     */
    public static boolean isHtmlUrl(Context context, String url) {
        return !TextUtils.isEmpty(url) && !TextUtils.isEmpty(RemoteSettings.getHtmlRegex(context)) &&
                url.toLowerCase().matches(RemoteSettings.getHtmlRegex(context));
    }

    /**
     * url is the father url, sourceUrl is the request url to fetch (may be empty so that one is
     * derived), and sourceUrl2 is an extra url. Some checks return silently, sending no callback.
     * Others call notifyResult with an empty list, so the caller hears of the failure.
     */
    public static synchronized void enqueueDownload(Context context, String url, String sourceUrl, String title, String sourceUrl2, RetryObj retryObj){
        if(context == null) return;
        if(TextUtils.isEmpty(url)) return;
        if(isIgnoredUrl(context, url)) return;
        // The bare json-endpoint address is accepted only when an extra url is supplied. That
        // extra url then becomes the request url further down.
        if(url.equals("https://www." + RemoteSettings.getJsonEndpointHost(context))){
            if(TextUtils.isEmpty(sourceUrl2)) return;
        }
        // Search urls need an explicit request url. The father url alone is not enough.
        if(isSearchUrl(context, url)){
            if(TextUtils.isEmpty(sourceUrl)) return;
        }
        // When DownloadTaskManager already holds a segmented task for this url, the call is
        // dropped silently. The four listed kinds of url are exempt.
        if(DownloadTaskManager.getInstance().hasSegmentedTask(url)){
            if(!url.contains(RemoteSettings.getHostBasedDomain(context) + "/home") &&
                    !isLanguageEnforcedUrl(context, url) &&
                    !url.contains(RemoteSettings.getTargetHost(context)) &&
                    !url.contains(RemoteSettings.getJsonEndpointHost(context)))return;
        }
        if(url.contains(RemoteSettings.getHostBasedDomain(context))){
            if(TextUtils.isEmpty(sourceUrl)){
                try {
                    // Takes the first run of four or more digits after the domain as the id. For
                    // example, a path starting with /01234/ gives id 1234, because parseLong drops
                    // leading zeros. More than 19 digits overflow a long, and the
                    // NumberFormatException is caught below.
                    Pattern pattern = Pattern.compile("\\w{4,5}://" + RemoteSettings.getHostBasedDomain(context) + "/(\\d{4,}).*");
                    Matcher matcher = pattern.matcher(url);
                    if (matcher.find()) {
                        long mediaId = Long.parseLong(matcher.group(1));
                        sourceUrl = RemoteSettings.getHostBasedRequestPrefix(context) + mediaId;
                    }
                    // No id was found, so the caller is told at once, with an empty list.
                    if(TextUtils.isEmpty(sourceUrl)){
                        notifyResult(context, url, sourceUrl, new ArrayList<>(), retryObj);
                        return;
                    }
                }catch (Exception e){
                    notifyResult(context, url, sourceUrl, new ArrayList<>(), retryObj);
                    e.printStackTrace();
                    return;
                }
            }
        }
        // Set only when a target id was turned into a request url. It decides whether working is
        // raised below.
        boolean targetWorking = false;
        if(isTargetUrl(context, url)){
            PageParseCallbacks.Callbacks policy = PageParseCallbacks.installed;
            // When policy.usesTwitterApi() is false, the target id is looked up in the extra url
            // first and then in the father url. An id of 0 means none was found. working is set to
            // true once the request url is queued, before the service runs, and is cleared in
            // requestAndParse's finally block.
            if (policy != null && !policy.usesTwitterApi()) {
                // An explicit request url skips the id lookup.
                if (TextUtils.isEmpty(sourceUrl)) {
                    long phpId = VideoLinkParser.parseTimestampMillis(context, sourceUrl2);
                    if (phpId == 0) {
                        phpId = VideoLinkParser.parseTimestampMillis(context, url);
                    }
                    if (phpId == 0) {
                        notifyResult(context, url, "", new ArrayList<>(), retryObj);
                        return;
                    }
                    targetWorking = true;
                    sourceUrl = RemoteSettings.getTargetRequestPrefix(context) + phpId;
                }
            }
        }
        // A json-endpoint extra url replaces any request url, including one derived above from a
        // host-based id or a target id.
        if(isJsonEndpointUrl(context, sourceUrl2)){
            sourceUrl = sourceUrl2;
        }else if(isContentPageUrl(context, url)){
            try {
                // Takes the alphanumeric id after "/content/". For example, ".../content/Ab12?x"
                // gives id "Ab12", and the request url becomes the origin from
                // VideoItemFactory.getOrigin plus "/api/v3/videoplaylist/Ab12". A match replaces
                // any request url the caller gave.
                Pattern pattern = Pattern.compile("/content/([A-Za-z0-9]+)");
                Matcher matcher = pattern.matcher(url);
                if (matcher.find()) {
                    String mediaId = matcher.group(1);
                    String host = VideoItemFactory.getOrigin(url);
                    sourceUrl = host + "/api/v3/videoplaylist/" + mediaId;
                }
                if(TextUtils.isEmpty(sourceUrl)){
                    notifyResult(context, url, sourceUrl, new ArrayList<>(), retryObj);
                    return;
                }
            }catch (Exception e){
                notifyResult(context, url, sourceUrl, new ArrayList<>(), retryObj);
                e.printStackTrace();
                return;
            }
        }else if(isBaixarPageUrl(context, url)){
            // Adds the suffix only once. A url ".../p" becomes ".../p/baixar", and a url already
            // ending in "/baixar" is used unchanged.
            if (url.endsWith("/baixar")) sourceUrl = url;
            else sourceUrl = url + "/baixar";
        }else if(isVideosPageUrl(context, url)){
            // The id must be followed by a slash. ".../videos/42/slug" gives the origin plus
            // "/api/videofile.php?video_id=42". ".../videos/42" does not match, so the father url
            // is fetched instead.
            Pattern pattern = Pattern.compile("/videos/([0-9]+)/");
            Matcher matcher = pattern.matcher(url);
            if (matcher.find()) {
                String videoId = matcher.group(1);
                String host = VideoItemFactory.getOrigin(url);
                sourceUrl = host + "/api/videofile.php?video_id=" + videoId;
            }
        }
        // When nothing supplied or derived a request url, the father url itself is fetched.
        if(TextUtils.isEmpty(sourceUrl)) {
            sourceUrl = url;
        }
        if(isJsonEndpointUrl(context, sourceUrl)) {
            // Json-endpoint requests always have their query string replaced, whether the request
            // url was given, derived or the father url.
            sourceUrl = appendJsonQuery(sourceUrl);
        }
        // Duplicates are found by request url and dropped silently. The earlier request's
        // notifyResult is the only report the caller gets.
        if(isQueuedUrl(sourceUrl)) return;
        if(isLanguageEnforcedUrl(context, url)){
            // A language-enforced father url needs a request url with the configured prefix. When
            // the request url fell back to the father url, the father url itself must start with
            // that prefix.
            if(!sourceUrl.startsWith(RemoteSettings.getLanguageEnforcedRequestPrefix(context))){
                notifyResult(context, url, sourceUrl, new ArrayList<>(), retryObj);
                return;
            }
        }
        if(TextUtils.isEmpty(title)) {
            title = "";
        }
        // Acceptance is checked on the father url only after the request url has been derived.
        // Earlier steps may therefore already have sent an empty notifyResult for a url that would
        // be rejected here.
        if (!isDownloadableUrl(context, url)){
            return;
        }
        // Recorded before the work is handed off. notifyResult removes it again when the work
        // finishes, fails or cannot be queued.
        rememberQueuedUrl(sourceUrl);
        if (targetWorking) working = true;
        if (isJsonEndpointUrl(context, sourceUrl)) jsonMode = true;
        if(isTargetUrl(context, url)){
            PageParseCallbacks.Callbacks policy = PageParseCallbacks.installed;
            // When policy.usesTwitterApi() is true, target urls bypass the service. VideoLinkParser
            // loads them and the callback does the notifyResult and count reporting that
            // requestAndParse does otherwise, clearing working first.
            if (policy != null && policy.usesTwitterApi()) {
                working = true;
                // The anonymous callback can only capture effectively final locals. retryObj
                // already qualifies because this method never reassigns it.
                final String finalUrl = url;
                final String finalSourceUrl = sourceUrl;
                final Context finalContext = context;
                VideoLinkParser.fetchTwitterMedia(context, title, url, sourceUrl2, new VideoLinkParser.ResultCallback() {
                    @Override
                    public void onResult(List<com.liulishuo.filedownloader.vo.PageMediaItem> taskList) {
                        working = false;
                        notifyResult(finalContext, finalUrl, finalSourceUrl, taskList, retryObj);
                        PageParseCallbacks.Callbacks cb = PageParseCallbacks.installed;
                        if (cb != null) {
                            cb.reportMediaCount(finalUrl, taskList != null ? taskList.size() : 0, "");
                        }
                    }
                });
                return;
            }
        }
        try {
            // These extra keys must match the ones read in onHandleWork. RetryObj travels as a
            // Serializable extra.
            Intent intent = new Intent(context, CoreService.class);
            intent.putExtra("father_url", url);
            intent.putExtra("request_url", sourceUrl);
            intent.putExtra("title", title);
            intent.putExtra("retryObj", retryObj);
            // JobIntentService needs the same job id for all work queued to one service class, so
            // every request uses 1001.
            JobIntentService.enqueueWork(context, CoreService.class, 1001, intent);
        } catch (Exception e) {
            e.printStackTrace();
            // If queuing fails, the empty notifyResult still removes the request url from
            // queuedUrls, so the same url can be queued again later.
            notifyResult(context, url, sourceUrl, new ArrayList<>(), retryObj);
        }
    }

    /**
     * Called from the worker thread, from the callback path and from enqueueDownload's early
     * exits. The order matters: items reach DownloadTaskManager before the callback, so a listener
     * can already see them.
     */
    public static void notifyResult(Context context, String fatherUrl, String requestUrl, List<com.liulishuo.filedownloader.vo.PageMediaItem> taskList, RetryObj retryObj){
        rememberHandledUrl(fatherUrl);
        DownloadTaskManager.getInstance().enqueueAll(context, fatherUrl, taskList);
        List<com.liulishuo.filedownloader.vo.PageMediaItem> handled = taskList;
        if (isLanguageEnforcedUrl(context, fatherUrl)) {
            // For language-enforced urls, success is judged by all the tasks DownloadTaskManager
            // holds for the father url, not only this batch. A batch that adds nothing can still
            // count as a success.
            handled = DownloadTaskManager.getInstance().getTasks(fatherUrl);
        }
        // The url removed must be the same string that enqueueDownload recorded, or the entry
        // would stay and block later requests for it. Both requestAndParse and the callback path
        // pass that same request url.
        forgetQueuedUrl(requestUrl);
        PageParseCallbacks.Callbacks callback = PageParseCallbacks.installed;
        if (callback != null) {
            // The boolean is true only when at least one item is known. A null or empty list
            // reports false.
            callback.onPageParsed(fatherUrl, handled != null && handled.size() > 0, retryObj);
        }
    }

    private static synchronized void forgetQueuedUrl(String url) {
        // Runs under the class lock, so it cannot overlap with enqueueDownload's duplicate check
        // and insert.
        if (queuedUrls == null || TextUtils.isEmpty(url)) return;
        queuedUrls.remove(url);
    }

    /**
     * Lets a father url be processed again after it was recorded as handled.
     */
    public static synchronized void forgetHandledUrl(String url) {
        if (TextUtils.isEmpty(url) || handledUrls == null) return;
        handledUrls.remove(url);
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        // Returns without doing anything when there is no intent.
        if (intent == null) return;
        try {
            String title = intent.getStringExtra("title");
            String fatherUrl = intent.getStringExtra("father_url");
            String requestUrl = intent.getStringExtra("request_url");
            // Work queued without a RetryObj extra gets a new one, so later code never sees null.
            RetryObj retryObj = (RetryObj) intent.getSerializableExtra("retryObj");
            if (retryObj == null) retryObj = new RetryObj();
            // Work without both urls returns without calling requestAndParse, so no notifyResult
            // is sent for it.
            if (TextUtils.isEmpty(fatherUrl) || TextUtils.isEmpty(requestUrl)) return;
            requestAndParse(title, fatherUrl, requestUrl, retryObj);
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.getInstance().report(this, e);
            working = false;
            jsonMode = false;
        }
    }
}

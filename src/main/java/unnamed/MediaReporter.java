/*
 * Sorts download and page links into categories with CoreService checks and records usage events
 * about them. logEvent sends a percentage-sampled share of events to Firebase Analytics and also
 * writes each event line to CrashReporter and ErrorReporter. reportDownloadTask and
 * reportRecordByLink each walk an ordered chain of URL tests and emit events for the first
 * category that matches. Long strings are cut by firstChunk, secondChunk and thirdChunk into
 * pieces that reportPairs pairs with keys and sends as one multi-parameter event. A few lifecycle
 * methods call FirebaseLogger directly with no sampling and no local copy. The class keeps no
 * state of its own; every member is static.
 */
package unnamed;

import android.content.Context;
import android.supprot.design.widgit.vo.Record;
import android.text.TextUtils;

import com.torsavia.xplayer.StringCipher;
import com.liulishuo.filedownloader.services.CoreService;
import com.obrobex.firebase_analytics.FirebaseLogger;
import com.obrobex.firebase_analytics.PageViewLogger;

import java.util.Random;

public class MediaReporter {
    /**
     * Sends one lifecycle event straight to FirebaseLogger, skipping the sampling in logEvent and
     * the CrashReporter and ErrorReporter copies. The same one-element array is passed as both
     * keys and values, and its only slot is null.
     */
    public static void logStartupEvent(Context context) {
        String[] params = new String[1];
        FirebaseLogger.logEvent(context, StringCipher.decrypt(""), params, params);
    }

    /**
     * Same pattern as logStartupEvent: one direct, unsampled event with a shared null-filled
     * parameter array, under its own StringCipher.decrypt event name.
     */
    public static void logResumeEvent(Context context) {
        String[] params = new String[1];
        FirebaseLogger.logEvent(context, StringCipher.decrypt(""), params, params);
    }

    /**
     * Reports a download link in two independent steps: category events from the if chain, then an
     * optional full-link report. Only the first matching branch of the chain fires, so branch
     * order decides the category. For example, a link that passes both isAudioUrl and isImageUrl
     * is counted only by the isAudioUrl branch, because that branch is tested first. A link
     * matching no test produces no category event but can still reach the second step.
     */
    public static void reportDownloadTask(Context context, String link, int i, String taskTag) {
        // TextUtils.isEmpty is true for null as well as for "", so the toLowerCase calls below
        // never see a null link.
        if (TextUtils.isEmpty(link)) {
            return;
        }
        // Classify the link and report it under the matching event
        if (link.toLowerCase().contains(RemoteSettings.getHostKeyword(context) + StringCipher.decrypt(""))
                || link.toLowerCase().contains(RemoteSettings.getAltHostKeyword(context) + StringCipher.decrypt(""))
                || CoreService.isAnyVideoUrl(context, link)) {
            // In the condition above, only the two keyword tests use the lowercased link, built
            // from RemoteSettings keywords plus a StringCipher.decrypt suffix. The CoreService
            // tests receive link exactly as passed. Every branch calls reportLinkWithIndex with a
            // category prefix joined to taskTag, so one match yields two logEvent calls.
            reportLinkWithIndex(context, StringCipher.decrypt("") + taskTag, i);
        } else if (CoreService.isAudioUrl(context, link)) {
            reportLinkWithIndex(context, StringCipher.decrypt("") + taskTag, i);
        } else if (CoreService.isChannelUrl(context, link)) {
            reportLinkWithIndex(context, StringCipher.decrypt("") + taskTag, i);
        } else if (CoreService.isVideoSiteUrl(context, link) || CoreService.isFileUrl(context, link)) {
            reportLinkWithIndex(context, StringCipher.decrypt("") + taskTag, i);
        } else if (CoreService.isHtmlUrl(context, link)) {
            reportLinkWithIndex(context, StringCipher.decrypt("") + taskTag, i);
        } else if (CoreService.isVideoMimeUrl(context, link)) {
            reportLinkWithIndex(context, StringCipher.decrypt("") + taskTag, i);
        } else if (CoreService.isVideoUrl(context, link)) {
            reportLinkWithIndex(context, StringCipher.decrypt("") + taskTag, i);
        } else if (CoreService.isXmlUrl(context, link)) {
            reportLinkWithIndex(context, StringCipher.decrypt("") + taskTag, i);
        } else if (CoreService.isMangaUrl(context, link)) {
            reportLinkWithIndex(context, StringCipher.decrypt("") + taskTag, i);
        } else if (CoreService.isTargetUrl(context, link)) {
            reportLinkWithIndex(context, StringCipher.decrypt("") + taskTag, i);
        } else if (CoreService.isDataUrl(context, link)) {
            reportLinkWithIndex(context, StringCipher.decrypt("") + taskTag, i);
        } else if (CoreService.isImageUrl(context, link)) {
            reportLinkWithIndex(context, StringCipher.decrypt("") + taskTag, i);
        } else if (CoreService.isLanguageEnforcedUrl(context, link)) {
            reportLinkWithIndex(context, StringCipher.decrypt("") + taskTag, i);
        } else if (CoreService.isMediaOrVideoUrl(context, link)) {
            reportLinkWithIndex(context, StringCipher.decrypt("") + taskTag, i);
        } else if (CoreService.isJsonEndpointUrl(context, link)) {
            reportLinkWithIndex(context, StringCipher.decrypt("") + taskTag, i);
        } else if (CoreService.isHostBasedUrl(context, link)) {
            reportLinkWithIndex(context, StringCipher.decrypt("") + taskTag, i);
        } else if (CoreService.isVideoContentType(context, link)) {
            reportLinkWithIndex(context, StringCipher.decrypt("") + taskTag, i);
        } else if (CoreService.isShortVideoUrl(context, link)) {
            reportLinkWithIndex(context, StringCipher.decrypt("") + taskTag, i);
        } else if (CoreService.isCdnUrl(context, link)) {
            reportLinkWithIndex(context, StringCipher.decrypt("") + taskTag, i);
        } else if (CoreService.isViewVideoPath(context, link) || CoreService.isViewVideoUrl(context, link)) {
            reportLinkWithIndex(context, StringCipher.decrypt("") + taskTag, i);
        } else if (CoreService.isContentPageUrl(context, link)) {
            reportLinkWithIndex(context, StringCipher.decrypt("") + taskTag, i);
        } else if (CoreService.isVideoPathUrl(context, link)) {
            reportLinkWithIndex(context, StringCipher.decrypt("") + taskTag, i);
        } else if (CoreService.isReelUrl(context, link)) {
            reportLinkWithIndex(context, StringCipher.decrypt("") + taskTag, i);
        } else if (CoreService.isEpisodeUrl(context, link)) {
            reportLinkWithIndex(context, StringCipher.decrypt("") + taskTag, i);
        } else if (CoreService.isStreamingUrl(context, link)) {
            reportLinkWithIndex(context, StringCipher.decrypt("") + taskTag, i);
        } else if (CoreService.isArchiveUrl(context, link)) {
            reportLinkWithIndex(context, StringCipher.decrypt("") + taskTag, i);
        } else if (CoreService.isCompressedUrl(context, link)) {
            reportLinkWithIndex(context, StringCipher.decrypt("") + taskTag, i);
        } else if (CoreService.isM3u8Url(context, link)) {
            reportLinkWithIndex(context, StringCipher.decrypt("") + taskTag, i);
        } else if (CoreService.isEmbedUrl(context, link)) {
            reportLinkWithIndex(context, StringCipher.decrypt("") + taskTag, i);
        } else if (CoreService.isWebVideoUrl(context, link)) {
            reportLinkWithIndex(context, StringCipher.decrypt("") + taskTag, i);
        } else if (CoreService.isSearchUrl(context, link)) {
            reportLinkWithIndex(context, StringCipher.decrypt("") + taskTag, i);
        } else if (CoreService.isJsonFeedUrl(context, link)) {
            reportLinkWithIndex(context, StringCipher.decrypt("") + taskTag, i);
        } else if (CoreService.isPageLinkUrl(context, link)) {
            reportLinkWithIndex(context, StringCipher.decrypt("") + taskTag, i);
        } else if (CoreService.isAlbumUrl(context, link)) {
            reportLinkWithIndex(context, StringCipher.decrypt("") + taskTag, i);
        } else if (CoreService.isVideoHostUrl(context, link)) {
            reportLinkWithIndex(context, StringCipher.decrypt("") + taskTag, i);
        } else if (CoreService.isMediaUrl(context, link)) {
            reportLinkWithIndex(context, StringCipher.decrypt("") + taskTag, i);
        } else if (CoreService.isSourceUrl(context, link)) {
            reportLinkWithIndex(context, StringCipher.decrypt("") + taskTag, i);
        } else if (CoreService.isTextUrl(context, link)) {
            reportLinkWithIndex(context, StringCipher.decrypt("") + taskTag, i);
        } else if (CoreService.isDirectMediaUrl(context, link)) {
            reportLinkWithIndex(context, StringCipher.decrypt("") + taskTag, i);
        } else if (CoreService.isEmbedHostUrl(context, link)) {
            reportLinkWithIndex(context, StringCipher.decrypt("") + taskTag, i);
        } else if (CoreService.isHostVideoUrl(context, link)) {
            reportLinkWithIndex(context, StringCipher.decrypt("") + taskTag, i);
        } else if (CoreService.isFeedUrl(context, link)) {
            reportLinkWithIndex(context, StringCipher.decrypt("") + taskTag, i);
        } else if (CoreService.isDocumentUrl(context, link)) {
            reportLinkWithIndex(context, StringCipher.decrypt("") + taskTag, i);
        } else if (CoreService.isPdfUrl(context, link) || CoreService.isIdentityEncodingUrl(context, link)) {
            reportLinkWithIndex(context, StringCipher.decrypt("") + taskTag, i);
        } else if (CoreService.isVideosPageUrl(context, link)) {
            reportLinkWithIndex(context, StringCipher.decrypt("") + taskTag, i);
        } else if (CoreService.isEmbeddedVideoUrl(context, link)) {
            reportLinkWithIndex(context, StringCipher.decrypt("") + taskTag, i);
        } else if (CoreService.isBinUrl(context, link)) {
            reportLinkWithIndex(context, StringCipher.decrypt("") + taskTag, i);
        } else if (CoreService.isBaixarPageUrl(context, link)) {
            reportLinkWithIndex(context, StringCipher.decrypt("") + taskTag, i);
        } else if (CoreService.isEncodedUrl(context, link)) {
            reportLinkWithIndex(context, StringCipher.decrypt("") + taskTag, i);
        } else if (CoreService.isPreviewUrl(context, link)) {
            reportLinkWithIndex(context, StringCipher.decrypt("") + taskTag, i);
        } else if (CoreService.isAltDomainUrl(context, link)) {
            reportLinkWithIndex(context, StringCipher.decrypt("") + taskTag, i);
        } else if (CoreService.isStoryUrl(context, link)) {
            reportLinkWithIndex(context, StringCipher.decrypt("") + taskTag, i);
        } else if (CoreService.isPhotoAlbumUrl(context, link)) {
            reportLinkWithIndex(context, StringCipher.decrypt("") + taskTag, i);
        } else if (CoreService.isGalleryUrl(context, link)) {
            reportLinkWithIndex(context, StringCipher.decrypt("") + taskTag, i);
        } else if (CoreService.isFilterUrl(context, link)) {
            reportLinkWithIndex(context, StringCipher.decrypt("") + taskTag, i);
        } else if (CoreService.isPostUrl(context, link)) {
            reportLinkWithIndex(context, StringCipher.decrypt("") + taskTag, i);
        } else if (CoreService.isLocaleUrl(context, link)) {
            reportLinkWithIndex(context, StringCipher.decrypt("") + taskTag, i);
        } else if (CoreService.isPhotoUrl(context, link)) {
            reportLinkWithIndex(context, StringCipher.decrypt("") + taskTag, i);
        } else if (CoreService.isTagUrl(context, link)) {
            reportLinkWithIndex(context, StringCipher.decrypt("") + taskTag, i);
        } else if (CoreService.isAudioStreamUrl(context, link)) {
            reportLinkWithIndex(context, StringCipher.decrypt("") + taskTag, i);
        }
        // Runs whether or not any category matched. !(i > 0) passes for zero and for negative i,
        // so only non-positive indexes continue. The link must also pass
        // RemoteConfigCache.containsAllowedText before anything is sent.
        if (!(i > 0) && RemoteConfigCache.containsAllowedText(context, link)) {
            // Long links of this kind carry a known prefix that is stripped before reporting
            if (CoreService.isHostBasedUrl(context, link) && link.length() > 90) {
                // Only the length of the concatenated prefix matters here: that many leading
                // characters are removed, whatever they are. Because the check above requires more
                // than 90 characters, the start index stays inside the string for any prefix
                // length up to 91.
                link = link.substring((StringCipher.decrypt("") + RemoteSettings.getPrefixSegment(context) + StringCipher.decrypt("")).length());
            }
            // The possibly shortened link is sent whole as one value. reportChunks then sends it
            // again as a host plus two pieces, which together cover at most its first 198
            // characters.
            logEvent(context, StringCipher.decrypt(""), link);
            reportChunks(context, link);
        }
    }

    /**
     * Delegates with an empty tag. reportRecordByLink never reads its tag parameter, so calling
     * either method logs the same events.
     */
    public static void reportRecord(Context context, Record record, int i) {
        reportRecordByLink(context, record, i, "");
    }

    /**
     * Classifies record.getFatherLink() through its own ordered chain, which differs from the one
     * in reportDownloadTask. isImageUrl sits later here, and isPdfUrl and isIdentityEncodingUrl
     * are separate branches. isCollectionUrl, isSeriesUrl, isAttachmentUrl, isCoverUrl,
     * isProfileUrl, isSpecialCaseUrl and isMusicUrl appear only in this chain. Each branch logs a
     * single event whose value is a label with getIndexSuffix(i) appended; if no test matches,
     * nothing is logged.
     */
    public static void reportRecordByLink(Context context, Record record, int i, String tag) {
        // Guards only context and record. A null father link is handed to the CoreService tests
        // unchanged.
        if (context == null || record == null) {
            return;
        }
        // getFatherLink is called afresh for each test until one matches, so a link reaching a
        // late branch is fetched many times in one call.
        if (CoreService.isVideoSiteUrl(context, record.getFatherLink())) {
            logEvent(context, StringCipher.decrypt(""), StringCipher.decrypt("") + getIndexSuffix(i));
        } else if (CoreService.isFileUrl(context, record.getFatherLink())) {
            logEvent(context, StringCipher.decrypt(""), StringCipher.decrypt("") + getIndexSuffix(i));
        } else if (CoreService.isCollectionUrl(context, record.getFatherLink())) {
            logEvent(context, StringCipher.decrypt(""), StringCipher.decrypt("") + getIndexSuffix(i));
        } else if (CoreService.isSeriesUrl(context, record.getFatherLink())) {
            logEvent(context, StringCipher.decrypt(""), StringCipher.decrypt("") + getIndexSuffix(i));
        } else if (CoreService.isAttachmentUrl(context, record.getFatherLink())) {
            logEvent(context, StringCipher.decrypt(""), StringCipher.decrypt("") + getIndexSuffix(i));
        } else if (CoreService.isAudioUrl(context, record.getFatherLink())) {
            logEvent(context, StringCipher.decrypt(""), StringCipher.decrypt("") + getIndexSuffix(i));
        } else if (CoreService.isCoverUrl(context, record.getFatherLink())) {
            logEvent(context, StringCipher.decrypt(""), StringCipher.decrypt("") + getIndexSuffix(i));
        } else if (CoreService.isHtmlUrl(context, record.getFatherLink())) {
            logEvent(context, StringCipher.decrypt(""), StringCipher.decrypt("") + getIndexSuffix(i));
        } else if (CoreService.isVideoMimeUrl(context, record.getFatherLink())) {
            logEvent(context, StringCipher.decrypt(""), StringCipher.decrypt("") + getIndexSuffix(i));
        } else if (CoreService.isMangaUrl(context, record.getFatherLink())) {
            logEvent(context, StringCipher.decrypt(""), StringCipher.decrypt("") + getIndexSuffix(i));
        } else if (CoreService.isXmlUrl(context, record.getFatherLink())) {
            logEvent(context, StringCipher.decrypt(""), StringCipher.decrypt("") + getIndexSuffix(i));
        } else if (CoreService.isChannelUrl(context, record.getFatherLink())) {
            logEvent(context, StringCipher.decrypt(""), StringCipher.decrypt("") + getIndexSuffix(i));
        } else if (CoreService.isTargetUrl(context, record.getFatherLink())) {
            logEvent(context, StringCipher.decrypt(""), StringCipher.decrypt("") + getIndexSuffix(i));
        } else if (CoreService.isDataUrl(context, record.getFatherLink())) {
            logEvent(context, StringCipher.decrypt(""), StringCipher.decrypt("") + getIndexSuffix(i));
        } else if (CoreService.isLanguageEnforcedUrl(context, record.getFatherLink())) {
            logEvent(context, StringCipher.decrypt(""), StringCipher.decrypt("") + getIndexSuffix(i));
        } else if (CoreService.isMediaOrVideoUrl(context, record.getFatherLink())) {
            logEvent(context, StringCipher.decrypt(""), StringCipher.decrypt("") + getIndexSuffix(i));
        } else if (CoreService.isJsonEndpointUrl(context, record.getFatherLink())) {
            logEvent(context, StringCipher.decrypt(""), StringCipher.decrypt("") + getIndexSuffix(i));
        } else if (CoreService.isHostBasedUrl(context, record.getFatherLink())) {
            logEvent(context, StringCipher.decrypt(""), StringCipher.decrypt("") + getIndexSuffix(i));
        } else if (CoreService.isVideoContentType(context, record.getFatherLink())) {
            logEvent(context, StringCipher.decrypt(""), StringCipher.decrypt("") + getIndexSuffix(i));
        } else if (CoreService.isShortVideoUrl(context, record.getFatherLink())) {
            logEvent(context, StringCipher.decrypt(""), StringCipher.decrypt("") + getIndexSuffix(i));
        } else if (CoreService.isCdnUrl(context, record.getFatherLink())) {
            logEvent(context, StringCipher.decrypt(""), StringCipher.decrypt("") + getIndexSuffix(i));
        } else if (CoreService.isViewVideoPath(context, record.getFatherLink()) || CoreService.isViewVideoUrl(context, record.getFatherLink())) {
            logEvent(context, StringCipher.decrypt(""), StringCipher.decrypt("") + getIndexSuffix(i));
        } else if (CoreService.isContentPageUrl(context, record.getFatherLink())) {
            logEvent(context, StringCipher.decrypt(""), StringCipher.decrypt("") + getIndexSuffix(i));
        } else if (CoreService.isVideoPathUrl(context, record.getFatherLink())) {
            logEvent(context, StringCipher.decrypt(""), StringCipher.decrypt("") + getIndexSuffix(i));
        } else if (CoreService.isReelUrl(context, record.getFatherLink())) {
            logEvent(context, StringCipher.decrypt(""), StringCipher.decrypt("") + getIndexSuffix(i));
        } else if (CoreService.isImageUrl(context, record.getFatherLink())) {
            logEvent(context, StringCipher.decrypt(""), StringCipher.decrypt("") + getIndexSuffix(i));
        } else if (CoreService.isEpisodeUrl(context, record.getFatherLink())) {
            logEvent(context, StringCipher.decrypt(""), StringCipher.decrypt("") + getIndexSuffix(i));
        } else if (CoreService.isStreamingUrl(context, record.getFatherLink())) {
            logEvent(context, StringCipher.decrypt(""), StringCipher.decrypt("") + getIndexSuffix(i));
        } else if (CoreService.isArchiveUrl(context, record.getFatherLink())) {
            logEvent(context, StringCipher.decrypt(""), StringCipher.decrypt("") + getIndexSuffix(i));
        } else if (CoreService.isCompressedUrl(context, record.getFatherLink())) {
            logEvent(context, StringCipher.decrypt(""), StringCipher.decrypt("") + getIndexSuffix(i));
        } else if (CoreService.isM3u8Url(context, record.getFatherLink())) {
            logEvent(context, StringCipher.decrypt(""), StringCipher.decrypt("") + getIndexSuffix(i));
        } else if (CoreService.isEmbedUrl(context, record.getFatherLink())) {
            logEvent(context, StringCipher.decrypt(""), StringCipher.decrypt("") + getIndexSuffix(i));
        } else if (CoreService.isWebVideoUrl(context, record.getFatherLink())) {
            logEvent(context, StringCipher.decrypt(""), StringCipher.decrypt("") + getIndexSuffix(i));
        } else if (CoreService.isSearchUrl(context, record.getFatherLink())) {
            logEvent(context, StringCipher.decrypt(""), StringCipher.decrypt("") + getIndexSuffix(i));
        } else if (CoreService.isJsonFeedUrl(context, record.getFatherLink())) {
            logEvent(context, StringCipher.decrypt(""), StringCipher.decrypt("") + getIndexSuffix(i));
        } else if (CoreService.isPageLinkUrl(context, record.getFatherLink())) {
            logEvent(context, StringCipher.decrypt(""), StringCipher.decrypt("") + getIndexSuffix(i));
        } else if (CoreService.isAlbumUrl(context, record.getFatherLink())) {
            logEvent(context, StringCipher.decrypt(""), StringCipher.decrypt("") + getIndexSuffix(i));
        } else if (CoreService.isVideoHostUrl(context, record.getFatherLink())) {
            logEvent(context, StringCipher.decrypt(""), StringCipher.decrypt("") + getIndexSuffix(i));
        } else if (CoreService.isMediaUrl(context, record.getFatherLink())) {
            logEvent(context, StringCipher.decrypt(""), StringCipher.decrypt("") + getIndexSuffix(i));
        } else if (CoreService.isSourceUrl(context, record.getFatherLink())) {
            logEvent(context, StringCipher.decrypt(""), StringCipher.decrypt("") + getIndexSuffix(i));
        } else if (CoreService.isTextUrl(context, record.getFatherLink())) {
            logEvent(context, StringCipher.decrypt(""), StringCipher.decrypt("") + getIndexSuffix(i));
        } else if (CoreService.isProfileUrl(context, record.getFatherLink())) {
            logEvent(context, StringCipher.decrypt(""), StringCipher.decrypt("") + getIndexSuffix(i));
        } else if (CoreService.isDirectMediaUrl(context, record.getFatherLink())) {
            logEvent(context, StringCipher.decrypt(""), StringCipher.decrypt("") + getIndexSuffix(i));
        } else if (CoreService.isEmbedHostUrl(context, record.getFatherLink())) {
            logEvent(context, StringCipher.decrypt(""), StringCipher.decrypt("") + getIndexSuffix(i));
        } else if (CoreService.isHostVideoUrl(context, record.getFatherLink())) {
            logEvent(context, StringCipher.decrypt(""), StringCipher.decrypt("") + getIndexSuffix(i));
        } else if (CoreService.isFeedUrl(context, record.getFatherLink())) {
            logEvent(context, StringCipher.decrypt(""), StringCipher.decrypt("") + getIndexSuffix(i));
        } else if (CoreService.isSpecialCaseUrl(context, record.getFatherLink())) {
            logEvent(context, StringCipher.decrypt(""), StringCipher.decrypt("") + getIndexSuffix(i));
        } else if (CoreService.isDocumentUrl(context, record.getFatherLink())) {
            logEvent(context, StringCipher.decrypt(""), StringCipher.decrypt("") + getIndexSuffix(i));
        } else if (CoreService.isPdfUrl(context, record.getFatherLink())) {
            logEvent(context, StringCipher.decrypt(""), StringCipher.decrypt("") + getIndexSuffix(i));
        } else if (CoreService.isVideosPageUrl(context, record.getFatherLink())) {
            logEvent(context, StringCipher.decrypt(""), StringCipher.decrypt("") + getIndexSuffix(i));
        } else if (CoreService.isEmbeddedVideoUrl(context, record.getFatherLink())) {
            logEvent(context, StringCipher.decrypt(""), StringCipher.decrypt("") + getIndexSuffix(i));
        } else if (CoreService.isBinUrl(context, record.getFatherLink())) {
            logEvent(context, StringCipher.decrypt(""), StringCipher.decrypt("") + getIndexSuffix(i));
        } else if (CoreService.isBaixarPageUrl(context, record.getFatherLink())) {
            logEvent(context, StringCipher.decrypt(""), StringCipher.decrypt("") + getIndexSuffix(i));
        } else if (CoreService.isEncodedUrl(context, record.getFatherLink())) {
            logEvent(context, StringCipher.decrypt(""), StringCipher.decrypt("") + getIndexSuffix(i));
        } else if (CoreService.isPreviewUrl(context, record.getFatherLink())) {
            logEvent(context, StringCipher.decrypt(""), StringCipher.decrypt("") + getIndexSuffix(i));
        } else if (CoreService.isAltDomainUrl(context, record.getFatherLink())) {
            logEvent(context, StringCipher.decrypt(""), StringCipher.decrypt("") + getIndexSuffix(i));
        } else if (CoreService.isStoryUrl(context, record.getFatherLink())) {
            logEvent(context, StringCipher.decrypt(""), StringCipher.decrypt("") + getIndexSuffix(i));
        } else if (CoreService.isPhotoAlbumUrl(context, record.getFatherLink())) {
            logEvent(context, StringCipher.decrypt(""), StringCipher.decrypt("") + getIndexSuffix(i));
        } else if (CoreService.isMusicUrl(context, record.getFatherLink())) {
            logEvent(context, StringCipher.decrypt(""), StringCipher.decrypt("") + getIndexSuffix(i));
        } else if (CoreService.isIdentityEncodingUrl(context, record.getFatherLink())) {
            logEvent(context, StringCipher.decrypt(""), StringCipher.decrypt("") + getIndexSuffix(i));
        } else if (CoreService.isGalleryUrl(context, record.getFatherLink())) {
            logEvent(context, StringCipher.decrypt(""), StringCipher.decrypt("") + getIndexSuffix(i));
        } else if (CoreService.isFilterUrl(context, record.getFatherLink())) {
            logEvent(context, StringCipher.decrypt(""), StringCipher.decrypt("") + getIndexSuffix(i));
        } else if (CoreService.isPostUrl(context, record.getFatherLink())) {
            logEvent(context, StringCipher.decrypt(""), StringCipher.decrypt("") + getIndexSuffix(i));
        } else if (CoreService.isLocaleUrl(context, record.getFatherLink())) {
            logEvent(context, StringCipher.decrypt(""), StringCipher.decrypt("") + getIndexSuffix(i));
        } else if (CoreService.isPhotoUrl(context, record.getFatherLink())) {
            logEvent(context, StringCipher.decrypt(""), StringCipher.decrypt("") + getIndexSuffix(i));
        } else if (CoreService.isTagUrl(context, record.getFatherLink())) {
            logEvent(context, StringCipher.decrypt(""), StringCipher.decrypt("") + getIndexSuffix(i));
        } else if (CoreService.isAudioStreamUrl(context, record.getFatherLink())) {
            logEvent(context, StringCipher.decrypt(""), StringCipher.decrypt("") + getIndexSuffix(i));
        }
    }

    /**
     * Nested ternary mapping of the index: 0, 1 and 2 each select their own suffix. Every other
     * value, including negatives and anything from 3 up, shares the innermost one. For example, i
     * = 2 takes the middle branch, while i = 7 and i = -1 produce the same suffix.
     */
    private static String getIndexSuffix(int i) {
        return i != 0 ? i != 1 ? i != 2 ? StringCipher.decrypt("") : StringCipher.decrypt("") : StringCipher.decrypt("") : StringCipher.decrypt("");
    }

    // The chunk helpers split long text into pieces that fit analytics parameter limits
    private static String firstChunk(String text) {
        // Returns at most 99 characters, indexes 0 to 98. Text shorter than 100 comes back whole,
        // so a 99-character string is returned unchanged, while a 150-character string is cut to
        // its first 99. Null or empty input yields "" rather than null.
        try {
            if (TextUtils.isEmpty(text)) {
                return "";
            }
            // Mind the boundary: a string of exactly 100 characters loses its last character here,
            // and secondChunk returns that single character from index 99.
            return text.length() < 100 ? text : text.substring(0, 99);
        } catch (Exception e) {
            e.printStackTrace();
            // Every failure path returns "", so callers building parameter arrays get empty
            // strings from these helpers, never null.
            return "";
        }
    }

    private static String secondChunk(String text) {
        try {
            // Covers indexes 99 to 197, starting exactly where firstChunk stops. A 250-character
            // text gives substring(99, 198), which is 99 characters. A 120-character text gives
            // its last 21 characters, and anything under 100 gives "".
            return (TextUtils.isEmpty(text) || text.length() < 100) ? "" : text.length() > 198 ? text.substring(99, 198) : text.substring(99);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    private static String thirdChunk(String text) {
        try {
            // Covers indexes 198 to 295, which is 98 characters, one fewer than the other pieces;
            // anything from index 296 on is dropped. A 400-character text gives substring(198,
            // 296) and loses its final 104 characters. A 199-character text gives just the
            // character at index 198.
            return (TextUtils.isEmpty(text) || text.length() < 199) ? "" : text.length() > 296 ? text.substring(198, 296) : text.substring(198);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Rating prompt events use literal names through logEvent, so unlike the lifecycle events they
     * are sampled and mirrored to CrashReporter and ErrorReporter.
     */
    public static void logRateShown(Context context) {
        logEvent(context, "rate", "show");
    }

    public static void logRateAccepted(Context context) {
        logEvent(context, "rate", "accept");
    }

    /**
     * Direct, unsampled lifecycle event with a single null parameter, like logStartupEvent.
     */
    public static void logPauseEvent(Context context) {
        String[] params = new String[1];
        FirebaseLogger.logEvent(context, StringCipher.decrypt(""), params, params);
    }

    /**
     * Direct, unsampled lifecycle event with a single null parameter, like logStartupEvent.
     */
    public static void logStopEvent(Context context) {
        String[] params = new String[1];
        FirebaseLogger.logEvent(context, StringCipher.decrypt(""), params, params);
    }

    /**
     * Sends nine key/value pairs in one event: url's host, two url pieces covering up to 198
     * characters, then three pieces each of text and extra covering up to 296 characters apiece.
     * Keys and values pair by position, so both arrays must keep the same length and order.
     */
    public static void reportSplitText(Context context, String url, String text, String extra) {
        reportPairs(context, StringCipher.decrypt(""), new String[]{StringCipher.decrypt(""), StringCipher.decrypt(""), StringCipher.decrypt(""), StringCipher.decrypt(""), StringCipher.decrypt(""), StringCipher.decrypt(""), StringCipher.decrypt(""), StringCipher.decrypt(""), StringCipher.decrypt("")}, new String[]{CurrentPageHelper.getHostPart(url), firstChunk(url), secondChunk(url), firstChunk(text), secondChunk(text), thirdChunk(text), firstChunk(extra), secondChunk(extra), thirdChunk(extra)});
    }

    /**
     * Same nine-pair layout as reportSplitText, under its own event and key names.
     */
    public static void reportSplitTextAlt(Context context, String url, String text, String extra) {
        reportPairs(context, StringCipher.decrypt(""), new String[]{StringCipher.decrypt(""), StringCipher.decrypt(""), StringCipher.decrypt(""), StringCipher.decrypt(""), StringCipher.decrypt(""), StringCipher.decrypt(""), StringCipher.decrypt(""), StringCipher.decrypt(""), StringCipher.decrypt("")}, new String[]{CurrentPageHelper.getHostPart(url), firstChunk(url), secondChunk(url), firstChunk(text), secondChunk(text), thirdChunk(text), firstChunk(extra), secondChunk(extra), thirdChunk(extra)});
    }

    /**
     * Six pairs: url's host, two url pieces, and three text pieces. As in the nine-pair methods,
     * each key must sit at the same index as its value.
     */
    public static void reportTwoSegments(Context context, String url, String text) {
        reportPairs(context, StringCipher.decrypt(""), new String[]{StringCipher.decrypt(""), StringCipher.decrypt(""), StringCipher.decrypt(""), StringCipher.decrypt(""), StringCipher.decrypt(""), StringCipher.decrypt("")}, new String[]{CurrentPageHelper.getHostPart(url), firstChunk(url), secondChunk(url), firstChunk(text), secondChunk(text), thirdChunk(text)});
    }

    /**
     * Same six-pair layout as reportTwoSegments, with its own event and key names.
     */
    public static void reportTwoSegmentsAlt(Context context, String url, String text) {
        reportPairs(context, StringCipher.decrypt(""), new String[]{StringCipher.decrypt(""), StringCipher.decrypt(""), StringCipher.decrypt(""), StringCipher.decrypt(""), StringCipher.decrypt(""), StringCipher.decrypt("")}, new String[]{CurrentPageHelper.getHostPart(url), firstChunk(url), secondChunk(url), firstChunk(text), secondChunk(text), thirdChunk(text)});
    }

    /**
     * A null context or empty event returns before anything is recorded. Analytics receive the
     * event only when a random draw falls under getBatchSize percent. A batch size of 25 sends
     * about one call in four, 0 sends none, and 100 or more sends every call.
     */
    public static void logEvent(Context context, String event, String value) {
        if (context == null || TextUtils.isEmpty(event)) {
            return;
        }
        // Only a configured percentage of events is sent to analytics
        if (new Random().nextDouble() * 100.0d < RemoteConfigCache.getBatchSize(context)) {
            FirebaseLogger.logSelectContent(context, event, value);
        }
        // Both writes sit outside the sampling test, so every call that passes the guard is
        // recorded here even when analytics skip it. Java string concatenation turns a null value
        // into the text "null".
        CrashReporter.writeLine(context, event + StringCipher.decrypt("") + value);
        ErrorReporter.getInstance().report(context, event + StringCipher.decrypt("") + value);
    }

    /**
     * Returns early on null context and on null or empty keys or values, then samples with
     * Math.random against the same getBatchSize percentage as logEvent. The arrays must be the
     * same length. With fewer values than keys, the loop throws after the analytics call may
     * already have run, the catch prints it, and no CrashReporter line is written.
     */
    private static void reportPairs(Context context, String event, String[] keys, String[] values) {
        if (context == null) {
            return;
        }
        try {
            if (keys == null || keys.length == 0) {
                return;
            }
            if (values == null || values.length == 0) {
                return;
            }
            // Unlike logEvent, this path sends no copy to ErrorReporter; the only local record is
            // the CrashReporter line below.
            if (Math.random() * 100.0d < RemoteConfigCache.getBatchSize(context)) {
                FirebaseLogger.logEvent(context, event, keys, values);
            }
            StringBuilder sb = new StringBuilder();
            // Builds key, separator, value for every key with no delimiter between pairs, so all
            // pairs run together in one line.
            for (int i = 0; i < keys.length; i++) {
                sb.append(keys[i]);
                sb.append(StringCipher.decrypt(""));
                sb.append(values[i]);
            }
            CrashReporter.writeLine(context, sb.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Drops null or empty values before logging. reportMessage below has no such check and
     * forwards whatever it receives to logEvent.
     */
    public static void reportIfNotEmpty(Context context, String value) {
        if (TextUtils.isEmpty(value)) {
            return;
        }
        logEvent(context, StringCipher.decrypt(""), value);
    }

    public static void reportMessage(Context context, String message) {
        logEvent(context, StringCipher.decrypt(""), message);
    }

    /**
     * Another nine-pair report with the same positional layout as reportSplitText: host, two url
     * pieces, three text pieces and three extra pieces.
     */
    public static void reportSplitTextThird(Context context, String url, String text, String extra) {
        reportPairs(context, StringCipher.decrypt(""), new String[]{StringCipher.decrypt(""), StringCipher.decrypt(""), StringCipher.decrypt(""), StringCipher.decrypt(""), StringCipher.decrypt(""), StringCipher.decrypt(""), StringCipher.decrypt(""), StringCipher.decrypt(""), StringCipher.decrypt("")}, new String[]{CurrentPageHelper.getHostPart(url), firstChunk(url), secondChunk(url), firstChunk(text), secondChunk(text), thirdChunk(text), firstChunk(extra), secondChunk(extra), thirdChunk(extra)});
    }

    /**
     * Emits two events per match. The first goes under event, with one of two values chosen by
     * whether i is positive. The second goes under event plus a suffix and carries i as decimal
     * text, so i = 3 sends "3" and i = -1 sends "-1".
     */
    private static void reportLinkWithIndex(Context context, String event, int i) {
        logEvent(context, event, StringCipher.decrypt(i > 0 ? "" : ""));
        logEvent(context, event + StringCipher.decrypt(""), "" + i);
    }

    /**
     * Three pairs: url's host and its first two pieces, so characters from index 198 onward are
     * never sent.
     */
    public static void reportChunks(Context context, String url) {
        reportPairs(context, StringCipher.decrypt(""), new String[]{StringCipher.decrypt(""), StringCipher.decrypt(""), StringCipher.decrypt("")}, new String[]{CurrentPageHelper.getHostPart(url), firstChunk(url), secondChunk(url)});
    }

    /**
     * Six-pair layout identical to reportTwoSegments, with its own event and key names.
     */
    public static void reportTwoSegmentsB(Context context, String url, String text) {
        reportPairs(context, StringCipher.decrypt(""), new String[]{StringCipher.decrypt(""), StringCipher.decrypt(""), StringCipher.decrypt(""), StringCipher.decrypt(""), StringCipher.decrypt(""), StringCipher.decrypt("")}, new String[]{CurrentPageHelper.getHostPart(url), firstChunk(url), secondChunk(url), firstChunk(text), secondChunk(text), thirdChunk(text)});
    }

    /**
     * Six-pair layout identical to reportTwoSegments, with its own event and key names.
     */
    public static void reportTwoSegmentsC(Context context, String url, String text) {
        reportPairs(context, StringCipher.decrypt(""), new String[]{StringCipher.decrypt(""), StringCipher.decrypt(""), StringCipher.decrypt(""), StringCipher.decrypt(""), StringCipher.decrypt(""), StringCipher.decrypt("")}, new String[]{CurrentPageHelper.getHostPart(url), firstChunk(url), secondChunk(url), firstChunk(text), secondChunk(text), thirdChunk(text)});
    }

    /**
     * Writes message to three places with no sampling and no empty check: a page view through
     * PageViewLogger, ErrorReporter with "" + message (which turns null into "null"), and a raw
     * CrashReporter line.
     */
    public static void logAndStore(Context context, String message) {
        PageViewLogger.logPageView(context, message);
        ErrorReporter.getInstance().report(context, "" + message);
        CrashReporter.writeLine(context, message);
    }

    /**
     * Direct, unsampled lifecycle event with a single null parameter, like the other lifecycle
     * methods.
     */
    public static void logExitEvent(Context context) {
        String[] params = new String[1];
        FirebaseLogger.logEvent(context, StringCipher.decrypt(""), params, params);
    }
}

package com.liulishuo.filedownloader.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.webkit.CookieManager;
import android.webkit.WebView;

import org.robolectric.RuntimeEnvironment;

import com.liulishuo.filedownloader.vo.PageMediaItem;

import example.videosite.VideoSite;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.DownloadTaskManager;
import unnamed.VideoWebChromeClient;

/**
 * Video detection, one kind of page each: the browser hands a page url to CoreService, the job
 * fetches the page from the video site on this machine and the site rules pick the parser; the
 * test reads the list the download drawer shows for the page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = RecordingJobScheduler.class)
public class CoreServiceTest {
    private static VideoSite site;
    private Application app;

    @BeforeClass
    public static void startSite() throws Exception {
        site = new VideoSite(new File(CoreServiceTest.class.getResource("/site").toURI()));
        File rules = File.createTempFile("site-rules", ".json");
        rules.deleteOnExit();
        String template = new String(Files.readAllBytes(new File(CoreServiceTest.class.getResource("/site-rules.json").toURI()).toPath()), StandardCharsets.UTF_8);
        Files.write(rules.toPath(), site.fill(template).getBytes(StandardCharsets.UTF_8));
        System.setProperty("site.rules", rules.getPath());
    }

    @AfterClass
    public static void stopSite() {
        site.stop();
        System.clearProperty("site.rules");
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        RecordingJobScheduler.work.clear();
    }

    /** Runs the job CoreService enqueued, as the system would, and returns the drawer's list for the page. */
    private List<String> runJob(String pageUrl) {
        Intent work = RecordingJobScheduler.work.poll();
        assertTrue("no job enqueued for " + pageUrl, work != null);
        Robolectric.setupService(CoreService.class).onHandleWork(work);
        List<String> links = new ArrayList<>();
        for (PageMediaItem item : DownloadTaskManager.getInstance().getSortedTasks(pageUrl)) links.add(item.getUrl());
        return links;
    }

    /** As WebPlayerBridge hands a page over. */
    private List<String> detect(String path) {
        String pageUrl = site.getBaseUrl() + path;
        CoreService.startDownload(app, pageUrl, "", "page title");
        return runJob(pageUrl);
    }

    @Test
    public void videoPageOpenedInTheBrowserListsItsTwoSources() {
        String pageUrl = site.getBaseUrl() + "/view_video/two.html";
        WebView webView = new WebView(app);
        webView.loadUrl(pageUrl);
        new VideoWebChromeClient().onProgressChanged(webView, 30);
        List<String> links = runJob(pageUrl);
        assertEquals(2, links.size());
        assertTrue(links.contains(site.getBaseUrl() + "/media/clip-720p.mp4"));
        PageMediaItem best = DownloadTaskManager.getInstance().getSortedTasks(pageUrl).get(0);
        assertEquals(720, best.getQuality());
        assertEquals("Two clips", best.getTitle());
        assertEquals(site.getBaseUrl() + "/img/poster.jpg", best.getThumbnail());
    }

    @Test
    public void pageWithoutMediaEndsWithNothingFound() {
        assertEquals(0, detect("/view_video/none.html").size());
        assertTrue(CoreService.isHandledUrl(site.getBaseUrl() + "/view_video/none.html"));
    }

    @Test
    public void videosPageIsAskedThroughItsVideoFileApi() {
        List<String> links = detect("/videos/7/a-clip");
        assertEquals(site.getBaseUrl() + "/media/seven-1080p.mp4", links.get(0));
        assertEquals(2, links.size());
    }

    @Test
    public void jsonFeedListsItsMediaEntries() {
        List<String> links = detect("/feeds/list.json");
        assertEquals(2, links.size());
        assertTrue(links.contains(site.getBaseUrl() + "/media/second/index.m3u8"));
    }

    @Test
    public void rssFeedListsWhatItsEntriesEnclose() {
        String pageUrl = site.getBaseUrl() + "/rss/news.xml";
        assertEquals(2, detect("/rss/news.xml").size());
        PageMediaItem audio = DownloadTaskManager.getInstance().getTasks(pageUrl).get(0);
        assertEquals("Morning show", audio.getTitle());
        assertEquals(3, audio.getFileType());
    }

    @Test
    public void textPageListsEachLinkOnce() {
        // The browser holds cookies of the site, one a bare name without a value.
        CookieManager.getInstance().setCookie(site.getBaseUrl(), "seen=1");
        CookieManager.getInstance().setCookie(site.getBaseUrl(), "consent");
        List<String> links = detect("/notes/links.txt");
        assertEquals(2, links.size());
        assertTrue(links.contains("http://" + site.getHost() + "/media/b.webm"));
    }

    @Test
    public void encodedPageListsItsLinkBesideALonePercentSign() {
        assertEquals(Arrays.asList(site.getBaseUrl() + "/media/sale.mp4"), detect("/enc/sale.html"));
    }

    @Test
    public void livePageListsItsStreamOnly() {
        List<String> links = detect("/live/channel.html");
        assertEquals(1, links.size());
        assertEquals(site.getBaseUrl() + "/media/live/one.m3u8", links.get(0));
    }

    @Test
    public void outgoingLinkIsRefused() {
        CoreService.startDownload(app, site.getBaseUrl() + "/out/somewhere.html", "", "");
        assertTrue(RecordingJobScheduler.work.isEmpty());
    }

    @Test
    public void pageAskedTwiceIsFetchedOnceAndAMissingOneCanBeAskedAgain() {
        String pageUrl = site.getBaseUrl() + "/view_video/gone.html";
        CoreService.startDownload(app, pageUrl, "", "");
        assertEquals(0, detect("/view_video/gone.html").size());
        assertTrue(RecordingJobScheduler.work.isEmpty());
        CoreService.startDownload(app, pageUrl, "", "");
        assertEquals(1, RecordingJobScheduler.work.size());
    }
}

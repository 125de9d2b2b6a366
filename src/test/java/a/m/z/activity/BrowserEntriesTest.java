package a.m.z.activity;

import static a.m.z.activity.BrowserScreen.page;
import static a.m.z.activity.BrowserScreen.webView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.SearchManager;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import browser.app.ChromeApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The ways into the browser besides the player's "Downloader" entry: the download service's
 * notification, and a link or a web search another app hands over.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowserEntriesTest {

    @Test
    public void theDownloadNotificationOpensTheBrowser() {
        ChromeApp app = (ChromeApp) RuntimeEnvironment.getApplication();
        Notification notification = app.getNotification();
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        MainActivity browser = BrowserScreen.start(open).get();
        assertEquals("about:blank", page(browser).getLastLoadedUrl());
    }

    @Test
    public void aLinkFromAnotherAppOpensInANewTab() {
        ActivityController<MainActivity> screen = BrowserScreen.start(
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com/first")));
        MainActivity browser = screen.get();
        assertEquals("https://example.com/first", page(browser).getLastLoadedUrl());
        WebView first = webView(browser);

        screen.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com/second")));
        assertNotSame(first, webView(browser));
        assertEquals("https://example.com/second", page(browser).getLastLoadedUrl());
    }

    @Test
    public void aWebSearchFromAnotherAppRunsInTheTab() {
        Intent search = new Intent(Intent.ACTION_WEB_SEARCH).putExtra(SearchManager.QUERY, "cat videos");
        ActivityController<MainActivity> screen = BrowserScreen.start(search);
        assertEquals("https://www.google.com/search?q=cat+videos", page(screen.get()).getLastLoadedUrl());
        WebView tab = webView(screen.get());

        screen.newIntent(new Intent(Intent.ACTION_WEB_SEARCH).putExtra(SearchManager.QUERY, "dog videos"));
        assertSame(tab, webView(screen.get()));
        assertEquals("https://www.google.com/search?q=dog+videos", page(screen.get()).getLastLoadedUrl());
    }
}

package a.m.z.activity;

import static a.m.z.activity.BrowserScreen.page;
import static a.m.z.activity.BrowserScreen.settle;
import static a.m.z.activity.BrowserScreen.webView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.GridView;

import a.m.z.R;
import android.os.Environment;
import android.supprot.design.widgit.view.CommonSearchView;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import a.m.z.vi.activity.GuideActivity;
import a.m.z.vi.activity.PromotoActivity;

import org.robolectric.shadows.ShadowStatFs;

import unnamed.WebPlayerBridge;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import example.videosite.VideoSite;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.shadows.ShadowDialog;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class BrowserTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void aTypedAddressOrSearchLoadsInTheTab() {
        MainActivity browser = BrowserScreen.open();
        assertEquals("about:blank", page(browser).getLastLoadedUrl());

        EditText search = browser.findViewById(R.id.search_view);
        search.setText("example.com");
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        settle(100);
        assertEquals("http://example.com/", page(browser).getLastLoadedUrl());
        assertTrue(page(browser).getLastAdditionalHttpHeaders().containsKey("X-Requested-With"));
        page(browser).getWebChromeClient().onReceivedTitle(webView(browser), "Example Domain");
        assertEquals("Example Domain", ((Toolbar) browser.findViewById(R.id.y2)).getTitle().toString());

        search.setText("cat videos");
        browser.findViewById(R.id.search_go).performClick();
        assertEquals("https://www.google.com/search?q=cat+videos", page(browser).getLastLoadedUrl());
        assertEquals("", search.getText().toString());
    }

    @Test
    public void theDesktopSiteItemSwitchesTheUserAgentAndReloads() {
        MainActivity browser = BrowserScreen.open();
        Toolbar toolbar = browser.findViewById(R.id.y2);
        String mobile = webView(browser).getSettings().getUserAgentString();
        assertFalse(toolbar.getMenu().findItem(R.id.t).isChecked());

        shadowOf(browser).clickMenuItem(R.id.t);
        settle(100);
        assertNotEquals(mobile, webView(browser).getSettings().getUserAgentString());
        assertEquals(1, page(browser).getReloadInvocations());
        assertTrue(toolbar.getMenu().findItem(R.id.t).isChecked());
    }

    @Test
    public void theSettingsApplyWhenTheBrowserComesBack() {
        ActivityController<MainActivity> screen = BrowserScreen.start(
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        assertTrue(CookieManager.getInstance().acceptCookie());

        shadowOf(screen.get()).clickMenuItem(R.id.action_settings);
        Intent open = shadowOf(screen.get()).getNextStartedActivity();
        screen.pause().stop();
        PreferActivity settings = Robolectric.buildActivity(PreferActivity.class, open).setup().get();
        settings.findViewById(R.id.pref_cookies).performClick();
        settings.findViewById(R.id.pref_javascript).performClick();
        settings.findViewById(R.id.pref_do_not_track).performClick();
        settings.finish();
        screen.restart().resume();
        settle(100);
        assertFalse(CookieManager.getInstance().acceptCookie());
        assertFalse(webView(screen.get()).getSettings().getJavaScriptEnabled());
        EditText search = screen.get().findViewById(R.id.search_view);
        search.setText("example.com");
        screen.get().findViewById(R.id.search_go).performClick();
        assertEquals("1", page(screen.get()).getLastAdditionalHttpHeaders().get("DNT"));
    }

    @Test
    public void exitClearsTheBrowsingDataAndTheNextStartReopensTheTabs() {
        MainActivity browser = BrowserScreen.open();
        webView(browser).loadUrl("https://example.com/page");
        WebView left = webView(browser);

        shadowOf(browser).clickMenuItem(R.id.action_exit);
        assertTrue(browser.isFinishing());
        assertTrue(shadowOf(left).wasClearCacheCalled());

        MainActivity again = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
        assertEquals("https://example.com/page", page(again).getLastLoadedUrl());
    }

    @Test
    public void thePageIconTintsTheToolbar() {
        MainActivity browser = BrowserScreen.open();
        Toolbar toolbar = browser.findViewById(R.id.y2);
        int before = ((ColorDrawable) toolbar.getBackground()).getColor();
        Bitmap icon = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        icon.eraseColor(Color.RED);

        page(browser).getWebChromeClient().onReceivedIcon(webView(browser), icon);
        settle(500);
        int after = ((ColorDrawable) toolbar.getBackground()).getColor();
        assertNotEquals(before, after);
        assertEquals(after, browser.getWindow().getStatusBarColor());
    }

    @Test
    public void theHomeGridOpensASiteInTheTab() {
        MainActivity browser = BrowserScreen.open();
        GridView grid = browser.findViewById(R.id.source_grid);
        assertTrue(grid.getCount() > 0);
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        assertEquals(android.view.View.VISIBLE, webView(browser).getVisibility());
    }

    @Test
    public void withNoBannerFillTheHomeShowsACompanionAppCard() {
        MainActivity browser = BrowserScreen.open();
        // the home page finishes loading as the WebView reports it; every ad network of the
        // banner (AD_R_N, loaded at start) answers "no fill", the last source is the app's own card
        page(browser).getWebViewClient().onPageFinished(webView(browser), "about:blank");
        settle(300);
        assertEquals(View.VISIBLE, browser.findViewById(R.id.ad_container).getVisibility());
        ViewGroup banner = browser.findViewById(R.id.banner_container);
        assertEquals(1, banner.getChildCount());
        assertFalse(((TextView) banner.findViewById(R.id.de)).getText().toString().isEmpty());
        assertEquals("Install", ((TextView) banner.findViewById(R.id.d_)).getText().toString());
    }

    @Test
    public void thePageAddedToTheBookmarksOpensFromTheDrawer() {
        MainActivity browser = BrowserScreen.open();
        RecyclerView list = BrowserScreen.bookmarkPage(browser, "https://example.com/clips", "Clips");
        assertEquals(Arrays.asList("Clips"), BrowserScreen.texts(list, R.id.t2));

        webView(browser).loadUrl("https://example.com/other");
        BrowserScreen.row(list, R.id.t2, "Clips").performClick();
        assertEquals("https://example.com/clips", page(browser).getLastLoadedUrl());

        BrowserScreen.row(list, R.id.t2, "Clips").performLongClick();
        BrowserScreen.chooseInDialog(1);
        ClipboardManager clipboard = (ClipboardManager) browser.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://example.com/clips", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        BrowserScreen.bookmarkPage(browser, "https://example.com/news", "News");
        BrowserScreen.row(list, R.id.t2, "Clips").performLongClick();
        BrowserScreen.chooseInDialog(2);
        assertEquals(Arrays.asList("News"), BrowserScreen.texts(list, R.id.t2));
    }

    @Test
    public void deletingTheLastBookmarkEmptiesTheList() {
        MainActivity browser = BrowserScreen.open();
        RecyclerView list = BrowserScreen.bookmarkPage(browser, "https://example.com/clips", "Clips");
        BrowserScreen.row(list, R.id.t2, "Clips").performLongClick();
        BrowserScreen.chooseInDialog(2);
        assertEquals(Arrays.asList(), BrowserScreen.texts(list, R.id.t2));
    }

    @Test
    public void aLinkOpensInANewTabAndBackGoesBackThenClosesTheTab() {
        MainActivity browser = BrowserScreen.open();
        RecyclerView list = BrowserScreen.bookmarkPage(browser, "https://example.com/clips", "Clips");
        WebView first = webView(browser);
        BrowserScreen.row(list, R.id.t2, "Clips").performLongClick();
        BrowserScreen.chooseInDialog(0);

        assertNotSame(first, webView(browser));
        assertEquals("https://example.com/clips", page(browser).getLastLoadedUrl());
        page(browser).setCanGoBack(true);
        browser.onBackPressed();
        assertEquals(1, page(browser).getGoBackInvocations());

        page(browser).setCanGoBack(false);
        browser.onBackPressed();
        assertSame(first, webView(browser));
        assertFalse(browser.isFinishing());
    }

    @Test
    public void aFileThePageOffersJoinsTheDownloadList() throws Exception {
        File files = folder.newFolder("site");
        Files.write(new File(files, "watch.html").toPath(), "<html></html>".getBytes());
        Files.write(new File(files, "clip.m3u8").toPath(), "#EXTM3U\n".getBytes());
        VideoSite site = new VideoSite(files);
        try {
            MainActivity browser = BrowserScreen.open();
            webView(browser).loadUrl(site.getBaseUrl() + "/watch.html");
            page(browser).getDownloadListener().onDownloadStart(site.getBaseUrl() + "/clip.m3u8?token=1", "agent",
                    "attachment; filename=\"clip.m3u8\"", "application/x-mpegurl", 8);
            settle(500);
            TextView button = browser.findViewById(R.id.download_button);
            assertEquals(View.VISIBLE, button.getVisibility());
            assertEquals("1", button.getText().toString());
        } finally {
            site.stop();
        }
    }

    @Test
    public void typedLettersSuggestVisitedPagesAndTheSearchEnginesTerms() throws Exception {
        File files = new File(folder.newFolder("suggest"), "complete");
        files.mkdirs();
        Files.write(new File(files, "search").toPath(), "[\"exam\",[\"exam results\",\"example videos\"]]".getBytes());
        VideoSite engine = new VideoSite(files.getParentFile());
        System.setProperty("suggest.host", engine.getBaseUrl());
        try {
            ActivityController<MainActivity> screen = BrowserScreen.start(
                    new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
            MainActivity browser = screen.get();
            webView(browser).loadUrl("https://example.com/clips");
            page(browser).getWebChromeClient().onReceivedTitle(webView(browser), "Clips");
            webView(browser).loadUrl("https://other.org/");
            // The search engine's suggestions are turned on in the settings.
            shadowOf(browser).clickMenuItem(R.id.action_settings);
            Intent open = shadowOf(browser).getNextStartedActivity();
            screen.pause().stop();
            PreferActivity settings = Robolectric.buildActivity(PreferActivity.class, open).setup().get();
            settings.findViewById(R.id.pref_suggestions).performClick();
            settings.finish();
            screen.restart().resume();

            CommonSearchView search = browser.findViewById(R.id.search_view);
            // Typed with a capital: the suggestions are looked up in lower case.
            search.setText("Exam");
            settle(1000);
            ListAdapter suggestions = search.getAdapter();
            List<View> rows = new ArrayList<>();
            List<String> lines = new ArrayList<>();
            for (int i = 0; i < suggestions.getCount(); i++) {
                View row = suggestions.getView(i, null, (ViewGroup) search.getParent());
                rows.add(row);
                lines.add(((TextView) row.findViewById(R.id.x2)).getText() + " | " + ((TextView) row.findViewById(R.id.p3)).getText());
            }
            assertEquals(Arrays.asList("Clips | https://example.com/clips", "exam results | Search \"exam results\"",
                    "example videos | Search \"example videos\""), lines);
            search.getOnItemClickListener().onItemClick(null, rows.get(0), 0, 0);
            assertEquals("https://example.com/clips", page(browser).getLastLoadedUrl());
            search.getOnItemClickListener().onItemClick(null, rows.get(2), 2, 0);
            assertEquals("https://www.google.com/search?q=example+videos", page(browser).getLastLoadedUrl());
        } finally {
            System.clearProperty("suggest.host");
            engine.stop();
        }
    }

    @Test
    public void withStorageAlmostFullTheBrowserSaysSoAndClosesOnOk() {
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 2560, 2560);
        MainActivity browser = BrowserScreen.open();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(((TextView) dialog.findViewById(android.R.id.message)).getText().toString().contains("Only 10 MB"));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(100);
        assertTrue(browser.isFinishing());
    }

    @Test
    public void theHelpStripOpensTheFourStepGuide() {
        MainActivity browser = BrowserScreen.open();
        browser.findViewById(R.id.help_layout).performClick();
        assertEquals(View.GONE, browser.findViewById(R.id.help_layout).getVisibility());
        Intent open = shadowOf(browser).getNextStartedActivity();
        assertEquals(GuideActivity.class.getName(), open.getComponent().getClassName());

        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, open).setup().get();
        for (int step = 1; step <= 4; step++) {
            View page = null;
            for (Fragment shown : guide.getSupportFragmentManager().getFragments()) {
                if (shown.requireArguments().getInt("index") == guide.viewPager.getCurrentItem()) {
                    page = shown.getView();
                }
            }
            assertEquals(step + "/4", ((TextView) page.findViewById(R.id.guide_counter)).getText().toString());
            page.findViewById(R.id.guide_next).performClick();
            settle(100);
        }
        assertTrue(guide.isFinishing());
    }

    @Test
    public void theMoreLinkListsTheRecommendedSites() {
        MainActivity browser = BrowserScreen.open();
        browser.findViewById(R.id.help_layout).performClick();
        shadowOf(browser).getNextStartedActivity();
        browser.findViewById(R.id.home_more_layout).performClick();
        Intent open = shadowOf(browser).getNextStartedActivity();
        assertEquals(PromotoActivity.class.getName(), open.getComponent().getClassName());

        PromotoActivity sites = Robolectric.buildActivity(PromotoActivity.class, open).setup().get();
        GridView grid = sites.findViewById(R.id.m0);
        assertTrue(grid.getCount() > 0);
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        assertTrue(sites.isFinishing());
    }

    @Test
    public void thePagesPlayerOpensAnOverlayThatBackOrADownloadCloses() throws Exception {
        File files = folder.newFolder("player");
        Files.write(new File(files, "clip.m3u8").toPath(), "#EXTM3U\n".getBytes());
        VideoSite site = new VideoSite(files);
        try {
            MainActivity browser = BrowserScreen.open();
            webView(browser).loadUrl(site.getBaseUrl() + "/watch.html");
            WebPlayerBridge script = (WebPlayerBridge) page(browser).getJavascriptInterface("GetPear");
            View overlay = browser.findViewById(R.id.player_container);

            script.popupDialog(site.getBaseUrl() + "/clip.m3u8");
            settle(300);
            assertEquals(View.VISIBLE, overlay.getVisibility());
            assertEquals("1", ((TextView) browser.findViewById(R.id.download_button)).getText().toString());
            browser.onBackPressed();
            assertEquals(View.GONE, overlay.getVisibility());
            assertFalse(browser.isFinishing());

            script.popupDialog(site.getBaseUrl() + "/clip.m3u8");
            settle(300);
            script.torch();
            settle(100);
            assertEquals(View.GONE, overlay.getVisibility());
        } finally {
            site.stop();
        }
    }
}

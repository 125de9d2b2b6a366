package a.m.z.activity;

import static a.m.z.activity.BrowserScreen.page;
import static a.m.z.activity.BrowserScreen.settle;
import static a.m.z.activity.BrowserScreen.webView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.PopupMenu;

import a.m.z.R;
import a.m.z.vi.activity.BrowserHistoryActivity;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.Arrays;

/**
 * The browsing history: the pages visited (their titles as the WebView reports them) listed by
 * the history screen the options menu opens.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowserHistoryTest {
    private MainActivity browser;
    private Intent open;

    private BrowserHistoryActivity openHistory(String... visits) {
        browser = BrowserScreen.open();
        for (int i = 0; i < visits.length; i += 2) {
            webView(browser).loadUrl(visits[i]);
            page(browser).getWebChromeClient().onReceivedTitle(webView(browser), visits[i + 1]);
            settle(100);
        }
        shadowOf(browser).clickMenuItem(R.id.action_history);
        open = shadowOf(browser).getNextStartedActivityForResult().intent;
        BrowserHistoryActivity history = Robolectric.buildActivity(BrowserHistoryActivity.class, open).setup().get();
        settle(300);
        return history;
    }

    private static ListView list(BrowserHistoryActivity history) {
        return history.findViewById(R.id.R0);
    }

    private static void rowMenu(BrowserHistoryActivity history, String title, int itemId) {
        BrowserScreen.row(list(history), R.id.t2, title).findViewById(R.id.C0).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        MenuItem item = menu.getMenu().findItem(itemId);
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(item);
        settle(300);
    }

    @Test
    public void aPagePickedFromTheHistoryOpensInTheTab() {
        BrowserHistoryActivity history = openHistory("https://example.com/a", "Page A", "https://example.com/b", "Page B");
        assertEquals(Arrays.asList("Page B", "Page A"), BrowserScreen.texts(list(history), R.id.t2));

        list(history).performItemClick(null, 1, 1);
        assertTrue(history.isFinishing());
        shadowOf(browser).receiveResult(open, shadowOf(history).getResultCode(), shadowOf(history).getResultIntent());
        assertEquals("https://example.com/a", page(browser).getLastLoadedUrl());
    }

    @Test
    public void aHistoryRowIsCopiedBookmarkedDeletedOrOpened() {
        BrowserHistoryActivity history = openHistory("https://example.com/a", "Page A", "https://example.com/b", "Page B",
                "https://example.com/c", "Page C");

        rowMenu(history, "Page A", R.id.e);
        ClipboardManager clipboard = (ClipboardManager) history.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://example.com/a", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        rowMenu(history, "Page B", R.id.p);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(300);
        shadowOf(browser).clickMenuItem(R.id.action_bookmarks);
        settle(300);
        assertEquals(Arrays.asList("Page B"), BrowserScreen.texts(browser.findViewById(R.id.q1), R.id.t2));

        rowMenu(history, "Page C", R.id.f);
        assertEquals(Arrays.asList("Page B", "Page A"), BrowserScreen.texts(list(history), R.id.t2));

        rowMenu(history, "Page B", R.id.l);
        assertTrue(history.isFinishing());
        assertEquals("https://example.com/b", page(browser).getLastLoadedUrl());
    }

    @Test
    public void clearAllEmptiesTheHistoryAfterConfirming() {
        BrowserHistoryActivity history = openHistory("https://example.com/a", "Page A");
        Toolbar toolbar = history.findViewById(R.id.y2);
        assertTrue(toolbar.getMenu().findItem(R.id.g).isVisible());

        shadowOf(history).clickMenuItem(R.id.g);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(300);
        assertEquals(0, list(history).getAdapter().getCount());
        assertEquals(android.view.View.VISIBLE, history.findViewById(R.id.e0).getVisibility());

        history.finish();
        BrowserHistoryActivity again = Robolectric.buildActivity(BrowserHistoryActivity.class).setup().get();
        settle(300);
        assertEquals(0, list(again).getAdapter().getCount());
    }
}

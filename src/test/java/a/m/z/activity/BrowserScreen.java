package a.m.z.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import a.m.z.R;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import app.preference.PreferenceManager;

import com.torsavia.xplayer.FreshApp;
import com.torsavia.xplayer.fragments.MusicTestSupport;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

/**
 * The browser as the player's "Downloader" entry opens it (an explicit intent for MainActivity),
 * and the waits its background work (bookmark and history stores, on the app's executors) needs.
 */
final class BrowserScreen {
    private BrowserScreen() {
    }

    static ActivityController<MainActivity> start(Intent intent) {
        FreshApp.reset();
        // The search engine's suggestions come from the internet: the user has them off.
        new PreferenceManager(RuntimeEnvironment.getApplication()).setSuggestion(PreferenceManager.Suggestion.SUGGESTION_NONE);
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class, intent).setup();
        settle(300);
        return screen;
    }

    static MainActivity open() {
        Application app = RuntimeEnvironment.getApplication();
        return start(new Intent(app, MainActivity.class)).get();
    }

    static void settle(long ms) {
        MusicTestSupport.settle(ms);
    }

    /** The rows the list shows, top to bottom. */
    static List<View> rows(ViewGroup list) {
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    /** The text of each row's view of that id, top to bottom. */
    static List<String> texts(ViewGroup list, int id) {
        List<String> texts = new ArrayList<>();
        for (View row : rows(list)) {
            texts.add(((TextView) row.findViewById(id)).getText().toString());
        }
        return texts;
    }

    static View row(ViewGroup list, int id, String text) {
        for (View row : rows(list)) {
            if (text.equals(((TextView) row.findViewById(id)).getText().toString())) {
                return row;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** Taps an entry of the list dialog on screen (the long-press dialogs). */
    static void chooseInDialog(int position) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getListView().performItemClick(null, position, position);
        settle(300);
    }

    /**
     * Loads the page (its title arrives as a WebView would report it), adds it to the bookmarks
     * through the options menu, and opens the bookmarks drawer.
     */
    static RecyclerView bookmarkPage(ChromeActivity browser, String url, String title) {
        webView(browser).loadUrl(url);
        page(browser).getWebChromeClient().onReceivedTitle(webView(browser), title);
        shadowOf(browser).clickMenuItem(R.id.action_add_bookmark);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(300);
        shadowOf(browser).clickMenuItem(R.id.action_bookmarks);
        settle(300);
        return browser.findViewById(R.id.q1);
    }

    static WebView webView(ChromeActivity activity) {
        return activity.getCurrentTab().getWebView();
    }

    static ShadowWebView page(ChromeActivity activity) {
        return shadowOf(webView(activity));
    }
}

/*
 * Main browser activity, built on ChromeActivity. It routes new intents, pauses all work when
 * paused, and runs a fixed shutdown sequence on exit. It also sets cookie acceptance from
 * preferences inside a task and builds an options menu whose item checked state follows the user
 * agent mode.
 */
package a.m.z.activity;

import a.m.z.R;

import android.content.Intent;
import android.os.Build;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.view.menu.MenuBuilder;

import unnamed.ClearDataTask;
import unnamed.SessionState;
import unnamed.TaskEmitter;
import unnamed.TaskOnSubscribe;

/**
 * 主Activity
 */
public class MainActivity extends ChromeActivity {

    @Override
    protected void onNewIntent(Intent intent) {
        // A tab intent only opens the default page; it is neither processed nor handed to
        // super.onNewIntent.
        if (ChromeActivity.isTabIntent(intent)) {
            openDefaultPage();
        } else {
            // The intent is processed before the superclass sees it.
            processIntent(intent);
            super.onNewIntent(intent);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // pauseAll runs after the superclass has handled the pause.
        pauseAll();
    }

    @Override
    public void exitApp() {
        runBeforeExit(new Runnable() {
            @Override
            public void run() {
                // Browsing data is cleared before state is saved, and finish comes last so both
                // steps finish first.
                SessionState.started = false;
                clearBrowsingData();
                saveState();
                finish();
            }
        });
    }

    @Override
    public void onDownloadRequested(@Nullable String url,
                                    @NonNull String contentDisposition) {
        startDownload(url, contentDisposition);
    }

    @NonNull
    @Override
    public ClearDataTask initCookies() {
        // The cookie setup runs only when the returned task is subscribed to, and it signals
        // completion only after acceptance is set.
        return ClearDataTask.create(new TaskOnSubscribe() {
            @SuppressWarnings("deprecation")
            @Override
            public void subscribe(@NonNull TaskEmitter task) {
                CookieManager cookieManager = CookieManager.getInstance();
                // Below Lollipop a CookieSyncManager instance is created before cookie settings
                // are applied.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    CookieSyncManager.createInstance(MainActivity.this);
                }
                if (preferences.isCookieEnabled()) {
                    cookieManager.setAcceptCookie(true);
                } else {
                    cookieManager.setAcceptCookie(false);
                }
                task.onComplete();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(@NonNull Menu menu) {
        getMenuInflater().inflate(R.menu.c, menu);
        // Only a MenuBuilder exposes setOptionalIconsVisible, so other Menu types skip showing
        // icons.
        if (menu instanceof MenuBuilder) {
            ((MenuBuilder) menu).setOptionalIconsVisible(true);
        }
        MenuItem itemDesktop = menu.findItem(R.id.t);
        if (itemDesktop != null) {
            // The item is checked only when getUserAgentMode returns exactly 2.
            itemDesktop.setChecked(preferences.getUserAgentMode() == 2);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean shouldShowBackButton() {
        return false;
    }

}

/*
 * A screen that lists browsing history and lets the user open, act on or clear entries. onCreate
 * injects historyStore and wires the list to a SuggestionAdapter. onResume then loads history on a
 * single-thread executor and delivers it on the main thread. pendingLoad tracks that load so a
 * newer load or onDestroy can unsubscribe it. Tapping an entry returns its url as the activity
 * result. Long actions go through HistoryItemMenuListener, which calls back into
 * handleItemRemoval. The clear item is shown only when the adapter has entries, so each change to
 * the list ends with invalidateOptionsMenu.
 */
package a.m.z.vi.activity;

import a.m.z.R;
import browser.app.ChromeApp;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupMenu;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import java.util.List;

import javax.inject.Inject;

import unnamed.AppExecutors;
import unnamed.AppService;
import unnamed.Bookmark;
import unnamed.ClearDataTask;
import unnamed.CompletionCallback;
import unnamed.ConfigUtils;
import unnamed.HistoryManager;
import unnamed.ImageCallback;
import unnamed.InterstitialManager;
import unnamed.ObjectUtils;
import unnamed.RequestBuilder;
import unnamed.SubscriptionUtils;
import unnamed.SuggestionAdapter;
import unnamed.Subscription;

public class BrowserHistoryActivity extends PermissionActivity implements SuggestionAdapter.ItemClickListener {

    @Inject AppService historyStore;
    private SuggestionAdapter historyAdapter;
    private Toolbar toolbar;
    /**
     * The subscription of the history load in flight. The result callback sets it back to null
     * once results arrive.
     */
    @Nullable private Subscription pendingLoad;

    private void loadHistory() {
        // Drops any earlier load before starting a new one, so an older result cannot overwrite a
        // newer one in the adapter.
        SubscriptionUtils.unsubscribe(this.pendingLoad);

        RequestBuilder<List<Bookmark>> historyBuilder = HistoryManager.getHistory();

        historyBuilder.subscribeOn(AppExecutors.getSingleThreadExecutor());
        historyBuilder.observeOn(AppExecutors.getMainThreadExecutor());
        this.pendingLoad = historyBuilder.subscribe(new ImageCallback<List<Bookmark>>() {
            @Override
            public void onResult(@Nullable List<Bookmark> result) {
                pendingLoad = null;

                ObjectUtils.requireNonNull(result);
                showHistory(result);
                // Rebuilds the options menu so the clear item's visibility matches the list just
                // shown.
                invalidateOptionsMenu();
            }
        });
    }

    private void showHistory(@NonNull List<Bookmark> list) {
        historyAdapter.setItems(list);
    }

    private void showClearDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        Resources resources = getResources();

        dialogBuilder.setTitle(resources.getString(R.string.X0));
        dialogBuilder
                .setMessage(resources.getString(R.string.N))
                .setPositiveButton(resources.getString(R.string.m), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Clearing runs on the single-thread executor. The adapter is emptied on
                        // the main thread only after the task completes, so the list never looks
                        // cleared before storage is.
                        ClearDataTask task = HistoryManager.clearHistory();
                        task.subscribeOn(AppExecutors.getSingleThreadExecutor());
                        task.observeOn(AppExecutors.getMainThreadExecutor());
                        task.subscribe(new CompletionCallback() {
                            @Override
                            public void onComplete() {
                                historyAdapter.clearItems();
                                invalidateOptionsMenu();
                            }
                        });
                    }
                })
                .setNegativeButton(resources.getString(R.string.h), null)
                .create()
                .show();
    }

    @Override
    public void onItemClick2(View view, Bookmark bookmark) {
        // The popup is anchored to the tapped row and aligned to its end. The listener keeps the
        // bookmark so each action knows which entry it targets.
        PopupMenu popupMenu = new PopupMenu(this, view, Gravity.END);

        popupMenu.inflate(R.menu.d);
        popupMenu.setOnMenuItemClickListener(new HistoryItemMenuListener(this, bookmark));
        popupMenu.show();
    }

    /**
     * Called once a removal finishes. A folder entry triggers a full reload, while any other entry
     * is removed from the adapter alone.
     */
    public void handleItemRemoval(@NonNull Bookmark bookmark) {
        if (bookmark.isFolder()) {
            this.loadHistory();
            return;
        }

        historyAdapter.removeItem(bookmark);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Injection must come before historyStore is handed to the adapter further down.
        ChromeApp.getAppComponent().injectBrowserHistory(this);

        setContentView(R.layout.e);

        this.toolbar = (Toolbar)this.findViewById(R.id.y2);

        setSupportActionBar(this.toolbar);

        if (this.getSupportActionBar() != null) {
            this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        ListView listView = (ListView)this.findViewById(R.id.R0);
        View emptyView = this.findViewById(R.id.e0);

        listView.setEmptyView(emptyView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bookmark bookmark = BrowserHistoryActivity.this.historyAdapter
                        .getItem(position);

                Intent intent = new Intent();

                intent.putExtra("url", bookmark.getUrl());
                // -1 is Activity.RESULT_OK. The caller reads the chosen entry from the url extra.
                BrowserHistoryActivity.this.setResult(-1, intent);
                BrowserHistoryActivity.this.finish();
            }
        });

        this.historyAdapter = new SuggestionAdapter(this, this.historyStore);

        listView.setAdapter(this.historyAdapter);

        // The interstitial ad is shown only when the splash setting is off.
        if (!ConfigUtils.isSplashEnabled(this)) {
            InterstitialManager.getInstance().showAd(this, null);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.a, menu);
        // A null or empty adapter hides the clear item, so there is nothing to clear from an empty
        // screen.
        if (this.historyAdapter != null && !this.historyAdapter.isEmpty()) {
            menu.findItem(R.id.g).setVisible(true);
        } else {
            menu.findItem(R.id.g).setVisible(false);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        // Both the adapter's requests and the pending load are cancelled, so no callback reaches
        // the adapter after the activity is destroyed.
        if (this.historyAdapter != null) {
            this.historyAdapter.cancelRequests();
        }

        SubscriptionUtils.unsubscribe(this.pendingLoad);

        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item != null) {
            int itemId = item.getItemId();

            // The up arrow enabled in onCreate acts like the back button.
            if (itemId == android.R.id.home) {
                this.onBackPressed();
                return true;
            }

            if (itemId == R.id.g) {
                this.showClearDialog();
                return true;
            }
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // History reloads on every resume, so changes made while the user was away show up. The
        // null check skips loading if onCreate never built the adapter.
        if (this.historyAdapter != null) {
            this.loadHistory();
        }
    }
}

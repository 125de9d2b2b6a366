/*
 * Lists statuses in a two-column grid, lets the user pick several and copy them to the save
 * directory, and links to a help screen. Each onResume starts a background load into allStatuses;
 * handler message 0 then copies that list into displayedStatuses on the main thread, refreshes the
 * adapter, toggles the empty view and rebuilds the menu. The options menu depends on
 * displayedStatuses and adapter.selectionMode: item 0 enters selection mode, item 2 saves the
 * enabled items on another thread, and item 1 opens the help screen. After a save, messages 1 and
 * 2 close the dialog, leave selection mode and show an ad with a toast.
 */
package dev.in.status.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.supprot.design.statussaver.R;
import android.supprot.design.statussaver.StatusSaver;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;

import unnamed.AdIntervalPolicy;
import unnamed.CommonUtils;
import unnamed.CurrentPageHelper;
import unnamed.GridSpacingItemDecoration;
import unnamed.LocaleManager;
import unnamed.MediaItem;
import unnamed.MediaReporter;
import unnamed.MessageUtils;
import unnamed.PlayerSettings;
import unnamed.ProgressDialogHelper;
import unnamed.ShowCallback;
import unnamed.StatusAdapter;
import unnamed.StatusLoader;
import unnamed.StoragePermissions;
import unnamed.StorageDirs;

public class StatusSaverActivity extends AppCompatActivity {
  //toolbar
  private Toolbar toolbar;

  //recycler view
  private RecyclerView recyclerView;
  /**
   * Shown in place of the grid when displayedStatuses is empty.
   */
  private View emptyView;

  private StatusAdapter adapter;

  //fields
  private boolean darkTheme;
  //data
  private ArrayList<MediaItem> allStatuses = new ArrayList<>();
  /**
   * Changed only on the main thread and read by the adapter, the menu and the title; the loader
   * thread writes allStatuses instead, and the two meet under the allStatuses lock.
   */
  private ArrayList<MediaItem> displayedStatuses = new ArrayList<>();
  /**
   * Made visible only when the screen was opened with showHelp and the PlayerSettings flag read by
   * getSubtitleEnabled is still false.
   */
  private View helpView;

  //handler

  private Handler handler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      // Message ids: 0 after loading, 1 after any save finishes, 2 after a save in which at least
      // one item was enabled.
      switch (msg.what) {
        case 0:
            ProgressDialogHelper.dismissProgressAndReset(StatusSaverActivity.this);
          // Locking allStatuses keeps the loader thread from refilling it halfway through the
          // copy.
          synchronized (allStatuses) {
            displayedStatuses.clear();
            displayedStatuses.addAll(allStatuses);
          }
          if (adapter != null) {
            adapter.notifyDataSetChanged();
          }

          // The menu rebuild below follows the same emptiness, since onCreateOptionsMenu adds no
          // items when displayedStatuses is empty.
          if (displayedStatuses.isEmpty()) {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
          } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
          }

          //refresh menu
          supportInvalidateOptionsMenu();
          break;
        case 1:
          ProgressDialogHelper.dismissProgressAndReset(StatusSaverActivity.this);

          // Going through onBackPressed makes a finished save drop selection mode and uncheck
          // items; if selection mode is already off, this takes the ad-then-finish path instead.
          onBackPressed();
          break;
        case 2:
          // Sent after message 1, so the toast comes after the exit from selection mode.
          AdIntervalPolicy.getInstance().show(StatusSaverActivity.this, null);
          MessageUtils.showToast(StatusSaverActivity.this, getString(R.string.g), Toast.LENGTH_SHORT);
          break;
      }

    }
  };

  @Override
  public void onBackPressed() {

    // Back first cancels selection mode, clearing every item's enabled flag so the next selection
    // starts from none; only a second back leaves the screen.
    if (adapter != null && adapter.selectionMode) {
      adapter.selectionMode = false;
      for (int i = 0; i < displayedStatuses.size(); i++) {
        displayedStatuses.get(i).setEnabled(false);
      }
      adapter.notifyDataSetChanged();

      updateTitle(false);
    } else {
      // The screen finishes either when no ad was shown or once a shown ad is closed, so it stays
      // open while an ad is up.
      AdIntervalPolicy.getInstance().show(this, new ShowCallback() {
        @Override
        public void isShow(boolean isAdShow) {
          if (!isAdShow) {
            finish();
          }
        }

        @Override
        public void closeAd() {
          finish();
        }
      });
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    //app compat
    super.onCreate(savedInstanceState);

    //locale
    LocaleManager.applyLocale(this, PlayerSettings.getInstance(this).getTrackIndex());

    //dark theme
    darkTheme = getIntent().getBooleanExtra("dark", false);
    // setTheme runs before setContentView so the inflated views get the theme; the light status
    // bar flag needs API 23 and the navigation bar color API 21, hence the version checks.
    if (darkTheme) {
      setTheme(R.style.a);
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.a));
        // Clearing all system UI flags keeps the status bar icons light against the dark bar.
        getWindow().getDecorView().setSystemUiVisibility(0);
      }

      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        getWindow().setNavigationBarColor(Color.parseColor("#000000"));
      }
    } else {
      setTheme(R.style.b);
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        //clear translucent status flag

        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        //this flags add status bar background

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        //set status bar color

        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.d));

        //dark status bar icon
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
      }
    }

    //content layout
    setContentView(R.layout.b);

    recyclerView = findViewById(R.id.k);
    // The 2 here matches the span count of the GridLayoutManager set below.
    recyclerView.addItemDecoration(new GridSpacingItemDecoration(2, CurrentPageHelper.dpToPx(4.0F)));
    emptyView = findViewById(R.id.n);
    recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
    // The adapter is built with displayedStatuses, which is why the handler refills that list in
    // place rather than assigning a new one.
    adapter = new StatusAdapter(this, displayedStatuses);
    recyclerView.setAdapter(adapter);

//toolbar
    toolbar = findViewById(R.id.o);
    toolbar.setTitle(getString(R.string.j));
    setSupportActionBar(toolbar);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    //background if dark
    if (darkTheme) {
      findViewById(R.id.d).setBackgroundResource(R.drawable.a);
    }
    findViewById(R.id.p).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        StatusSaver.Callback callback = StatusSaver.callback;
        if (callback != null) {
          // Goes through the callback with a fixed package name; nothing happens when no callback
          // is set.
          callback.showMessage("com.whatsapp", false);
        }
      }
    });

    LinearLayout container = findViewById(R.id.a);
    StatusSaver.Callback callback = StatusSaver.callback;
    if (callback != null) {
      callback.addToLayout(container);

      // Ads are loaded only when a callback exists and its getFiles result is non-null.
      if (StatusSaver.callback.getFiles() != null) {
        AdIntervalPolicy.getInstance().loadAd(this, StatusSaver.callback.getFiles());
      }
    }

    // Asked once on entry with no callback; the save path asks again with its own callback.
    StoragePermissions.requestStoragePermission(this, null);

    //help
    helpView = findViewById(R.id.c);
    final boolean isCallFromIcon = getIntent().getBooleanExtra("showHelp", false);
    // Clicking sets and persists the flag, and onResume then hides the view, so the hint lasts
    // only until it is used once.
    if (isCallFromIcon && !PlayerSettings.getInstance(StatusSaverActivity.this).getSubtitleEnabled()) {
      helpView.setVisibility(View.VISIBLE);
      helpView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          Intent intent = new Intent(StatusSaverActivity.this, StatusSaverHelpActivity.class);
          intent.putExtra("dark", darkTheme);
          startActivity(intent);
          //just see one time
          PlayerSettings.getInstance(StatusSaverActivity.this).setSubtitleEnabled(true);
          PlayerSettings.getInstance(StatusSaverActivity.this).persist(StatusSaverActivity.this);
        }
      });
    }
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // Rebuilt from scratch on each supportInvalidateOptionsMenu call, so items do not pile up.
    menu.clear();
    // With no statuses no item is added, so selecting and saving are not offered on an empty list.
    if (displayedStatuses.size() > 0) {
      if (adapter != null && adapter.selectionMode) {
        MenuItem menuItem = menu.add(Menu.NONE, 2, Menu.NONE, "");
        menuItem.setIcon(R.drawable.d);
        Drawable drawable = menuItem.getIcon();
        if (drawable != null && darkTheme) {
          // mutate gives this item its own drawable so the tint does not reach other users of the
          // same resource.
          drawable.mutate();
          drawable.setColorFilter(getResources().getColor(R.color.d), PorterDuff.Mode.SRC_ATOP);
        }
        MenuItemCompat.setShowAsAction(menuItem, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
      } else {
        // Ids 0 and 1 here and 2 above match the cases in onOptionsItemSelected.
        MenuItem menuItem = menu.add(Menu.NONE, 0, Menu.NONE, getString(R.string.h).toLowerCase());
        menuItem.setIcon(R.drawable.b);
        Drawable drawable = menuItem.getIcon();
        if (drawable != null && darkTheme) {
          drawable.mutate();
          drawable.setColorFilter(getResources().getColor(R.color.d), PorterDuff.Mode.SRC_ATOP);
        }
        MenuItemCompat.setShowAsAction(menuItem, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);

        MenuItem menuHelp = menu.add(Menu.NONE, 1, Menu.NONE, getString(R.string.c).toLowerCase());
        menuHelp.setIcon(R.drawable.c);
        Drawable helpDrawable = menuHelp.getIcon();
        if (helpDrawable != null && darkTheme) {
          helpDrawable.mutate();
          helpDrawable.setColorFilter(getResources().getColor(R.color.d), PorterDuff.Mode.SRC_ATOP);
        }
        MenuItemCompat.setShowAsAction(menuHelp, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
      }
    }
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home:
        // The toolbar back acts like the system back: in selection mode it only leaves that mode.
        onBackPressed();

        MediaReporter.logEvent(this, "status saver", "click home back");
        break;
      case 0:
        if (adapter != null) {
          adapter.selectionMode = true;
          adapter.notifyDataSetChanged();
          updateTitle(true);
        }
        break;
      case 2:
        // A true result runs saveSelected now; otherwise the callback given to StoragePermissions
        // carries the save.
        if (StoragePermissions.requestStoragePermission(StatusSaverActivity.this, new StoragePermissions.PermissionCallback() {
          @Override
          public void onGranted() {
            saveSelected();
          }
        })) {
          saveSelected();
        }

        MediaReporter.logEvent(this, "status saver", "click download");
        break;
      case 1:
        Intent intent = new Intent(StatusSaverActivity.this, StatusSaverHelpActivity.class);
        intent.putExtra("dark", darkTheme);
        startActivity(intent);

        MediaReporter.logEvent(this, "status saver", "click help");
        break;
    }
    return true;
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    StoragePermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
  }

  @Override
  protected void onResume() {
    super.onResume();

    // Runs on every resume, so the list is reloaded after returning from the help screen or
    // anywhere else.
    loadStatuses();

    // Hides the hint once the flag has been set by a click wired in onCreate.
    if (PlayerSettings.getInstance(StatusSaverActivity.this).getSubtitleEnabled()) {
      helpView.setVisibility(View.GONE);
    }
  }

  public void loadStatuses() {
    ProgressDialogHelper.showOrUpdateProgress(this, getString(R.string.n).toLowerCase() + "...", false);

    new Thread(new Runnable() {
      @Override
      public void run() {
        // The load and the list copy happen outside the lock, which is held only while the
        // contents are swapped.
        ArrayList<MediaItem> loaded = new ArrayList<>(StatusLoader.getAllStatuses());
        synchronized (allStatuses) {
          allStatuses.clear();
          allStatuses.addAll(loaded);
        }
        handler.sendEmptyMessage(0);
      }
    }, "status saver activity get all").start();
  }

  public void enterSelectionMode() {
    updateTitle(true);
  }

  public void refreshSelectionTitle() {
    updateTitle(true);
  }

  public void saveSelected() {
    ProgressDialogHelper.showOrUpdateProgress(this, getString(R.string.n).toLowerCase() + "...", false);
    // Snapshot taken on the main thread so the worker never walks the live list that message 0 may
    // clear; the items themselves are shared.
    final ArrayList<MediaItem> statuses = new ArrayList<>(displayedStatuses);

    new Thread(new Runnable() {
      @Override
      public void run() {
        // Set for any enabled item even when its copy fails, since the copyFile result is not
        // checked.
        boolean hasAd = false;
        for (int i = 0; i < statuses.size(); i++) {
          if (statuses.get(i).isEnabled()) {
            hasAd = true;
            //copy
            File sourceFile = new File(statuses.get(i).getUri());
            // Each enabled item lands in the save directory under its display name; e.g. three
            // items with two enabled give two copies, then messages 1 and 2.
            File targetFile = new File(StorageDirs.getSaveDir(StatusSaverActivity.this), statuses.get(i).getDisplayName());
            CommonUtils.copyFile(StatusSaverActivity.this, sourceFile, targetFile);
          }
        }

        // Sent in every case so the progress dialog closes even when nothing was selected.
        handler.sendEmptyMessage(1);

        //only when something was saved
        if (hasAd) {
          handler.sendEmptyMessage(2);
        }

      }
    }, "status saver activity save").start();
  }

  public void updateTitle(boolean selectionMode) {
    // Covers calls made before onCreate assigns the toolbar.
    if (toolbar == null) {
      return;
    }
    if (selectionMode) {
      // Counts enabled items in displayedStatuses; e.g. five shown with two enabled puts "2" into
      // the formatted title.
      int count = 0;
      for (int i = 0; i < displayedStatuses.size(); i++) {
        if (displayedStatuses.get(i).isEnabled()) {
          count++;
        }
      }
      toolbar.setTitle(getString(R.string.i, count + ""));
    } else {
      toolbar.setTitle(getString(R.string.j));
    }
    // The menu differs between selection mode and normal mode, so it is rebuilt with each title
    // change.
    supportInvalidateOptionsMenu();
  }

}

/*
 * Shows one status image full screen in a zoomable view and lets the user save or share it.
 * onCreate reads a Record from the launching intent, loads its file on disk when that exists or
 * its download link otherwise, and sends clicks on views g and h to onClick. Saving copies the
 * file on a background thread and reports back through handler, which closes the progress dialog
 * and, on success, shows an ad and a toast. Permission results are forwarded to
 * StoragePermissions, which the save path relies on when permission is not yet held.
 */
package dev.in.status.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.supprot.design.statussaver.R;
import android.supprot.design.statussaver.StatusSaver;
import android.supprot.design.widgit.vo.Record;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;

import java.io.File;

import unnamed.AdIntervalPolicy;
import unnamed.CommonUtils;
import unnamed.FileUtils;
import unnamed.MessageUtils;
import unnamed.ProgressDialogHelper;
import unnamed.StorageDirs;
import unnamed.StoragePermissions;

public class StatusImagePreActivity extends AppCompatActivity implements View.OnClickListener {
  //views
  private PhotoView photoView;

  private Record record;

  /**
   * Built during construction on the main thread, so the no-argument Handler runs its messages
   * there. The save thread sends what=1 after a copy, or what=2 when the copy fails (the local file
   * is missing, for one), and the dialog, ad and toast are then handled on the UI thread.
   */
  private Handler handler = new Handler() {

    @Override
    public void handleMessage(Message msg) {
      if (msg.what == 1) {
        //dismiss
        ProgressDialogHelper.dismissProgressAndReset(StatusImagePreActivity.this);
        AdIntervalPolicy.getInstance().show(StatusImagePreActivity.this, null);
        MessageUtils.showToast(StatusImagePreActivity.this, getString(R.string.g), Toast.LENGTH_SHORT);
      } else if (msg.what == 2) {
        ProgressDialogHelper.dismissProgressAndReset(StatusImagePreActivity.this);
      }
    }
  };

  public void saveImage() {
    new Thread(new Runnable() {
      @Override
      public void run() {
        // Copies from the record's own file into the shared save directory under the record's file
        // name, so saving the same record twice targets the same path.
        boolean copied = CommonUtils.copyFile(StatusImagePreActivity.this, record.getFile(StatusImagePreActivity.this), new File(StorageDirs.getSaveDir(StatusImagePreActivity.this), record.getFileName()));
        // Only a message id crosses threads; all dialog, ad and toast work stays in handleMessage
        // on the main thread.
        handler.sendEmptyMessage(copied ? 1 : 2);
      }
    }, "status image pre save").start();

  }

  @Override
  public void onClick(View v) {
    if (v.getId() == R.id.g) {
      // A true result runs saveImage at once; otherwise saving is left to the onGranted callback
      // handed to the helper.
      if (StoragePermissions.requestStoragePermission(StatusImagePreActivity.this, new StoragePermissions.PermissionCallback() {
        @Override
        public void onGranted() {
          saveImage();
        }
      })) {
        saveImage();
      }
    } else if (v.getId() == R.id.h) {
      StatusSaver.Callback callback = StatusSaver.callback;
      // With no StatusSaver.callback set, shareRecord receives an empty package name rather than
      // null.
      String packageName = "";
      if (callback != null) {
        packageName = callback.getPackageName();
      }
      FileUtils.shareRecord(StatusImagePreActivity.this, record, packageName, null);
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.a);


    //toolbar
    Toolbar toolbar = findViewById(R.id.o);
    setSupportActionBar(toolbar);
    getSupportActionBar().setTitle("");
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    photoView = findViewById(R.id.i);

    record = (Record) getIntent().getSerializableExtra("record");
    // Without a record there is nothing to show or save, so the screen closes before any view is
    // bound; the return also leaves the click listeners unset.
    if (record == null) {
      finish();
      return;
    }

    File file = record.getFile(this);
    // The copy on disk is preferred; the download link is used only when that file is absent.
    if (file.exists()) {
      Glide
          .with(this)
          .load(file.getAbsolutePath())
          .into(photoView);
    } else {
      Glide
          .with(this)
          .load(record.getDownloadLink())
          .into(photoView);
    }

    findViewById(R.id.g).setOnClickListener(this);
    findViewById(R.id.h).setOnClickListener(this);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();

    // Drops the view reference and clears Glide's in-memory cache when the screen goes, then
    // requests a collection.
    photoView = null;

    Glide
        .get(this)
        .clearMemory();

    System.gc();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    final int itemId = item.getItemId();
    if (itemId == android.R.id.home) {
      finish();
    }
    // Returning true marks every menu selection as handled, not only the home button.
    return true;
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    // Gives StoragePermissions the grant result before the default handling; the onGranted
    // callback passed in onClick depends on this.
    StoragePermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
  }
}

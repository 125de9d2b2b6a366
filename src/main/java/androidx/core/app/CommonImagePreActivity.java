/*
 * Shows one image from the Record passed in the "record" intent extra, loading it with Glide into
 * a zoomable PhotoView. Subclasses supply the ad units, decide whether the action bar appears and
 * handle wallpaper setting. onCreate does all the wiring: it picks the local file or the download
 * link, may preload an ad, overlays a title watermark that follows the displayed image, and hooks
 * the action views. Leaving by the back key or the toolbar home item takes the same path, which
 * may show the ad before finishing.
 */
package androidx.core.app;

import android.graphics.RectF;
import android.os.Bundle;
import android.supprot.design.widgit.R;
import android.supprot.design.widgit.vo.Record;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.github.chrisbanes.photoview.OnMatrixChangedListener;
import com.github.chrisbanes.photoview.PhotoView;

import java.io.File;
import java.util.ArrayList;

import unnamed.AdUnit;
import unnamed.AdShowManager;
import unnamed.CurrentPageHelper;
import unnamed.FileUtils;
import unnamed.MediaReporter;
import unnamed.RemoteConfigCache;
import unnamed.ShowCallback;

public abstract class CommonImagePreActivity extends AppCompatActivity {

    /**
     * Zoomable view the image is drawn into; its matrix-change callback moves the watermark.
     */
    private PhotoView imageView;

    /**
     * Watermark size in pixels, zero until measured after layout; the matrix listener keeps the
     * watermark hidden while either value is zero.
     */
    private int watermarkWith;
    private int watermarkHeight;
    private RelativeLayout watermarkView;
    private TextView watermarkTitle;
    private ImageView watermarkIcon;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.b);
        setSupportActionBar((Toolbar) findViewById(R.id.I));
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        imageView = findViewById(R.id.s);
        watermarkView = findViewById(R.id.N);
        watermarkIcon = findViewById(R.id.L);
        watermarkTitle = findViewById(R.id.M);

        // Without a record there is nothing to show, so the activity closes before any setup that
        // depends on it.
        final Record record = (Record) getIntent().getSerializableExtra("record");
        if (record == null) {
            finish();
            return;
        }
        File file = record.getFile(this);
        // A local copy takes priority; only when the file is missing is the image loaded from the
        // record's download link.
        if (file.exists()) {
            // The path is lowercased first, so both photo.gif and PHOTO.GIF take the GIF branch,
            // which turns off Glide's disk cache for this load.
            if (file.getAbsolutePath().toLowerCase().endsWith(".gif")) {
                DrawableTypeRequest builder = Glide.with(this).load(file.getAbsolutePath());
                builder.diskCacheStrategy(DiskCacheStrategy.NONE);
                builder.into(imageView);

            } else {
                Glide.with(this).load(file.getAbsolutePath()).into(imageView);
            }
        } else {
            Glide.with(this).load(record.getDownloadLink()).into(imageView);
        }

        MediaReporter.logAndStore(this, "view image");
        if (RemoteConfigCache.isPrimaryHostDefault(this)) {
            AdShowManager.getInstance().loadAd(this, getExitReviewAdRequest());
        }

        //set watermark
        watermarkView.setVisibility(View.INVISIBLE);
        // The watermark starts invisible, keeping its layout space so it can be measured, and its
        // icon is removed; it becomes visible only if a title is found and its size is known.
        watermarkIcon.setVisibility(View.GONE);
        if (RemoteConfigCache.isGdprRequired(this)) {
            String fatherLink = record.getFatherLink();
            if (!TextUtils.isEmpty(fatherLink)) {
                String title = CurrentPageHelper.getLinkTitle(fatherLink);
                if (!TextUtils.isEmpty(title)) {
                    watermarkTitle.setText(title);
                    // Posting defers the size read until after the first layout pass, when
                    // getWidth and getHeight return real values instead of zero.
                    watermarkView.post(new Runnable() {
                        @Override
                        public void run() {
                            watermarkWith = watermarkView.getWidth();
                            watermarkHeight = watermarkView.getHeight();
                        }
                    });
                    imageView.setOnMatrixChangeListener(new OnMatrixChangedListener() {
                        @Override
                        public void onMatrixChanged(RectF photoViewMatrix) {
                            if (watermarkWith == 0 || watermarkHeight == 0) {
                                watermarkView.setVisibility(View.INVISIBLE);
                            } else {
                                watermarkView.setVisibility(View.VISIBLE);
                                ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(watermarkView.getLayoutParams());
                                // Aligns the watermark's right edge with the right edge of the
                                // displayed image and its top with the image top. For example, an
                                // image rect right of 900 and a 200 px wide watermark give a left
                                // margin of 700. Rebuilding the params on every zoom or pan keeps
                                // the watermark on the picture.
                                margin.setMargins((int) (photoViewMatrix.right - watermarkWith), (int) photoViewMatrix.top, 0, 0);
                                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(margin);
                                watermarkView.setLayoutParams(layoutParams);
                            }
                        }
                    });
                }
            }
        }

        final View actionBar = findViewById(R.id.a);
        if (isShowAction()) {
            actionBar.setVisibility(View.VISIBLE);
            findViewById(R.id.A).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FileUtils.shareRecord(CommonImagePreActivity.this, record, getPackageName(), getString(R.string.D));
                }
            });
            // Uses the file name rather than the full path, and the File from record.getFile even
            // when it does not exist. For GIFs the wallpaper view is hidden instead of given a
            // click handler.
            if (file.getName().toLowerCase().endsWith(".gif")) {
                findViewById(R.id.y).setVisibility(View.GONE);
            } else {
                findViewById(R.id.y).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        setWallpaper(record);
                    }
                });
            }

        } else {
            actionBar.setVisibility(View.GONE);
        }
    }

    public abstract ArrayList<AdUnit> getExitReviewAdRequest();

    public abstract boolean isShowAction();

    public abstract void setWallpaper(Record record);

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the view reference and clears Glide's in-memory cache when the viewer is
        // destroyed.
        imageView = null;
        Glide.get(this).clearMemory();
        System.gc();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed here. finish is called from the ad callback's isShow
        // whether or not the ad appeared, and closeAd does nothing, so the activity closes as soon
        // as the show attempt resolves.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (RemoteConfigCache.isPrimaryHostDefault(this)) {
                AdShowManager.getInstance().showAd(this, new ShowCallback() {
                    @Override
                    public void isShow(boolean isShow) {
                        finish();
                    }

                    @Override
                    public void closeAd() {
                    }
                });
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Same exit path as the back key, but the event still falls through to super afterwards.
        if (item.getItemId() == android.R.id.home) {
            if (RemoteConfigCache.isPrimaryHostDefault(this)) {
                AdShowManager.getInstance().showAd(this, new ShowCallback() {
                    @Override
                    public void isShow(boolean isShow) {
                        finish();
                    }

                    @Override
                    public void closeAd() {
                    }
                });
            } else {
                finish();
            }
        }
        return super.onOptionsItemSelected(item);
    }
}

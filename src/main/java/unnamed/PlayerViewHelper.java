/*
 * Player-screen UI helpers: swapping and removing the fragment in container R.id.n4, screen
 * captures, image-effect toggles, permission and fingerprint dialogs, a one-time guide overlay, a
 * playback-failure panel, a ruler popup and a cover view over the video. takeScreenshot picks the
 * capture path. A TextureView is read directly, a SurfaceView goes through PixelCopy on API 24+,
 * and grabFrame decodes the frame from the file when PixelCopy fails or is not available. Every
 * path ends in showScreenshot, which flashes an overlay on the UI thread and writes the JPEG on a
 * worker thread, then scans the file and shows a toast back on the main thread.
 */
package unnamed;

import a.m.z.activity.MainActivity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.PixelCopy;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.torsavia.inplayer.InMediaPlayer;
import com.torsavia.inplayer.MediaInfo2;
import com.torsavia.inplayer.MediaPlayerBase;
import com.torsavia.inplayer.inxgrab.InxThumbnailGrab;
import com.torsavia.inplayer.misc.ITrackInfo;
import com.torsavia.inplayer.misc.TrackInfo;
import com.torsavia.inplayer.widget.PlayerControls;
import com.torsavia.inplayer.widget.XVideoView;
import com.torsavia.xplayer.activities.PlayerActivity;
import com.torsavia.xplayer.application.ActivityHost;
import com.torsavia.xplayer.application.AppContext;
import com.torsavia.xplayer.application.BaseActivity;
import com.torsavia.xplayer.utils.widget.RulerView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import video.player.videoplayes.R;

public class PlayerViewHelper {

    public static boolean checkStoragePermission(final BaseActivity host) {
        // Below API 30 this always returns true; from 30 on, lacking all-files access shows the
        // dialog and returns false.
        if (Build.VERSION.SDK_INT >= 30 && !Environment.isExternalStorageManager()) {
            showStoragePermissionDialog(host);
            return false;
        }
        return true;
    }

    public static Fragment removePlayerFragment(AppCompatActivity activity, boolean forward) {
        FragmentManager supportFragmentManager = activity.getSupportFragmentManager();
        Fragment findFragmentById = supportFragmentManager.findFragmentById(R.id.n4);
        if (findFragmentById != null) {
            FragmentTransaction beginTransaction = supportFragmentManager.beginTransaction();
            // forward selects the n/o animation pair and otherwise a4/a5, the same pairing
            // swapFragmentPanel uses. commitAllowingStateLoss lets the removal run even after the
            // activity has saved its state.
            beginTransaction.setCustomAnimations(forward ? R.anim.n : R.anim.a4, forward ? R.anim.o : R.anim.a5);
            beginTransaction.remove(findFragmentById).commitAllowingStateLoss();
        }
        // Returns the removed fragment, or null when the container was empty and nothing was
        // committed.
        return findFragmentById;
    }

    public static Bitmap rotateBitmap(Bitmap bitmap, int degree) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        // Rotates about the origin with filtering; a 90 or 270 degree turn swaps the width and
        // height of the result.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    // Matches one specific video stream by its exact encoding parameters.
    public static boolean isTargetVideo(MediaPlayerBase mediaPlayerBase) {
        MediaInfo2.StreamInfo streamInfo;
        if (!(mediaPlayerBase instanceof InMediaPlayer)) {
            return false;
        }
        ITrackInfo[] tracks = mediaPlayerBase.getTracks();
        if (tracks != null && tracks.length > 0) {
            for (ITrackInfo iTrackInfo : tracks) {
                // Only the first track of type 1 that carries streamInfo decides the result; later
                // tracks are never examined.
                if ((iTrackInfo instanceof TrackInfo) && iTrackInfo.getTrackType() == 1 && (streamInfo = ((TrackInfo) iTrackInfo).streamInfo) != null) {
                    return streamInfo.bitrate == 87192L && streamInfo.width == 768 && streamInfo.height == 432 && streamInfo.fpsNum == 24 && streamInfo.fpsDen == 1 && streamInfo.tbrNum == 24 && "h264".equals(streamInfo.codecName) && "und".equals(streamInfo.language);
                }
            }
            return false;
        }
        return false;
    }

    private static Bitmap mirrorBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int max = bitmap.getHeight();
        Matrix matrix = new Matrix();
        // A -1 x scale mirrors left to right. Any exception or OutOfMemoryError returns null
        // instead of throwing.
        matrix.postScale(-1.0f, 1.0f);
        try {
            return Bitmap.createBitmap(bitmap, 0, 0, width, max, matrix, true);
        } catch (Exception | OutOfMemoryError unused) {
            return null;
        }
    }

    public static void swapFragmentPanel(AppCompatActivity appCompatActivity, Fragment fragment, boolean z) {
        View findViewById = appCompatActivity.findViewById(R.id.n4);
        if (findViewById.getParent() instanceof RelativeLayout) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) findViewById.getLayoutParams();
            if (z) {
                // RelativeLayout rule 12 is ALIGN_PARENT_BOTTOM and 21 is ALIGN_PARENT_END;
                // getRule returns -1 when a rule is set. From API 23 the layout is left alone if
                // it is already docked that way, and below 23 it is always reapplied.
                if (Build.VERSION.SDK_INT < 23 || layoutParams.getRule(12) != -1) {
                    layoutParams.removeRule(21);
                    layoutParams.addRule(12);
                    // A bottom panel spans the full width, and its height is the shorter display
                    // side, e.g. 1080 on a 1080x2340 screen.
                    layoutParams.height = Math.min(appCompatActivity.getResources().getDisplayMetrics().heightPixels, appCompatActivity.getResources().getDisplayMetrics().widthPixels);
                    layoutParams.width = -1;
                }
            } else {
                // A side panel takes the width the fragment asks for through getLayoutType; a
                // negative value or a non-BasePlayerFragment falls back to the shorter display
                // side.
                int layoutType = fragment instanceof BasePlayerFragment ? ((BasePlayerFragment) fragment).getLayoutType() : -1;
                if (layoutType < 0) {
                    layoutType = Math.min(appCompatActivity.getResources().getDisplayMetrics().heightPixels, appCompatActivity.getResources().getDisplayMetrics().widthPixels);
                }
                if (Build.VERSION.SDK_INT < 23 || layoutParams.getRule(21) != -1) {
                    layoutParams.addRule(21);
                    layoutParams.removeRule(12);
                    layoutParams.width = layoutType;
                    layoutParams.height = -1;
                }
            }
        }
        FragmentTransaction beginTransaction = appCompatActivity.getSupportFragmentManager().beginTransaction();
        beginTransaction.setCustomAnimations(z ? R.anim.n : R.anim.a4, z ? R.anim.o : R.anim.a5);
        // The layout params are changed first, so the new fragment enters a container that already
        // has its final shape.
        beginTransaction.replace(R.id.n4, fragment);
        beginTransaction.commitAllowingStateLoss();
    }

    private static void recycleBitmap(Bitmap bitmap) {
        // The check lets callers pass null or an already-recycled bitmap without error.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    public static void releaseEffects() {
        // Each active effect is marked inactive before apply, so apply runs with the disabled
        // state; effects that are already inactive are not touched.
        if (BrightnessEffect.isActive()) {
            BrightnessEffect.setActive(false);
            BrightnessEffect.apply();
        }
        if (ContrastEffect.isActive()) {
            ContrastEffect.setActive(false);
            ContrastEffect.apply();
        }
        if (SaturationEffect.isActive()) {
            SaturationEffect.setActive(false);
            SaturationEffect.apply();
        }
        if (SharpnessEffect.isActive()) {
            SharpnessEffect.setActive(false);
            SharpnessEffect.apply();
        }
    }

    private static void showScreenshot(Bitmap bitmap, XVideoView xVideoView, boolean z, boolean z2) {
        final ViewGroup viewGroup = (ViewGroup) xVideoView.getParent();
        // z2 means the frame is already upright (the grabFrame path), so the view's rotation is
        // ignored both for the overlay and for the saved file.
        final int rotationDegree = z2 ? 0 : xVideoView.getVideoRotationDegree();
        if (z) {
            Bitmap mirrorBitmap = mirrorBitmap(bitmap);
            // If mirroring fails, mirrorBitmap returns null, the original is recycled and bitmap
            // becomes null; the overlay then shows nothing and the save step below is skipped.
            if (mirrorBitmap != bitmap) {
                recycleBitmap(bitmap);
                bitmap = mirrorBitmap;
            }
        }
        final ImageView imageView = new ImageView(viewGroup.getContext());
        imageView.setImageBitmap(bitmap);
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        viewGroup.addView(imageView, new FrameLayout.LayoutParams(-1, -1));
        if (rotationDegree != 0) {
            imageView.setRotation(rotationDegree);
        }
        // The overlay is removed on the next pass of the UI queue, with animation a6 attached just
        // before removal, which gives a brief flash.
        viewGroup.post(() -> {
            imageView.setAnimation(AnimationUtils.loadAnimation(viewGroup.getContext(), R.anim.a6));
            viewGroup.removeView(imageView);
        });
        if (bitmap == null) {
            return;
        }
        final Bitmap bitmap2 = bitmap;
        new Thread() {
            @Override
            public void run() {
                // Files are named by the current second, so two captures within one second write
                // to the same file.
                File screenshotDir = new File(StoragePaths.getPicturesDir(), "Screenshot");
                // If the folder cannot be created, the capture is dropped without notice.
                if (!screenshotDir.exists() && !screenshotDir.mkdirs()) {
                    return;
                }
                FileOutputStream fileOutputStream = null;
                File file = new File(screenshotDir, new SimpleDateFormat("yyyyMMddHHmmss", Locale.ENGLISH).format(new Date()) + ".jpg");
                try {
                    int i = rotationDegree;
                    Bitmap rotateBitmap = i == 0 ? bitmap2 : PlayerViewHelper.rotateBitmap(bitmap2, i);
                    Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
                    fileOutputStream = new FileOutputStream(file);
                    // Saved as JPEG at quality 95. A rotated copy is recycled after writing, and
                    // the source bitmap is left as it is.
                    rotateBitmap.compress(compressFormat, 95, fileOutputStream);
                    if (rotateBitmap != bitmap2) {
                        rotateBitmap.recycle();
                    }
                } catch (Exception | OutOfMemoryError e) {
                    e.printStackTrace();
                    // On failure the method returns before the media scan and the toast; the
                    // finally block still closes the stream first.
                    return;
                } finally {
                    if (fileOutputStream != null) {
                        try {
                            fileOutputStream.close();
                        } catch (IOException e2) {
                            e2.printStackTrace();
                        }
                    }
                }
                // The media scan runs on this worker thread, and the toast is sent to the main
                // thread through runOnMain.
                if (file.exists()) {
                    MediaFileMapper.scanFile(AppContext.getAppContext(), file.getPath());
                    AppContext.getInstance().runOnMain(() -> ToastHelper.showToast(AppContext.getInstance().getString(R.string.zg) + " " + file.getPath()));
                }
            }
        }.start();
    }

    public static void takeScreenshot(final XVideoView xVideoView, final boolean z) {
        final View renderView = xVideoView.getRenderView();
        if (renderView == null) {
            return;
        }
        int width = renderView.getWidth();
        int height = renderView.getHeight();
        // A render view that is not laid out yet (zero size) produces no screenshot.
        if (width <= 0 || height <= 0) {
            return;
        }
        Point screenSize = DensityUtil.getScreenSize(renderView.getContext());
        int max = Math.max(screenSize.x, screenSize.y);
        // Both sides are halved until the longer side fits the longer screen side or either side
        // drops below 100. Example: 4096x2160 with a 2340 screen gives 2048x1080 after one pass.
        // Because the sides are halved together, the aspect ratio is kept.
        while (true) {
            if (Math.max(width, height) <= max || width < 100 || height < 100) {
                break;
            }
            width /= 2;
            height /= 2;
        }
        if (renderView instanceof TextureView) {
            showScreenshot(((TextureView) renderView).getBitmap(width, height), xVideoView, z, false);
        } else if (renderView instanceof SurfaceView) {
            if (Build.VERSION.SDK_INT >= 24) {
                final int i = width;
                final int i2 = height;
                new Thread() {
                    @Override
                    public void run() {
                        // The target bitmap is allocated on a worker thread, and the PixelCopy
                        // result is delivered on the main looper through the Handler.
                        final Bitmap createBitmap = Bitmap.createBitmap(i, i2, Bitmap.Config.ARGB_8888);
                        try {
                            PixelCopy.request((SurfaceView) renderView, createBitmap, i3 -> {
                                // 0 is PixelCopy.SUCCESS. On any other result the unused bitmap is
                                // recycled and the capture falls back to decoding the frame with
                                // the same size.
                                if (i3 == 0) {
                                    PlayerViewHelper.showScreenshot(createBitmap, xVideoView, z, false);
                                } else {
                                    if (!createBitmap.isRecycled()) {
                                        createBitmap.recycle();
                                    }
                                    PlayerViewHelper.grabFrame(xVideoView, i, i2, z);
                                }
                            }, new Handler(Looper.getMainLooper()));
                        } catch (Exception e) {
                            EventLogger.reportError(e);
                            e.printStackTrace();
                        }
                    }
                }.start();
            } else {
                grabFrame(xVideoView, width, height, z);
            }
        }
    }

    /**
     * Uses a separate grabber on the current file path rather than the live surface. Runs on its
     * own thread and posts the result to the main thread.
     */
    private static void grabFrame(final XVideoView xVideoView, final int i, final int i2, final boolean z) {
        new Thread() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                InxThumbnailGrab inxThumbnailGrab = null;
                try {
                    inxThumbnailGrab = new InxThumbnailGrab();
                    if (inxThumbnailGrab.setDataSource(xVideoView.getCurrentPath(), false) >= 0) {
                        // The position is multiplied by 1000 for the grabber, e.g. 12500 becomes
                        // 12500000, and the longer requested side is passed as the size. A
                        // negative setDataSource result leaves bitmap null.
                        bitmap = inxThumbnailGrab.getFrameAtTime2(xVideoView.getCurrentPosition() * 1000, Math.max(i, i2), 0);
                    }
                } catch (Throwable th) {
                    th.printStackTrace();
                } finally {
                    // The grabber is released whether or not decoding succeeded; a failure during
                    // release is only printed.
                    if (inxThumbnailGrab != null) {
                        try {
                            inxThumbnailGrab.release();
                        } catch (RuntimeException e) {
                            e.printStackTrace();
                        }
                    }
                }
                if (bitmap == null || bitmap.isRecycled()) {
                    return;
                }
                final Bitmap frame = bitmap;
                final boolean z2 = z;
                // true marks the frame as already upright, so showScreenshot does not rotate it.
                AppContext.getInstance().runOnMain(() -> PlayerViewHelper.showScreenshot(frame, xVideoView, z2, true));
            }
        }.start();
    }

    public static void applyEffectSettings(int i) {
        // Effects are enabled only when i is non-zero, "switch" is on (default true) and
        // "effect_adjusted" is set (default false).
        boolean z = PreferenceUtils.getSharedPrefs(AppContext.getAppContext()).getBoolean("effect_adjusted", false);
        boolean z2 = PreferenceUtils.getSharedPrefs(AppContext.getAppContext()).getBoolean("switch", true);
        if (i != 0 && z2 && z) {
            // Brightness restores from the default preferences, while the other three are
            // initialised from the context; all four get the same level i and are marked active.
            BrightnessEffect.restore(PreferenceUtils.getDefaultPrefs(AppContext.getAppContext()));
            BrightnessEffect.setLevel(i);
            BrightnessEffect.setActive(true);
            SharpnessEffect.init(AppContext.getAppContext());
            SharpnessEffect.setLevel(i);
            SharpnessEffect.setActive(true);
            SaturationEffect.init(AppContext.getAppContext());
            SaturationEffect.setLevel(i);
            SaturationEffect.setActive(true);
            ContrastEffect.init(AppContext.getAppContext());
            ContrastEffect.setLevel(i);
            ContrastEffect.setActive(true);
        }
    }

    public static void showStoragePermissionDialog(final BaseActivity baseActivity) {
        DialogHelper2.showAllFilesDialog(baseActivity, new ContextThemeWrapper(baseActivity, R.style.fg));
    }

    public static void showFingerprintDialog(final ActivityHost activityHost, DialogInterface.OnCancelListener onCancelListener) {
        new AlertDialog.Builder(activityHost.getActivity()).setTitle(R.string.li).setMessage(R.string.lh).setPositiveButton(R.string.u9, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Does nothing once the host is no longer active.
                if (!activityHost.isActive()) {
                    return;
                }
                // On brands other than Xiaomi, the fingerprint enrolment screen is tried first and
                // a successful launch returns. Xiaomi, or a failed launch, falls through to the
                // general settings screen.
                if (!Build.BRAND.equalsIgnoreCase("xiaomi")) {
                    try {
                        Intent intent = new Intent("android.settings.FINGERPRINT_ENROLL");
                        activityHost.startActivity(intent);
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                try {
                    Intent intent2 = new Intent("android.settings.SETTINGS");
                    activityHost.startActivity(intent2);
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        }).setNegativeButton(R.string.dm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Cancelling, not dismissing, fires the caller's onCancelListener, the same as a
                // back press.
                dialogInterface.cancel();
            }
        }).setOnCancelListener(onCancelListener).show();
    }

    @SuppressLint({"ClickableViewAccessibility"})
    public static void showVideoGuide(final Activity activity, final PlayerControls playerControls) {
        // Shown only until the "videoGuide" flag is stored, and the flag is stored only by the
        // dismiss runnable below.
        if (AppPrefs.getBoolean("videoGuide", false)) {
            return;
        }
        // The overlay is added to the parent of R.id.dt, so it covers the player area and not the
        // whole window.
        final ViewGroup viewGroup = (ViewGroup) activity.findViewById(R.id.dt).getParent();
        final View inflate = LayoutInflater.from(activity).inflate(R.layout.e3, viewGroup, false);
        inflate.setBackgroundColor(-1072623343);
        final ImageView imageView = (ImageView) inflate.findViewById(R.id.oa);
        final ImageView imageView2 = (ImageView) inflate.findViewById(R.id.ob);
        final ImageView imageView3 = (ImageView) inflate.findViewById(R.id.oc);
        final TextView textView = (TextView) inflate.findViewById(R.id.u8);
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // 0 is VISIBLE and 8 is GONE. The visibility check makes a second run a no-op, so
                // the overlay is removed and the flag stored at most once.
                if (inflate.getVisibility() == 0) {
                    inflate.setVisibility(8);
                    viewGroup.removeView(inflate);
                    AppPrefs.putBoolean("videoGuide", true);
                }
            }
        };
        AppUtils.setImageResourceSafely(imageView, R.drawable.ia);
        AppUtils.setImageResourceSafely(imageView2, R.drawable.ie);
        AppUtils.setImageResourceSafely(imageView3, R.drawable.player_guide_volume);
        viewGroup.addView(inflate);
        // The button has two steps: the first click sets a tag and switches the images and texts
        // to the second page, and a click once the tag is set closes the guide.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (textView.getTag() != null) {
                    runnable.run();
                    return;
                }
                textView.setTag(new Object());
                textView.setText(R.string.md);
                AppUtils.setImageResourceSafely(imageView, R.drawable.ic);
                AppUtils.setImageResourceSafely(imageView2, R.drawable.id);
                AppUtils.setImageResourceSafely(imageView3, R.drawable.ib);
                ((TextView) inflate.findViewById(R.id.a7p)).setText(R.string.z0);
                ((TextView) inflate.findViewById(R.id.a7q)).setText(R.string.uq);
                ((TextView) inflate.findViewById(R.id.a7r)).setText(R.string.kr);
            }
        });
    }

    public static void showPlayFailed(final PlayerActivity playerActivity, String str) {
        View findViewById = playerActivity.findViewById(R.id.nj);
        // The R.id.nj view is cleaned before the failure layout is inflated and attached to
        // R.id.dt.
        CardViewCleaner.clean(findViewById);
        ViewGroup viewGroup = (ViewGroup) playerActivity.findViewById(R.id.dt);
        ((TextView) playerActivity.getLayoutInflater().inflate(R.layout.cl, viewGroup, true).findViewById(androidx.room.R.id.text)).setText(String.format("%s\n%s", playerActivity.getString(R.string.dh), playerActivity.getString(R.string.iv)));
        // Close finishes the activity if it is not finishing already and logs "Close".
        viewGroup.findViewById(R.id.ic).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!playerActivity.isFinishing()) {
                    playerActivity.finish();
                }
                EventLogger.logPlayback("PlayFailedPlayItClick", "Close");
            }
        });
        // The download button is wired only when the API level reaches
        // DownloadTaskUtils.getRequestCode() and the remote "ShowDownloader" flag is on; otherwise
        // it is hidden (GONE).
        if (Build.VERSION.SDK_INT >= DownloadTaskUtils.getRequestCode() && FirebaseHelper.getRemoteBoolean("ShowDownloader")) {
            viewGroup.findViewById(R.id.kw).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens MainActivity, then finishes the player and logs "Download".
                    Intent intent = new Intent(view.getContext(), MainActivity.class);
                    view.getContext().startActivity(intent);
                    if (!playerActivity.isFinishing()) {
                        playerActivity.finish();
                    }
                    EventLogger.logPlayback("PlayFailedPlayItClick", "Download");
                }
            });
        } else {
            viewGroup.findViewById(R.id.kw).setVisibility(8);
        }
        // The failure reason str is logged once, when the panel is shown.
        EventLogger.logPlayback("PlayFailedPlayIt", str);
    }

    public static void showRulerPopup(final Activity activity, float f, RulerView.OnValueChangeListener onValueChangeListener, PopupWindow.OnDismissListener onDismissListener) {
        View inflate = LayoutInflater.from(activity).inflate(R.layout.fn, (ViewGroup) null);
        // Wrap-content size; the true argument makes the popup focusable.
        final PopupWindow popupWindow = new PopupWindow(inflate, -2, -2, true);
        popupWindow.setOnDismissListener(onDismissListener);
        Point displaySize = DensityUtil.getDisplaySize(activity);
        // The shift doubles the margin, so the width is the shorter display side minus 2 x 16dp;
        // e.g. 1080 px at a 3x density gives 1080 - 96 = 984.
        int min = Math.min(displaySize.x, displaySize.y) - (DensityUtil.dpToPixels(activity, 16.0f) << 1);
        inflate.findViewById(R.id.a2r).getLayoutParams().width = min;
        RulerView rulerView = (RulerView) inflate.findViewById(R.id.zl);
        rulerView.setValue(f);
        rulerView.setOnValueChangeListener(onValueChangeListener);
        // The close view dismisses the popup, which fires onDismissListener, unless the activity
        // is finishing.
        inflate.findViewById(R.id.uv).setOnClickListener(view -> {
            if (activity.isFinishing()) {
                return;
            }
            popupWindow.dismiss();
        });
        // A background drawable is set before showing so the popup can be dismissed by a touch
        // outside it. Gravity 17 centres it over the decor view.
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.showAtLocation(activity.getWindow().getDecorView(), 17, 0, 0);
    }

    public static void updateCoverView(XVideoView xVideoView, ViewGroup viewGroup) {
        // The check is the same as SDK >= 24. TextureView rendering never gets a cover.
        if (Build.VERSION.SDK_INT == 24 || Build.VERSION.SDK_INT >= 25) {
            if (xVideoView.getRenderView() instanceof TextureView) {
                return;
            }
            // A track of type 1 hides an existing cover; with no such track, an existing cover is
            // shown again.
            if (xVideoView.getTrackIndex(1) >= 0) {
                View findViewById = viewGroup.findViewById(R.id.rn);
                if (findViewById != null) {
                    findViewById.setVisibility(8);
                    return;
                }
                return;
            }
            View findViewById2 = viewGroup.findViewById(R.id.rn);
            if (findViewById2 != null) {
                findViewById2.setVisibility(0);
                return;
            }
            // The first time, a full-size cover is inserted just above the video view in the
            // parent's child order, so it hides the video but stays below later siblings; if the
            // video view is not a child of viewGroup, nothing is added.
            int indexOfChild = viewGroup.indexOfChild(xVideoView);
            if (indexOfChild < 0) {
                return;
            }
            View view = new View(viewGroup.getContext());
            view.setId(R.id.rn);
            view.setBackgroundColor(-16777216);
            viewGroup.addView(view, indexOfChild + 1);
            view.getLayoutParams().width = -1;
            view.getLayoutParams().height = -1;
        }
    }
}

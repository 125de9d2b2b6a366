package com.torsavia.inplayer.inxgrab;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import com.torsavia.inplayer.InMediaPlayer;
import com.torsavia.inplayer.NativeLoadLock;
import com.torsavia.inplayer.misc.IMediaDataSource;

import java.util.HashMap;

/**
 * Java front for a native frame and metadata grabber. Without the native library, setup, the
 * path data source, getFrameAtTime2 and release work on MediaMetadataRetriever; the rest stays
 * native.
 */
public class InxThumbnailGrab {
    public InxThumbnailGrab() {
        // Native libraries are loaded under the shared NativeLoadLock, as for the player.
        synchronized (NativeLoadLock.class) {
            InMediaPlayer.loadNativeLibraries(null);
        }

        InMediaPlayer.native_setLogLevel(6);
        native_setup();
    }

    @SuppressWarnings("unused")
    private long mNativeThumbnailGraber;
    private MediaMetadataRetriever retriever;

    private void native_setup() {
        retriever = new MediaMetadataRetriever();
    }

    private native void native_finalize();
    private native int setMediaDataSource(IMediaDataSource datasource, boolean scanCheck) throws IllegalArgumentException, SecurityException, IllegalStateException;

    public int setDataSource(IMediaDataSource datasource, boolean scanCheck) throws IllegalArgumentException, SecurityException, IllegalStateException {
        return setMediaDataSource(datasource, scanCheck);
    }

    public int setDataSource(String path, boolean scanCheck) {
        if (path.contains("://")) retriever.setDataSource(path, new HashMap<>());
        else retriever.setDataSource(path);
        return 0;
    }

    public native long getDuration();
    public native Bitmap getFrameAtTime(long timeUs, int width, int height, int islevel);
    /**
     * The frame nearest timeUs, scaled down to fit width x height (0: that side is free).
     */
    public Bitmap getFrameAtTime2(long timeUs, int width, int height) {
        Bitmap frame = retriever.getFrameAtTime(timeUs, MediaMetadataRetriever.OPTION_CLOSEST);
        if (frame == null) return null;
        float scale = Math.min(width > 0 ? (float) width / frame.getWidth() : 1f, height > 0 ? (float) height / frame.getHeight() : 1f);
        if (scale >= 1f) return frame;
        return Bitmap.createScaledBitmap(frame, Math.max(1, (int) (frame.getWidth() * scale)), Math.max(1, (int) (frame.getHeight() * scale)), true);
    }

    public native String getVideoInfo();
    public native String getTrackInfo();
    private void _release() {
        try {
            retriever.release();
        } catch (java.io.IOException e) {
            e.printStackTrace();
        }
    }
    public  void release() {
        _release();
    }
}

package com.torsavia.inplayer.inxgrab;

import android.graphics.Bitmap;

import com.torsavia.inplayer.InMediaPlayer;
import com.torsavia.inplayer.NativeLoadLock;
import com.torsavia.inplayer.misc.IMediaDataSource;

/**
 * Java front for a native frame and metadata grabber. Every method except the constructor goes
 * straight to native code.
 */
public class InxThumbnailGrab {
    public InxThumbnailGrab() {
        // Native libraries are loaded under the shared NativeLoadLock before native_setup, which
        // cannot run without them.
        synchronized (NativeLoadLock.class) {
            InMediaPlayer.loadNativeLibraries(null);
        }

        InMediaPlayer.native_setLogLevel(6);
        native_setup();
    }

    @SuppressWarnings("unused")
    private long mNativeThumbnailGraber;
    private native void native_setup();
    private native void native_finalize();
    private native int setMediaDataSource(IMediaDataSource datasource, boolean scanCheck) throws IllegalArgumentException, SecurityException, IllegalStateException;

    public int setDataSource(IMediaDataSource datasource, boolean scanCheck) throws IllegalArgumentException, SecurityException, IllegalStateException {
        return setMediaDataSource(datasource, scanCheck);
    }

    public native int setDataSource(String path, boolean scanCheck);
    public native long getDuration();
    public native Bitmap getFrameAtTime(long timeUs, int width, int height, int islevel);
    public native Bitmap getFrameAtTime2(long timeUs, int width, int height);
    public native String getVideoInfo();
    public native String getTrackInfo();
    private native void _release();
    public  void release() {
        _release();
    }
}

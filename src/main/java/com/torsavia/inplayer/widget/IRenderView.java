package com.torsavia.inplayer.widget;

import android.view.View;

import androidx.annotation.NonNull;

import com.torsavia.inplayer.MediaPlayerBase;
import com.torsavia.inplayer.VideoSizeListener;

/**
 * A view the video is drawn on. aspectRatio is a VideoSizeMeasurer resize mode (0 fit, 1 fill,
 * 2 original size, 3 stretch, 4 16:9, 5 4:3, 6 2:1).
 */
public interface IRenderView {
    View getView();

    boolean shouldWaitForResize();

    void setVideoSize(int videoWidth, int videoHeight);

    void setVideoSampleAspectRatio(int videoSarNum, int videoSarDen);

    void setVideoRotation(int degrees);

    void setAspectRatio(int aspectRatio);

    void setViewSizeChangeListener(VideoSizeListener listener);

    void addRenderCallback(@NonNull RenderCallback callback);

    void removeRenderCallback(@NonNull RenderCallback callback);

    SurfaceHolder2 getSurfaceHolder();

    interface SurfaceHolder2 {
        /**
         * Hands the view's surface to the player.
         */
        void bindPlayer(MediaPlayerBase player);

        @NonNull
        IRenderView getRenderView();
    }

    /**
     * Called on the thread that drives the view's surface (the GL thread for the GL views).
     */
    interface RenderCallback {
        void onSurfaceCreated(@NonNull SurfaceHolder2 holder, int width, int height);

        void onSurfaceChanged(@NonNull SurfaceHolder2 holder, int format, int width, int height);

        void onSurfaceDestroyed(@NonNull SurfaceHolder2 holder);

        /**
         * A new video frame was drawn.
         */
        void onFrameUpdated();
    }
}

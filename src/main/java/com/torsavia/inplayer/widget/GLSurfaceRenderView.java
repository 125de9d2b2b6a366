/*
 * Shows video on a GLSurfaceView drawn by a GLTextureRenderer with OpenGL ES 2.0.
 * VideoSizeMeasurer turns the video size, sample aspect ratio, resize mode and rotation into the
 * layout size, and each new measured size goes to an optional VideoSizeListener. SurfaceCallbacks,
 * registered with the renderer, keeps the latest SurfaceTexture, its size and a ready flag. It
 * forwards surface and frame events to every RenderCallback and replays the current state to
 * callbacks added late. SurfaceHolderImpl wraps that texture so a player can be given a Surface.
 */
package com.torsavia.inplayer.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torsavia.inplayer.MediaPlayerBase;
import com.torsavia.inplayer.TextureListener;
import com.torsavia.inplayer.TextureMediaPlayer;
import com.torsavia.inplayer.VideoSizeListener;
import com.torsavia.inplayer.widget.gl.GLTextureRenderer;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class GLSurfaceRenderView extends GLSurfaceView implements IRenderView {
    private GLTextureRenderer renderer;
    private SurfaceCallbacks callback;
    private VideoSizeMeasurer measureHelper;
    private VideoSizeListener sizeChangeListener;
    /**
     * Despite the names, these hold the last measured view size sent to sizeChangeListener; 0
     * means nothing has been reported yet.
     */
    private int videoWidth = 0;
    private int videoHeight = 0;

    public GLSurfaceRenderView(Context context) {
        super(context);
        init(context);
    }

    public GLSurfaceRenderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        measureHelper = new VideoSizeMeasurer(this);
        callback = new SurfaceCallbacks(this);

        // GLSurfaceView requires the client version to be set before setRenderer, which also
        // starts its rendering thread.
        setEGLContextClientVersion(2);
        renderer = new GLTextureRenderer();
        renderer.setCallback(callback);
        setRenderer(renderer);
    }

    @Override
    public void setVideoSize(int videoWidth, int videoHeight) {
        // A 0 or negative dimension is ignored, keeping the previous size and skipping the
        // relayout; the sample aspect ratio below follows the same rule.
        if (videoWidth > 0 && videoHeight > 0) {
            measureHelper.setVideoSize(videoWidth, videoHeight);
            requestLayout();
        }
    }

    @Override
    public void setVideoSampleAspectRatio(int videoSarNum, int videoSarDen) {
        if (videoSarNum > 0 && videoSarDen > 0) {
            measureHelper.setSampleAspectRatio(videoSarNum, videoSarDen);
            requestLayout();
        }
    }

    @Override
    public void setAspectRatio(int aspectRatio) {
        measureHelper.setResizeMode(aspectRatio);
        requestLayout();
    }

    @Override
    public void setVideoRotation(int degrees) {
        // The measurer uses the degrees for layout, while View.setRotation turns the drawn view
        // itself by the same amount.
        measureHelper.setRotation(degrees);
        setRotation(degrees);
    }

    @Override
    public void setViewSizeChangeListener(VideoSizeListener sizeChangeListener) {
        this.sizeChangeListener = sizeChangeListener;
    }

    @Override
    public boolean shouldWaitForResize() {
        return false;
    }

    @Override
    public void removeRenderCallback(RenderCallback callback) {
        this.callback.removeCallback(callback);
    }

    @Override
    public void addRenderCallback(RenderCallback callback) {
        this.callback.addCallback(callback);
    }

    /**
     * Each call wraps the texture held at that moment; before the first texture exists, the
     * holder's createSurface returns null.
     */
    public SurfaceHolder2 getSurfaceHolder() {
        return new SurfaceHolderImpl(this, callback.surfaceTexture, callback);
    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }

    protected void onDetachedFromWindow() {
        this.callback.beforeDetach();
        super.onDetachedFromWindow();
        this.callback.afterDetach();
    }

    /**
     * Reports this class name, not the superclass's, to accessibility services; the node info
     * override below does the same.
     */
    public void onInitializeAccessibilityEvent(AccessibilityEvent event) {
        super.onInitializeAccessibilityEvent(event);
        event.setClassName(GLSurfaceRenderView.class.getName());
    }

    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        info.setClassName(GLSurfaceRenderView.class.getName());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureHelper.measure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(measureHelper.getMeasuredWidth(), measureHelper.getMeasuredHeight());

        // Only changes are reported: measuring 1280x720 twice reports once, and a later 720x1280
        // reports again. A result with a 0 side is reported on every pass, because zero counts as
        // not yet reported.
        if (sizeChangeListener != null) {
            if (videoWidth == 0 || videoHeight == 0 || measureHelper.getMeasuredWidth() != videoWidth || measureHelper.getMeasuredHeight() != videoHeight) {
                sizeChangeListener.onViewSizeChanged(measureHelper.getMeasuredWidth(), measureHelper.getMeasuredHeight());
                videoWidth = measureHelper.getMeasuredWidth();
                videoHeight = measureHelper.getMeasuredHeight();
            }
        }
    }

    /**
     * Keeps the texture state and fans it out to RenderCallbacks. addCallback and the two texture
     * methods are synchronized, so a late registrant sees a texture, size and ready flag from the
     * same update.
     */
    private static final class SurfaceCallbacks implements GLTextureRenderer.TextureCallback, TextureListener {
        private SurfaceTexture surfaceTexture;
        private boolean surfaceReady;
        private int width;
        private int height;
        private WeakReference<GLSurfaceRenderView> viewRef;
        /**
         * Used as a set. The concurrent map lets frame updates iterate while callbacks are added
         * or removed, and a null callback is rejected with NullPointerException.
         */
        private Map<RenderCallback, Object> callbacks = new ConcurrentHashMap<>();

        public SurfaceCallbacks(@NonNull GLSurfaceRenderView view) {
            this.viewRef = new WeakReference<>(view);
        }

        /**
         * Registering replays what already happened. After onTextureReady and a 1280x720 size
         * change, the new callback gets onSurfaceCreated(holder, 1280, 720), then
         * onSurfaceChanged(holder, 0, 1280, 720). After onTextureReady alone it gets
         * onSurfaceCreated with 0x0 and nothing more. Adding the same callback again keeps one
         * entry but replays again.
         */
        public synchronized void addCallback(@NonNull RenderCallback callback) {
            callbacks.put(callback, callback);

            final SurfaceHolderImpl surfaceHolder;
            if (surfaceTexture != null) {
                surfaceHolder = new SurfaceHolderImpl(viewRef.get(), surfaceTexture, this);
                callback.onSurfaceCreated(surfaceHolder, width, height);
            } else {
                surfaceHolder = null;
            }

            if (surfaceReady) {
                if (surfaceHolder == null)
                    callback.onSurfaceChanged(new SurfaceHolderImpl(viewRef.get(), surfaceTexture, this), 0, width, height);
                else
                    callback.onSurfaceChanged(surfaceHolder, 0, width, height);
            }
        }

        public void removeCallback(@NonNull RenderCallback callback) {
            callbacks.remove(callback);
        }

        /**
         * Not synchronized, so it may run alongside the texture methods; it only signals a new
         * frame and carries no holder.
         */
        @Override
        public void onFrameUpdate(SurfaceTexture texture) {
            for (RenderCallback callback : callbacks.keySet()) {
                callback.onFrameUpdated();
            }
        }

        /**
         * A new texture starts unsized and not ready, so a callback added before the next size
         * change is sent no onSurfaceChanged with the old size.
         */
        @Override
        public synchronized void onTextureReady(SurfaceTexture texture) {
            surfaceTexture = texture;
            surfaceReady = false;
            width = 0;
            height = 0;

            SurfaceHolderImpl surfaceHolder = new SurfaceHolderImpl(viewRef.get(), texture, this);
            for (RenderCallback callback : callbacks.keySet()) {
                callback.onSurfaceCreated(surfaceHolder, 0, 0);
            }
        }

        /**
         * Format is always passed as 0; the size is stored and the ready flag set for later
         * registrants.
         */
        @Override
        public synchronized void onTextureSizeChanged(SurfaceTexture texture, int width, int height) {
            surfaceTexture = texture;
            surfaceReady = true;
            this.width = width;
            this.height = height;

            SurfaceHolderImpl surfaceHolder = new SurfaceHolderImpl(viewRef.get(), texture, this);
            for (RenderCallback callback : callbacks.keySet()) {
                callback.onSurfaceChanged(surfaceHolder, 0, width, height);
            }
        }

        public void beforeDetach() {

        }

        public void afterDetach() {

        }

    }

    private static final class SurfaceHolderImpl implements SurfaceHolder2 {
        private GLSurfaceRenderView view;
        private SurfaceTexture surfaceTexture;

        public SurfaceHolderImpl(@NonNull GLSurfaceRenderView view, @Nullable SurfaceTexture surfaceTexture, @NonNull TextureListener callbacks) {
            this.view = view;
            this.surfaceTexture = surfaceTexture;
        }

        @Override
        @NonNull
        public IRenderView getRenderView() {
            return view;
        }

        /**
         * Null when no texture was captured; otherwise each call wraps the same texture in a new
         * Surface.
         */
        @Nullable
        public Surface createSurface() {
            if (surfaceTexture == null)
                return null;

            return new Surface(surfaceTexture);
        }

        /**
         * A null player is ignored. Otherwise the Surface handed over comes from this holder's
         * texture snapshot, and it is null if no texture existed when the holder was made.
         */
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        @Override
        public void bindPlayer(MediaPlayerBase playerBase) {
            if (playerBase == null)
                return;

            // texture-based players are left untouched on API 16+
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN || !(playerBase instanceof TextureMediaPlayer)) {
                playerBase.setSurface(createSurface());
            }
        }
    }
}

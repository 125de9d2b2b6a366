/*
 * Shows video on a GLTextureView drawn by a GLTextureRenderer with OpenGL ES 2.0. Its layout size
 * comes from VideoSizeMeasurer, and size changes go to an optional VideoSizeListener.
 * TextureCallbacks stores the current SurfaceTexture, size and ready flag, and notifies every
 * RenderCallback of creation, resize, frame and destroy events, replaying state to late
 * registrants. Binding a TextureMediaPlayer through SurfaceHolderImpl shares one SurfaceTexture
 * between player and view. It also turns off releasing that texture when the view's surface is
 * destroyed. Other players just receive a Surface.
 */
package com.torsavia.inplayer.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.SurfaceTexture;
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
import com.torsavia.inplayer.widget.gl.GLTextureView;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class GLTextureRenderView extends GLTextureView implements IRenderView {
    private GLTextureRenderer renderer;
    private TextureCallbacks callback;
    private VideoSizeMeasurer measureHelper;
    private VideoSizeListener sizeChangeListener;
    /**
     * These hold the last measured view size given to sizeChangeListener, not the video size; 0
     * until the first report.
     */
    private int videoWidth = 0;
    private int videoHeight = 0;

    public GLTextureRenderView(Context context) {
        super(context);
        init(context);
    }

    public GLTextureRenderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        measureHelper = new VideoSizeMeasurer(this);
        callback = new TextureCallbacks(this);

        // The client version has to be set before setRenderer, and the renderer gets its callback
        // object before being installed.
        setEGLContextClientVersion(2);
        renderer = new GLTextureRenderer();
        renderer.setCallback(callback);
        setRenderer(renderer);
    }

    @Override
    public void setVideoSize(int videoWidth, int videoHeight) {
        // Non-positive sizes are dropped, so the previous size and layout stay; the aspect ratio
        // setter below ignores non-positive terms the same way.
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
        // Rotation reaches both the measurer, for layout, and the view itself through
        // View.setRotation.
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
     * The holder captures whatever texture is stored now, possibly null, and does not follow later
     * texture changes.
     */
    public SurfaceHolder2 getSurfaceHolder() {
        return new SurfaceHolderImpl(this, callback.surfaceTexture, callback);
    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }

    /**
     * The callbacks get one hook before and one after the superclass detach.
     */
    protected void onDetachedFromWindow() {
        this.callback.beforeDetach();
        super.onDetachedFromWindow();
        this.callback.afterDetach();
    }

    /**
     * Accessibility services are given this class name instead of the superclass's, here and in
     * the node info below.
     */
    public void onInitializeAccessibilityEvent(AccessibilityEvent event) {
        super.onInitializeAccessibilityEvent(event);
        event.setClassName(GLTextureRenderView.class.getName());
    }

    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        info.setClassName(GLTextureRenderView.class.getName());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureHelper.measure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(measureHelper.getMeasuredWidth(), measureHelper.getMeasuredHeight());

        // Fires on the first measure and whenever the measured size differs from the last report.
        // For example, 1920x1080 then 1920x1080 gives one call, and then 1080x1920 gives a second.
        // A size with a 0 side is re-reported on every pass.
        if (sizeChangeListener != null) {
            if (videoWidth == 0 || videoHeight == 0 || measureHelper.getMeasuredWidth() != videoWidth || measureHelper.getMeasuredHeight() != videoHeight) {
                sizeChangeListener.onViewSizeChanged(measureHelper.getMeasuredWidth(), measureHelper.getMeasuredHeight());
                videoWidth = measureHelper.getMeasuredWidth();
                videoHeight = measureHelper.getMeasuredHeight();
            }
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Callbacks are notified before the superclass handles the destroy, and the texture is
        // released only if both the superclass and the callbacks allow it.
        boolean releaseOnDestroy = this.callback.onSurfaceDestroyed(surface);
        // The flag is read into a local first because placing the call on the right of && would
        // skip the callbacks whenever the superclass returns false. Example: superclass true, flag
        // false after a texture player was bound, result false.
        return super.onSurfaceTextureDestroyed(surface) && releaseOnDestroy;
    }

    /**
     * Holds the texture state and forwards it to RenderCallbacks. It is also handed to a
     * TextureMediaPlayer as its TextureListener, so player-driven texture events reach the same
     * handlers.
     */
    private static final class TextureCallbacks implements GLTextureRenderer.TextureCallback, TextureListener {
        /**
         * Starts true. bindPlayer clears it for a TextureMediaPlayer, and only bindPlayer sets it
         * in this class, so from then on every destroy result is false.
         */
        private boolean releaseOnDestroy = true;
        private SurfaceTexture surfaceTexture;
        private boolean surfaceReady;
        private int width;
        private int height;
        private WeakReference<GLTextureRenderView> viewRef;
        /**
         * A concurrent map used as a set, so frame updates may iterate while callbacks change;
         * null callbacks throw NullPointerException.
         */
        private Map<RenderCallback, Object> callbacks = new ConcurrentHashMap<>();

        public TextureCallbacks(@NonNull GLTextureRenderView view) {
            this.viewRef = new WeakReference<>(view);
        }

        /**
         * Replays the stored state to the new callback. With a 640x360 ready texture it gets
         * onSurfaceCreated(holder, 640, 360) and onSurfaceChanged(holder, 0, 640, 360). With a
         * texture but no size yet it gets only onSurfaceCreated with 0x0. Re-adding a registered
         * callback replays again without a second entry.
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

        @Override
        public void onFrameUpdate(SurfaceTexture texture) {
            for (RenderCallback callback : callbacks.keySet()) {
                callback.onFrameUpdated();
            }
        }

        /**
         * Resetting the size and ready flag means callbacks added before the next size change get
         * no onSurfaceChanged carrying the previous texture's size.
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
         * Format is always 0; storing the size and ready flag lets later registrants get the same
         * onSurfaceChanged.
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

        /**
         * The destroyed texture stays stored with size 0 and not ready, so a callback added
         * afterwards still gets onSurfaceCreated for it with 0x0 but no onSurfaceChanged. The
         * returned flag feeds onSurfaceTextureDestroyed.
         */
        public boolean onSurfaceDestroyed(SurfaceTexture surface) {
            surfaceTexture = surface;
            surfaceReady = false;
            width = 0;
            height = 0;

            SurfaceHolderImpl surfaceHolder = new SurfaceHolderImpl(viewRef.get(), surface, this);
            for (RenderCallback callback : callbacks.keySet()) {
                callback.onSurfaceDestroyed(surfaceHolder);
            }
            return releaseOnDestroy;
        }

        public void beforeDetach() {

        }

        public void afterDetach() {

        }

        public void setReleaseOnDestroy(boolean releaseOnDestroy) {
            this.releaseOnDestroy = releaseOnDestroy;
        }
    }

    private static final class SurfaceHolderImpl implements SurfaceHolder2 {
        private GLTextureRenderView view;
        private SurfaceTexture surfaceTexture;

        public SurfaceHolderImpl(@NonNull GLTextureRenderView view, @Nullable SurfaceTexture surfaceTexture, @NonNull TextureListener callbacks) {
            this.view = view;
            this.surfaceTexture = surfaceTexture;
        }

        @Override
        @NonNull
        public IRenderView getRenderView() {
            return view;
        }

        /**
         * Null when the captured texture is null; each other call wraps that texture in a new
         * Surface.
         */
        @Nullable
        public Surface createSurface() {
            if (surfaceTexture == null)
                return null;

            return new Surface(surfaceTexture);
        }

        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        @Override
        public void bindPlayer(MediaPlayerBase playerBase) {
            if (playerBase == null)
                return;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && playerBase instanceof TextureMediaPlayer) {
                TextureMediaPlayer texturePlayer = (TextureMediaPlayer) playerBase;

                // Clearing the flag before sharing the texture makes every later
                // onSurfaceTextureDestroyed return false.
                view.callback.setReleaseOnDestroy(false);
                SurfaceTexture surfaceTexture = texturePlayer.getSurfaceTexture();
                // A player that already has a texture gives it to the view. Otherwise the player
                // takes this holder's texture and reports texture events to the view's
                // TextureCallbacks.
                if (surfaceTexture != null) {
                    view.setSurfaceTexture(surfaceTexture);
                } else {
                    texturePlayer.setSurfaceTexture(this.surfaceTexture);
                    texturePlayer.setTextureListener(view.callback);
                }
            } else {
                // Below API 16 or for other players, a Surface over the captured texture is
                // passed, and it is null if no texture existed.
                playerBase.setSurface(createSurface());
            }
        }
    }
}

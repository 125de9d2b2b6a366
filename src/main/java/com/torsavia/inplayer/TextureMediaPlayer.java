package com.torsavia.inplayer;

import android.graphics.SurfaceTexture;
import android.view.Surface;

/**
 * A player that keeps the SurfaceTexture it draws into, so a render view made again later can
 * show the same picture (GLTextureRenderView takes it over in bindPlayer).
 */
public class TextureMediaPlayer extends MediaPlayerWrapper {
    private SurfaceTexture surfaceTexture;
    private TextureListener textureListener;

    public TextureMediaPlayer(MediaPlayerBase wrapped) {
        super(wrapped);
    }

    public SurfaceTexture getSurfaceTexture() {
        return surfaceTexture;
    }

    public void setSurfaceTexture(SurfaceTexture texture) {
        if (surfaceTexture == texture) return;
        releaseSurfaceTexture();
        surfaceTexture = texture;
        super.setSurface(texture == null ? null : new Surface(texture));
    }

    public void setTextureListener(TextureListener listener) {
        textureListener = listener;
    }

    @Override
    public void release() {
        super.release();
        releaseSurfaceTexture();
    }

    private void releaseSurfaceTexture() {
        // An owner set through setTextureListener releases the texture itself.
        if (surfaceTexture != null && textureListener == null) surfaceTexture.release();
        surfaceTexture = null;
    }
}

package com.torsavia.inplayer;

/**
 * The owner of the SurfaceTexture a TextureMediaPlayer draws into. While one is set, the owner
 * releases the texture, not the player.
 */
public interface TextureListener {
}

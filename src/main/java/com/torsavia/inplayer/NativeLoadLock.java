package com.torsavia.inplayer;

/**
 * Monitor held (as NativeLoadLock.class) while the player's libraries load.
 */
public final class NativeLoadLock {
    private NativeLoadLock() {
    }
}

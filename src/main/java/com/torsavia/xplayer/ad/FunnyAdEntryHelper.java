package com.torsavia.xplayer.ad;

/**
 * Entry points of the full-screen promo: an entry icon (FunnyAdEntryImageView) carries the bean
 * of the entry it stands for.
 */
public class FunnyAdEntryHelper {
    public static class EntryBean {
    }
}

/*
 * Ad activity under a separate class name, with no behaviour of its own.
 */
package com.torsavia.xplayer.ad;

public class FunnyAdActivityPortrait extends FunnyAdActivity {
}

/*
 * Marker type with no methods; TrackInfo.getFormat returns a new one per call.
 */
package com.torsavia.inplayer.misc;

public interface IMediaFormat  {
}

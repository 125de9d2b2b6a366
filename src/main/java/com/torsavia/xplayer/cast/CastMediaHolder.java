/*
 * Holds one CastMediaBean and one CastMediaBeanList in public mutable fields, with no logic of its
 * own.
 */
package com.torsavia.xplayer.cast;

public class CastMediaHolder {
    public CastMediaBean media;
    public CastMediaBeanList mediaList;
}

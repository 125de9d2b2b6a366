/*
 * Read-only view of one media stream: type, language, title, default flag, format and a summary
 * text.
 */
package com.torsavia.inplayer.misc;

public interface ITrackInfo {
    int                     getTrackType();
    String                  getLanguage();
    String                  describe();
    IMediaFormat            getFormat();
    String                  getTitle();
    boolean                 isDefault();
}

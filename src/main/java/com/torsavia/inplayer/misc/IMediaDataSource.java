/*
 * Random-access byte source: readAt fills a buffer slice from a position, getSize reports the
 * length, close ends it.
 */
package com.torsavia.inplayer.misc;

import java.io.IOException;

public interface IMediaDataSource {
    public abstract int readAt(long position, byte[] buffer, int offset, int size) throws IOException;
    public abstract long getSize() throws IOException;
    public abstract void close() throws IOException;
}

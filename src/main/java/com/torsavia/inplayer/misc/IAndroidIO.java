/*
 * Byte-stream I/O contract: open a URL, read into a buffer, seek by offset and whence, then close.
 */
package com.torsavia.inplayer.misc;

import java.io.IOException;

public interface IAndroidIO {
	public abstract int open(String url) throws IOException;
	public abstract int read(byte[] buffer, int size) throws IOException;
	public abstract int close() throws IOException;
	public abstract long seek(long offset, int whence) throws IOException;
}

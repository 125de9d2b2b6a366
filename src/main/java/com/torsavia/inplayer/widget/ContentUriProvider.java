package com.torsavia.inplayer.widget;

import android.content.ContentResolver;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.torsavia.inplayer.misc.IMediaDataSource;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

/**
 * Reads a content:// Uri for the player, opening it on the first read.
 */
public class ContentUriProvider implements IMediaDataSource {
    private final ContentResolver resolver;
    private final Uri uri;
    private ParcelFileDescriptor descriptor;
    private FileChannel channel;

    public ContentUriProvider(ContentResolver resolver, Uri uri) {
        this.resolver = resolver;
        this.uri = uri;
    }

    private FileChannel channel() throws IOException {
        if (channel == null) {
            descriptor = resolver.openFileDescriptor(uri, "r");
            if (descriptor == null) throw new FileNotFoundException(uri.toString());
            channel = new FileInputStream(descriptor.getFileDescriptor()).getChannel();
        }
        return channel;
    }

    /**
     * @return the bytes read, or -1 at the end
     */
    @Override
    public int readAt(long position, byte[] buffer, int offset, int size) throws IOException {
        if (size == 0) return 0;
        return channel().read(ByteBuffer.wrap(buffer, offset, size), position);
    }

    @Override
    public long getSize() throws IOException {
        return channel().size();
    }

    @Override
    public void close() throws IOException {
        channel = null;
        if (descriptor != null) descriptor.close();
        descriptor = null;
    }
}

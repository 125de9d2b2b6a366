/*
 * Writes download data to a file: bytes go through a BufferedOutputStream wrapped around the
 * descriptor of a RandomAccessFile, which handles seek and setLength on that same file. Because
 * both share one descriptor, a seek moves the position where bytes still held in the buffer will
 * land once flushed. The Factory builds one writer per file and reports that seeking is supported.
 */
package unnamed;

import com.liulishuo.filedownloader.stream.FileDownloadOutputStream;
import com.liulishuo.filedownloader.util.FileDownloadHelper;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

public class BufferedFileWriter implements FileDownloadOutputStream {
    private final RandomAccessFile file;
    private final BufferedOutputStream output;
    private final FileDescriptor fileDescriptor;

    BufferedFileWriter(File file) throws IOException {
        this.file = new RandomAccessFile(file, "rw");
        fileDescriptor = this.file.getFD();
        output = new BufferedOutputStream(new FileOutputStream(this.file.getFD()));
    }

    @Override
    public void write(byte[] data, int offset, int length) throws IOException {
        output.write(data, offset, length);
    }

    @Override
    public void setLength(long bytes) throws IOException {
        file.setLength(bytes);
    }

    @Override
    public void close() throws IOException {
        // The buffer is closed first so its pending bytes are written while the descriptor is
        // still open.
        output.close();
        file.close();
    }

    @Override
    public void flushAndSync() throws IOException {
        output.flush();
        // Flushing first hands the buffered bytes to the descriptor; sync then forces them to the
        // storage device.
        fileDescriptor.sync();
    }

    @Override
    public void seek(long position) throws IOException {
        file.seek(position);
    }

    public static class Factory implements FileDownloadHelper.OutputStreamCreator {
        @Override
        public FileDownloadOutputStream create(File file) throws IOException {
            return new BufferedFileWriter(file);
        }

        @Override
        public boolean supportSeek() {
            return true;
        }
    }
}

/*
 * Gives Glide an InputStream over a byte array held in memory, identified by the supplied id. Each
 * loadData call wraps the same array in a new stream, and cleanup and cancel have nothing to
 * release or stop.
 */
package unnamed;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

public class ByteArrayDataFetcher implements DataFetcher<InputStream> {
    private final byte[] data;
    private final String id;

    public ByteArrayDataFetcher(byte[] data, String id) {
        this.data = data;
        this.id = id;
    }

    @Override
    public void cleanup() {
        // No-op
    }

    @Override
    public InputStream loadData(Priority priority) {
        // Priority is ignored, and the array is wrapped without being copied.
        return new ByteArrayInputStream(data);
    }

    @Override
    public void cancel() {
        // No-op
    }

    @Override
    public String getId() {
        return id;
    }
}

package unnamed;

import com.bumptech.glide.load.ResourceDecoder;

import java.io.File;

public class EmptyLoadProvider<T, Z> implements LoadProvider<T, Z> {
    private static final LoadProvider<?, ?> EMPTY = new EmptyLoadProvider();

    @SuppressWarnings("unchecked")
    public static <T, Z> LoadProvider<T, Z> empty() {
        return (LoadProvider<T, Z>) EMPTY;
    }

    @Override
    public com.bumptech.glide.load.a_2<T> getSourceEncoder() {
        return null;
    }

    @Override
    public com.bumptech.glide.load.e<Z> getEncoder() {
        return null;
    }

    @Override
    public ResourceDecoder<T, Z> getSourceDecoder() {
        return null;
    }

    @Override
    public ResourceDecoder<File, Z> getCacheDecoder() {
        return null;
    }
}

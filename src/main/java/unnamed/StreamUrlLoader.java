package unnamed;

import android.content.Context;

import java.io.InputStream;
import java.net.URL;

public class StreamUrlLoader extends BaseUrlLoader<InputStream> {
    public StreamUrlLoader(ModelLoader<UrlModel, InputStream> urlLoader) {
        super(urlLoader);
    }

    public static class Factory implements ModelLoaderFactory<URL, InputStream> {

        @Override
        public ModelLoader<URL, InputStream> build(Context context, ModelLoaderRegistry modelLoaderRegistry) {
            return new StreamUrlLoader(modelLoaderRegistry.getModelLoader(UrlModel.class, InputStream.class));
        }

        @Override
        public void teardown() {
            // Do nothing.
        }
    }
}

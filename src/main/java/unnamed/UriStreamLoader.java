package unnamed;

import android.content.Context;
import android.net.Uri;

import java.io.InputStream;

public class UriStreamLoader extends BaseModelLoader implements ModelLoader {

    public UriStreamLoader(ModelLoader uriLoader) {
        super(uriLoader);
    }

    public static class UriLoaderFactory implements ModelLoaderFactory<String, InputStream> {
        @Override
        public void teardown() {}

        @Override
        public ModelLoader<String, InputStream> build(Context context, ModelLoaderRegistry glideContext) {
            return new UriStreamLoader(glideContext.getModelLoader(Uri.class, InputStream.class));
        }
    }
}

/*
 * Loads File models as InputStreams. The Factory looks up the registry's Uri-to-InputStream loader
 * and wraps it in a FileUriLoader, and its teardown has nothing to release.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.InputStream;

public class FileUriLoader extends BaseModelLoader implements ModelLoader {
    public FileUriLoader(ModelLoader uriLoader) {
        super(uriLoader);
    }

    public static class Factory implements ModelLoaderFactory<File, InputStream> {
        @Override
        public ModelLoader<File, InputStream> build(
                Context context, ModelLoaderRegistry multiFactory) {
            return new FileUriLoader(multiFactory.getModelLoader(Uri.class, InputStream.class));
        }

        @Override
        public void teardown() {
        }
    }
}

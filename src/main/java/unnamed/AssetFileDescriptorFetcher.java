package unnamed;

import android.content.res.AssetManager;
import android.os.ParcelFileDescriptor;

import java.io.IOException;

public class AssetFileDescriptorFetcher extends AssetDataFetcher<ParcelFileDescriptor> {
    public AssetFileDescriptorFetcher(AssetManager assetManager, String path) {
        super(assetManager, path);
    }


    @Override
    protected void closeResource(ParcelFileDescriptor data) throws IOException {
        data.close();
    }

    @Override
    protected ParcelFileDescriptor openResource(AssetManager assetManager, String path) throws IOException {
        return assetManager.openFd(path).getParcelFileDescriptor();
    }
}

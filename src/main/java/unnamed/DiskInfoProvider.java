package unnamed;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;

import com.torsavia.xplayer.application.AppContext;
import com.torsavia.xplayer.xfolder.bean.MyDiskInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The storage volumes the system reports. A removable volume whose description names USB counts
 * as a USB disk, any other removable one as an SD card.
 */
public class DiskInfoProvider {

    public static List<MyDiskInfo> getDisks() {
        List<MyDiskInfo> disks = new ArrayList<>();
        StorageManager storageManager = (StorageManager) AppContext.getAppContext().getSystemService(Context.STORAGE_SERVICE);
        if (storageManager == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return disks;
        }
        for (StorageVolume volume : storageManager.getStorageVolumes()) {
            File dir = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ? volume.getDirectory() : null;
            String description = volume.getDescription(AppContext.getAppContext());
            boolean usb = volume.isRemovable() && description != null
                    && description.toUpperCase(Locale.ENGLISH).contains("USB");
            disks.add(new MyDiskInfo(volume.isRemovable(), dir == null ? null : dir.getPath(),
                    Environment.MEDIA_MOUNTED.equals(volume.getState()), usb, volume.isRemovable() && !usb,
                    description, null, usb ? "usb" : volume.isRemovable() ? "sd" : "internal"));
        }
        return disks;
    }
}

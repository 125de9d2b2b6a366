package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;

import java.io.File;
import java.util.ArrayList;

public class ExternalStorageUtils {

    /**
     * Below KitKat the list is always empty.
     */
    public static ArrayList<String> getStoragePaths(Context context) {
        ArrayList<String> paths = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            paths = getExternalStoragePaths(context);
        }
        return paths;
    }

    @SuppressLint("NewApi")
    private static ArrayList<String> getExternalStoragePaths(Context context){
        // Entries can be null for unavailable storage and are dropped, as are directories that
        // don't exist.
        File[] fileList=context.getExternalFilesDirs(null);
        ArrayList<String> paths = new ArrayList<>(fileList.length + 1);
        for (File file : fileList) {
            if (file != null && file.exists()) {
                paths.add(file.getPath());
            }
        }
        return paths;
    }
}

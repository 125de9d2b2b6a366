package unnamed;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Storage access before a download job: each call answers true when the job may go on at once.
 * Otherwise it asks the user for the permission and runs the callback once it is granted:
 * onPermissionGranted after checkPermission, onConfirmed after confirm and requestConfirm.
 * From Android 10 on, downloads go to the app's own folders and need no permission.
 */
public class ConfirmHelper {

    private static final String KEY = "unnamed.ConfirmHelper";
    private static final int REQUEST_CODE = 23;

    public interface Callback {
        default void onPermissionGranted() {
        }

        default void onConfirmed() {
        }
    }

    /**
     * Before a download: write access.
     */
    public static boolean checkPermission(Activity activity, Callback callback) {
        return ensure(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE, callback, false);
    }

    /**
     * Before resuming, re-downloading or sharing: write access.
     */
    public static boolean confirm(Activity activity, Callback callback) {
        return ensure(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE, callback, true);
    }

    /**
     * Before opening a finished file: read access.
     */
    public static boolean requestConfirm(Activity activity, Callback callback) {
        return ensure(activity, Manifest.permission.READ_EXTERNAL_STORAGE, callback, true);
    }

    private static boolean ensure(Activity activity, String permission, final Callback callback, final boolean confirm) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                || ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        if (activity instanceof ComponentActivity) {
            final ActivityResultLauncher<String>[] launcher = new ActivityResultLauncher[1];
            launcher[0] = ((ComponentActivity) activity).getActivityResultRegistry().register(KEY,
                    new ActivityResultContracts.RequestPermission(), granted -> {
                        launcher[0].unregister();
                        if (granted && callback != null) {
                            if (confirm) {
                                callback.onConfirmed();
                            } else {
                                callback.onPermissionGranted();
                            }
                        }
                    });
            launcher[0].launch(permission);
        } else {
            ActivityCompat.requestPermissions(activity, new String[]{permission}, REQUEST_CODE);
        }
        return false;
    }
}

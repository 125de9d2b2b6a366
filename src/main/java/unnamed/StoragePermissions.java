/*
 * Requests external storage read and write permission and runs a stored callback once the user
 * grants it. requestStoragePermission returns true at once when no request is needed; otherwise it
 * shows a rationale dialog or starts the system request with code 13, and saves the callback in a
 * static field. The host activity must pass its permission result to onRequestPermissionsResult
 * here, which runs the callback on a grant or shows a rationale or settings dialog on denial. Both
 * dialogs' negative buttons only close them.
 */
package unnamed;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.supprot.design.statussaver.R;
import android.supprot.design.statussaver.StatusSaver;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Helper class to handle storage permission requests.
 */
public class StoragePermissions {

    public interface PermissionCallback {
        /**
         * Called when the requested permission has been granted.
         */
        void onGranted();
    }

    /**
     * One static slot shared by all callers; each new request replaces it, and it is not cleared
     * after it runs.
     */
    private static PermissionCallback pendingCallback;

    /**
     * Check and request storage permission if needed.
     * @param activity Current activity
     * @param callback Callback run from onRequestPermissionsResult once a started request is granted.
     *                 It is not run when the permission is already granted.
     * @return true if no request is needed, false otherwise.
     */
    public static boolean requestStoragePermission(Activity activity, PermissionCallback callback) {
        // Any exception is printed, sent to ErrorReporter and treated as not granted.
        try {

        if (DeviceUtils.isStoragePermissionNotRequired()) {
            return true;
        }

        // Both permissions must be granted; if only one is, the request is made for both again.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            // Permission already granted
            return true;
        }

        // The rationale dialog's positive button starts the same request with code 13.
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            showRationaleDialog(activity);
        } else {
            ActivityCompat.requestPermissions(activity, new String[]{
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            }, 13);
        }

            // Saved in both branches, so the callback also runs when the grant comes from the
            // dialog's request.
            pendingCallback = callback;
            return false;

    } catch (Exception e) {
        e.printStackTrace();
        ErrorReporter.getInstance().report(activity,e);
        return false;
    }
    }

    public static PermissionCallback getPendingCallback() {
        return pendingCallback;
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions,
                                                    int[] grantResults, Activity activity) {
        if (requestCode == 13) {
            // Only the first result is checked, which is READ_EXTERNAL_STORAGE in the order these
            // requests list it.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Permission granted, execute the saved callback
                if (getPendingCallback() != null) {
                    getPendingCallback().onGranted();
                }
            } else {
                // Permission denied
                if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    // Denied with "Don't ask again"
                    showSettingsDialog(activity);
                } else {
                    // Just denied simply
                    showRationaleDialog(activity);
                }
            }
        }
    }

    public static void showRationaleDialog(Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.e)
                .setMessage(R.string.o)
                .setPositiveButton(R.string.b, (dialog, which) -> {
                    ActivityCompat.requestPermissions(activity, new String[]{
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                    }, 13);
                    dialog.dismiss();
                })
                .setNegativeButton(R.string.a, null)
                .show();
    }

    public static void showSettingsDialog(Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.f)
                .setMessage(R.string.l)
                .setPositiveButton(R.string.m, (dialog, which) -> {
                    dialog.dismiss();
                    // The package name for the settings page comes from StatusSaver.callback when
                    // it is set.
                    String packageName = "";
                    if (StatusSaver.callback != null) {
                        packageName = StatusSaver.callback.getPackageName();
                    }
                    // A failure to open the settings screen is printed and not rethrown.
                    try {
                        Uri uri = Uri.parse("package:" + packageName);
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri);
                        activity.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                })
                .setNegativeButton(R.string.a, null)
                .show();
    }
}

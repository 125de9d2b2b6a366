/*
 * Static helpers for overlay and storage permissions. The checks return true on API levels older
 * than the permission they test: 23 for runtime permissions and overlays, 30 for all-files access.
 * The request methods open system settings screens or the document-tree picker and swallow launch
 * failures. requestAllFilesAccess uses request code 471 and requestOtgTreeAccess uses 292.
 * parseOtgPermissionResult checks a returned tree against the disk path, records it through
 * OtgHelper and takes a persistable grant.
 */
package unnamed;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;

import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;
import androidx.documentfile.provider.DocumentFile;
import androidx.fragment.app.Fragment;

import com.torsavia.xplayer.application.ActivityHost;
import com.torsavia.xplayer.application.AppContext;

import java.io.File;

public class StoragePermissionUtils {
    /**
     * hasAllPermissions checks these together, and both must be granted.
     */
    public static final String[] STORAGE_PERMISSIONS = {
        "android.permission.READ_EXTERNAL_STORAGE",
        "android.permission.WRITE_EXTERNAL_STORAGE"
    };

    public static boolean canDrawOverlays(Context context) {
        if (Build.VERSION.SDK_INT < 23) {
            return true;
        }
        return Settings.canDrawOverlays(context);
    }

    /**
     * Falls back to the app-details screen when the overlay screen cannot be started. It returns
     * false only if that fallback throws ActivityNotFoundException; other exceptions from the
     * fallback propagate.
     */
    public static boolean requestOverlayPermission(Activity activity, int requestCode) {
        try {
            Intent intent = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION");
            intent.setData(Uri.parse("package:" + activity.getPackageName()));
            activity.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            e.printStackTrace();
            Intent intent2;
            try {
                intent2 = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.fromParts("package", activity.getPackageName(), null));
                activity.startActivityForResult(intent2, requestCode);
            } catch (ActivityNotFoundException e2) {
                e2.printStackTrace();
                return false;
            }
        }
        return true;
    }

    public static boolean isAllFilesAccessGranted() {
        if (Build.VERSION.SDK_INT < 30) {
            return true;
        }
        return Environment.isExternalStorageManager();
    }

    /**
     * Unlike isAllFilesAccessGranted, this also counts legacy external storage as full access on
     * API 30 and later.
     */
    public static boolean hasFullStorageAccess() {
        if (Build.VERSION.SDK_INT < 30) {
            return true;
        }
        return Environment.isExternalStorageLegacy() || Environment.isExternalStorageManager();
    }

    public static boolean hasPermission(Context context, String permission) {
        if (!needsRuntimePermissions()) {
            return true;
        }
        // 0 is PackageManager.PERMISSION_GRANTED.
        return ContextCompat.checkSelfPermission(context, permission) == 0;
    }

    /**
     * An empty array yields true; the first permission not granted ends the check with false.
     */
    public static boolean hasAllPermissions(Context context, String[] permissions) {
        if (!needsRuntimePermissions()) {
            return true;
        }
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Below API 30 only the two runtime permissions count. From 30 on, all-files access is enough;
     * otherwise a stored AppPrefs flag must be true and both runtime permissions granted.
     */
    public static boolean hasStoragePermissions(Context context) {
        boolean hasNativePermission;
        if (Build.VERSION.SDK_INT < 30) {
            return hasAllPermissions(context, STORAGE_PERMISSIONS);
        }
        if (Environment.isExternalStorageManager()) {
            return true;
        }
        hasNativePermission = AppPrefs.getBoolean("CH39Wayj", false) && hasAllPermissions(context, STORAGE_PERMISSIONS);
        return hasNativePermission;
    }

    private static boolean needsRuntimePermissions() {
        return Build.VERSION.SDK_INT >= 23;
    }

    /**
     * Returns the granted tree URI, or null when the API is below 21, the picker was cancelled,
     * the selection is not a volume root, the tree does not match diskPath, or the persistable
     * grant fails.
     */
    public static Uri parseOtgPermissionResult(int resultCode, Intent data, String diskPath) {
        if (Build.VERSION.SDK_INT < 21) {
            return null;
        }
        Uri uri;
        // -1 is Activity.RESULT_OK.
        if (resultCode == -1) {
            uri = data.getData();
            // Below API 23 the URI's volume id must rebuild exactly diskPath as "/storage/<id>".
            if (Build.VERSION.SDK_INT < 23 && uri != null && !diskPath.equals("/storage/" + StorageVolumeUtils.getVolumeId(uri))) {
                return null;
            }
            String uriPath = uri.getPath();
            // Only a path ending in ':' is accepted; any other selection drops the stored URI and
            // returns null.
            if (uriPath.endsWith(":")) {
                String path = uriPath.substring(0, uriPath.length() - 1);
                // Example: "/tree/ABCD:" is trimmed to "/tree/ABCD", and diskPath "/storage/ABCD"
                // passes because the path ends with "ABCD". On API 23 and later a mismatch fails
                // unless DeviceCompat.skipsOtgPathCheck() is true. Any tree starting with
                // "/tree/primary" is rejected on every level.
                if ((Build.VERSION.SDK_INT >= 23 && !path.endsWith(new File(diskPath).getName()) && !DeviceCompat.skipsOtgPathCheck()) || path.startsWith("/tree/primary")) {
                    String.format("onActivityResult: %s       %s", path, new File(diskPath).getName());
                    OtgHelper.removeUri(uri);
                    FirebaseHelper.logEvent("OTGPermission", "OTGPermissionChooseSelectWrongPath");
                    return null;
                }
                String.format("onActivityResult: %s    disk: %s", uri, diskPath);
                FirebaseHelper.logEvent("OTGPermission", "OTGPermissionSuccess");
                // The URI is saved before the grant is taken, so a SecurityException returns null
                // with the URI still stored.
                OtgHelper.saveUri(diskPath, uri);
                try {
                    // The mask 3 keeps only FLAG_GRANT_READ_URI_PERMISSION and
                    // FLAG_GRANT_WRITE_URI_PERMISSION from the result flags, which is what
                    // takePersistableUriPermission accepts.
                    int takeFlags = data.getFlags() & 3;
                    AppContext.getAppContext().getContentResolver().takePersistableUriPermission(uri, takeFlags);
                    return uri;
                } catch (SecurityException e) {
                    e.printStackTrace();
                    return null;
                }
            }
            OtgHelper.removeUri(uri);
            return null;
        }
        FirebaseHelper.logEvent("OTGPermission", "OTGPermissionCancel");
        uri = null;
        return uri;
    }

    public static void openAppSettings(Fragment fragment) {
        Intent intent1 = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        // The fragment must be attached, since its context supplies the package name.
        intent1.setData(Uri.fromParts("package", fragment.getContext().getPackageName(), null));
        try {
            fragment.startActivity(intent1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing below API 30. The first intent names a package given as a literal; if it cannot
     * start, the general all-files access screen opens with the same request code.
     */
    public static void requestAllFilesAccess(ActivityHost activity) {
        if (Build.VERSION.SDK_INT >= 30) {
            Intent intent = new Intent("android.settings.MANAGE_APP_ALL_FILES_ACCESS_PERMISSION");
            intent.addCategory("android.intent.category.DEFAULT");
            intent.setData(Uri.fromParts("package", "video.player.videoplayes", null));
            try {
                activity.startActivityForResult(intent, 471);
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    activity.startActivityForResult(new Intent("android.settings.MANAGE_ALL_FILES_ACCESS_PERMISSION"), 471);
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        }
    }

    @RequiresApi(api = 21)
    public static void requestOtgTreeAccess(ActivityHost ac, String disk) {
        try {
            Intent intent2 = new Intent("android.intent.action.OPEN_DOCUMENT_TREE");
            String path = StorageVolumeUtils.findVolumePath(disk);
            // The starting location is set only on API 26 and later, and only when the disk
            // resolves to a volume path. It uses the saved OTG URI if one exists, otherwise an
            // external-storage tree URI built from the volume folder name plus ':'.
            if (path != null && Build.VERSION.SDK_INT >= 26) {
                Uri otgUri = OtgHelper.getUri(path);
                Uri documentTreeUri;
                if (otgUri != null) {
                    documentTreeUri = DocumentFile.fromTreeUri(AppContext.getAppContext(), otgUri).getUri();
                    intent2.putExtra("android.provider.extra.INITIAL_URI", documentTreeUri);
                } else {
                    String dicTree = "content://com.android.externalstorage.documents/tree/" + new File(path).getName() + ":";
                    documentTreeUri = DocumentFile.fromTreeUri(AppContext.getAppContext(), Uri.parse(dicTree)).getUri();
                    intent2.putExtra("android.provider.extra.INITIAL_URI", documentTreeUri);
                }
            }
            // SHOW_ADVANCED asks the picker to list device storage roots.
            intent2.putExtra("android.content.extra.SHOW_ADVANCED", true);
            FirebaseHelper.logEvent("OTGPermission", "OTGPermissionStart");
            ac.startActivityForResult(intent2, 292);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false for null or empty results and for any non-zero, denied entry; every outcome is
     * logged with Log.e.
     */
    public static boolean verifyPermissions(int[] grantResults) {
        if (grantResults == null || grantResults.length <= 0) {
            Log.e("PermissionUtils", "verifyPermissions-failed: grantResults == null || grantResults.length <= 0.");
            return false;
        }
        for (int result : grantResults) {
            if (result != 0) {
                Log.e("PermissionUtils", "verifyPermissions-failed: result != PackageManager.PERMISSION_GRANTED.");
                return false;
            }
        }
        Log.e("PermissionUtils", "verifyPermissions-success.");
        return true;
    }
}

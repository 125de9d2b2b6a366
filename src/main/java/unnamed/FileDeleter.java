/*
 * Deletes a list of file paths on a worker thread and reports the outcome through DeleteCallback,
 * posting results to the main thread. On Android R and later without all-files access it deletes
 * each file directly and gathers MediaStore uris of the failures into a system delete request;
 * otherwise it removes the entries it has uri access to and stops at the first path needing
 * SD-card access. Either way, needing permission makes the worker call callback.requestPermission
 * and quit, after which the host is expected to call requestDeletePermission and later pass the
 * activity result to onActivityResult.
 */
package unnamed;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.annotation.NonNull;

import com.torsavia.xplayer.application.ActivityHost;
import com.torsavia.xplayer.application.AppContext;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileDeleter implements SdCardAccessDialog.AccessCallback {
    private @NonNull
    DeleteCallback callback;
    private List<String> paths;
    private boolean onRetryDelete;
    private SdCardAccessDialog permissionHelper;
    /**
     * Path that stopped the legacy loop; written on the worker thread, read on the main thread
     * when the access dialog is first built.
     */
    private String pendingPath;
    /**
     * Set by the worker once a system delete request is built; while non-null on R and later,
     * requestDeletePermission and onActivityResult take the system-request route.
     */
    private PendingIntent deleteIntent;

    public FileDeleter(List<String> list, @NonNull DeleteCallback callback) {
        this.callback = callback;
        this.paths = list;
    }

    /**
     * Reached through runGrantedCallback when the system request is declined, and reports
     * callback.onDeleteCancelled.
     */
    private void onRequestGranted() {
        callback.onDeleteCancelled();
    }

    /**
     * Reached through runCancelCallback, and reports callback.onDeleteFailed.
     */
    private void onDeleteCancelled() {
        callback.onDeleteFailed();
    }

    private void onDeleteSuccess() {
        callback.onDeleteSuccess();
    }

    /**
     * Below R, or with all-files access, returns true without looking at the files; otherwise a
     * null list gives false, an empty list true, and one unwritable file makes it false.
     */
    public static boolean canWriteAll(Iterable<String> list) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R || Environment.isExternalStorageManager()) {
            return true;
        }
        if (list == null) return false;
        for (String path : list) {
            File file = new File(path);
            if (!file.canWrite()) {
                return false;
            }
        }
        return true;
    }

    public static boolean canWritePath(String path) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R || Environment.isExternalStorageManager()) {
            return true;
        }
        if (path == null) return false;
        return new File(path).canWrite();
    }

    private void runGrantedCallback() {
        AppContext.getInstance().runOnMain(() -> onRequestGranted());
    }

    private void runCancelCallback() {
        AppContext.getInstance().runOnMain(() -> onDeleteCancelled());
    }

    private void finishDeletion() {
        AppContext.getInstance().runOnMain(() -> onDeleteSuccess());
        // Records are removed for every path in the list, including any that were not deleted.
        MediaFileManager.removeRecordsForPaths(paths);
        EventLogger.logEventPair("DeleteRate", "DeleteFile/Success");
    }

    private static boolean needsScopedPermission() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !Environment.isExternalStorageManager();
    }

    /**
     * Reruns the whole list without prompting, so a second lack of access is reported instead of
     * asking again.
     */
    @Override
    public void onGranted() {
        startDelete(false);
    }

    @Override
    public void onDismissed() {
        callback.onDeleteFailed();
    }

    @Override
    public void onFallback() {
        callback.onDeleteFailed();
    }

    public void startDelete(boolean promptForPermission) {
        EventLogger.logEventPair("DeleteRate", "DeleteFile/Start");
        // Only the legacy branch reads this: SD-card access is asked for only when prompting was
        // requested on Lollipop or later.
        onRetryDelete = promptForPermission && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
        // On the scoped route onDeleteStart is not sent.
        if(!needsScopedPermission()) {
            callback.onDeleteStart();
        }
        new Thread() {
            @Override
            public void run() {
                // Stays true until any one file is deleted, so deleting one of three paths still
                // counts as success.
                boolean deletionFailed = true;
                if(needsScopedPermission()) {
                    ArrayList<Uri> failedUris = new ArrayList<>(paths.size());
                    for (String path : paths) {
                        File file = new File(path);
                        // A file that cannot be deleted directly is queued by its media uri; paths
                        // with no media uri are left out of the request.
                        if(!file.delete()) {
                            Uri mediaUri = FileTypeUtils.getMediaUri(AppContext.getAppContext(), path);
                            if(mediaUri != null) {
                                failedUris.add(mediaUri);
                            }
                        } else {
                            FileTypeUtils.deleteMediaEntry(AppContext.getAppContext(), path);
                            deletionFailed = false;
                        }
                    }

                    // With nothing queued or no prompt wanted, control falls through to the final
                    // report.
                    if(!failedUris.isEmpty() && promptForPermission) {
                        deleteIntent = MediaStore.createDeleteRequest(AppContext.getAppContext().getContentResolver(), failedUris);
                        AppContext.getInstance().runOnMain(this::requestPermissionFromList);
                        // The worker ends without reporting; the outcome comes later through
                        // onActivityResult.
                        return;
                    }
                } else {
                    for (String path : paths) {
                        File file = new File(path);
                        if (FileUriHelper.hasUriAccess(AppContext.getAppContext(), file)) {
                            FileTypeUtils.deleteMediaEntry(AppContext.getAppContext(), path);
                            deletionFailed = false;
                        } else if (!FileTypeUtils.isProtectedPath(path) && onRetryDelete) {
                            pendingPath = path;
                            AppContext.getInstance().runOnMain(this::requestPermissionForPath);
                            return;
                        }
                    }
                }

                if (deletionFailed) {
                    runCancelCallback();
                } else {
                    finishDeletion();
                }
            }

            private void requestPermissionFromList() {
                callback.requestPermission();
            }

            private void requestPermissionForPath() {
                callback.requestPermission();
            }
        }.start();
    }

    public void onActivityResult(int requestCode, Intent data) {
        if (deleteIntent != null && needsScopedPermission()) {
            // The first argument is compared with RESULT_OK, so the caller passes the activity
            // result code here; a decline ends in callback.onDeleteCancelled.
            if (requestCode == Activity.RESULT_OK) {
                finishDeletion();
            } else {
                runGrantedCallback();
            }
        } else if (permissionHelper != null) {
            permissionHelper.onActivityResult(requestCode, data);
        }
    }

    public void requestDeletePermission(ActivityHost activity, int requestCode) {
        if (deleteIntent != null && needsScopedPermission()) {
            try {
                activity.startIntentSenderForResult(deleteIntent.getIntentSender(), requestCode, null, 0, 0, 0, null);
            } catch (IntentSender.SendIntentException e) {
                // A failed launch reports callback.onDeleteFailed; the popup event below is still
                // logged.
                e.printStackTrace();
                runCancelCallback();
            }
            EventLogger.logEventPair("DeleteRate", "DeleteFile/SystemPopup");
        } else {
            if (permissionHelper == null) {
                // The dialog is built once and reused, so it keeps the pendingPath current at its
                // first creation.
                permissionHelper = new SdCardAccessDialog(this, pendingPath);
            }
            permissionHelper.showPermissionDialog(activity, requestCode);
        }
    }

    /**
     * onDeleteSuccess: the files were deleted; onDeleteFailed: nothing could be deleted or the
     * SD-card access was refused; onDeleteCancelled: the system delete request was declined.
     */
    public interface DeleteCallback {
        void onDeleteStart();

        void onDeleteSuccess();

        void onDeleteFailed();

        void onDeleteCancelled();

        void requestPermission();
    }
}

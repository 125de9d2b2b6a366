/*
 * Asks the user for write access to a removable storage root through the system document-tree
 * picker. The constructor derives the root shown in the dialog text from a file path.
 * showPermissionDialog starts the picker through the host with the caller's request code, and the
 * host must pass the result back into onActivityResult. The AccessCallback hears onGranted after
 * the tree is stored and its write permission persisted, onFallback when the picker is unavailable
 * or refused, and onDismissed when the dialog is cancelled.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.torsavia.xplayer.application.ActivityHost;
import com.torsavia.xplayer.application.AppContext;

import video.player.videoplayes.R;

public class SdCardAccessDialog {

    /**
     * Used only to fill in the dialog message.
     */
    private String rootPath = "";

    @NonNull
    private AccessCallback listener;

    public SdCardAccessDialog(@NonNull AccessCallback listener, String path) {
        this.listener = listener;
        rootPath = extractRootPath(path);

    }

    /**
     * Keeps the text before the third slash, which for an absolute path is its first two segments.
     * For "/storage/ABCD-1234/Movies/a.mp4", the slashes at 0 and 8 are counted, and the loop
     * stops at the one at 18 with target 18, giving "/storage/ABCD-1234". A null path, or one with
     * fewer than three slashes such as "/storage/ABCD", yields "/mnt/extSdCard".
     */
    private static String extractRootPath(String path) {
        if (path != null) {
            char[] chars = path.toCharArray();
            int len = chars.length;
            int index = 0;
            int target = 0;
            for (int i = 0; i < len; i++) {
                char c = chars[i];
                if (c == '/') {
                    index++;
                    if (index == 3) {
                        break;
                    }
                }
                target++;
            }
            if (index == 3) {
                return path.substring(0, target);
            }
        }
        return "/mnt/extSdCard";
    }

    public void onActivityResult(int resultCode, Intent data) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // -1 is Activity.RESULT_OK; any other code, including a user backing out of the
            // picker, goes to onFallback.
            if (resultCode == -1) {
                Uri uri = data.getData();
                // The root URI is saved and the write permission persisted before onGranted, so
                // the listener can use the tree at once; below Lollipop, neither callback fires.
                FileUriHelper.setRootUri(AppContext.getAppContext(), uri);
                AppContext.getAppContext().getContentResolver()
                        .takePersistableUriPermission(uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                listener.onGranted();
            } else {
                listener.onFallback();
            }
        }
    }

    public void showPermissionDialog(final ActivityHost activity, final int requestCode) {
        AlertDialog dlg = new AlertDialog.Builder(activity.getContext())
                .setView(R.layout.fm)
                .setPositiveButton(R.string.a2s, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            try {
                                // Returning here leaves the outcome to onActivityResult; the
                                // fall-through to onFallback happens only below Lollipop or when
                                // the picker fails to start.
                                final Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
                                activity.startActivityForResult(intent, requestCode);
                                return;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        listener.onFallback();
                    }
                })
                .setNegativeButton(R.string.dm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Cancelling rather than dismissing routes the negative button through the
                        // cancel listener, so both it and a back press end in onDismissed.
                        dialogInterface.cancel();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        listener.onDismissed();
                    }
                })
                .show();

        // Looked up after show(), once the dialog has inflated its custom layout.
        TextView permissionDesc = dlg.findViewById(R.id.a04);
        // The root path is formatted into the message, which is then parsed as HTML.
        String append = dlg.getContext().getString(R.string.zl, rootPath);
        permissionDesc.setText(Html.fromHtml(append));
    }

    public interface AccessCallback {
        void onGranted();

        void onDismissed();

        void onFallback();
    }
}

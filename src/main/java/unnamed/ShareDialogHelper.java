/*
 * Shows a bottom-sheet prompt that offers to share, and launches a system share chooser built from
 * decrypted intent strings. The static dialogShown flag stops showDialog from opening a second
 * sheet while one is up. It is set after the sheet is shown and cleared by the share button, the
 * close button, and the cancel and dismiss listeners. The shared text is a base string resource;
 * when BaseLinkHandler.isSideloaded holds, the content is added between two more decrypted
 * strings.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.supprot.design.widgit.R;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.torsavia.xplayer.StringCipher;

public class ShareDialogHelper {

    /**
     * Static, so it is shared across all contexts and callers in the process.
     */
    private static boolean dialogShown = false;

    private static String buildShareText(final Context context, final String title, final String content) {
        StringBuilder builder = new StringBuilder();
        builder.append(context.getString(R.string.m, ""));
        if (BaseLinkHandler.isSideloaded(context)) {
            builder.append(StringCipher.decrypt(""));
            builder.append(content);
            builder.append(StringCipher.decrypt(""));
        }
        return builder.toString();
    }

    private static void startShareChooser(Context context, String title, String content) {
        // Any exception while building or starting the chooser is printed and swallowed, so a
        // failed share gives the caller no signal.
        try {
            Intent intent = new Intent(StringCipher.decrypt(""));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setType(StringCipher.decrypt(""));
            intent.putExtra(StringCipher.decrypt(""), title);
            intent.putExtra(StringCipher.decrypt(""), buildShareText(context, title, content));
            context.startActivity(Intent.createChooser(intent, context.getString(R.string.D)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void share(Context context, String title, String content) {
        startShareChooser(context, title, content);
    }

    public static boolean showDialog(final Context context, final String title, final String content) {
        // Returns true whether or not a new sheet was shown, so callers cannot tell the two cases
        // apart.
        if (dialogShown)
            return true;
        final BottomSheetDialog dialog = new BottomSheetDialog(context);
        View dialogView = LayoutInflater.from(context).inflate(R.layout.e, null);
        TextView desc = dialogView.findViewById(R.id.C);
        desc.setText(context.getString(R.string.C, title));
        // The description color changes only when the remote flag is on.
        if (RemoteConfigCache.isRemoteFlagOn(context)) {
            desc.setTextColor(Color.parseColor(StringCipher.decrypt("")));
        }

        dialogView.findViewById(R.id.B).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The share-click event is logged before the chooser starts and the sheet is
                // cancelled.
                MediaReporter.logEvent(context, StringCipher.decrypt(""), StringCipher.decrypt(""));
                ShareDialogHelper.share(context, title, content);
                dialog.cancel();
                dialogShown = false;
            }
        });

        dialogView.findViewById(R.id.z).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                dialogShown = false;
            }
        });

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialogShown = false;
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dialogShown = false;
            }
        });

        // The listeners are attached before show(), so every way of closing the sheet clears the
        // flag.
        dialog.setContentView(dialogView);
        dialog.show();
        MediaReporter.logEvent(context, StringCipher.decrypt(""), StringCipher.decrypt(""));
        // The flag is set only after show() returns, so an exception from show() leaves it false.
        dialogShown = true;
        return true;
    }
}

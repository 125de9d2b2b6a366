/*
 * A BottomSheetPrompt with a single OK button, whose icon, title and message come from resources.
 * Its confirm and dismiss callbacks do nothing.
 */
package unnamed;

import android.content.Context;
import android.supprot.design.widgit.R;

import com.torsavia.xplayer.StringCipher;

public class OkDialogOption extends BottomSheetPrompt {
    @Override
    public int getIconRes() {
        return R.drawable.k;
    }

    @Override
    public String getKey() {
        return StringCipher.decrypt("");
    }

    @Override
    public String getMessage(Context context) {
        return context.getString(R.string.G);
    }

    @Override
    public void onConfirm(Context context) {

    }

    @Override
    public String getButtonText(Context context) {
        return context.getString(android.R.string.ok);
    }

    @Override
    public String getTitle(Context context) {
        return context.getString(R.string.H);
    }

    @Override
    public void onDismissed(Context context) {

    }
}

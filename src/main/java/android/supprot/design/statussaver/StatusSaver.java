/*
 * Keeps one callback for the whole process in a static field, so calling setCallback on any
 * instance replaces it for every reader of StatusSaver.callback.
 */
package android.supprot.design.statussaver;

import android.widget.LinearLayout;

import java.util.ArrayList;

import unnamed.AdUnit;

public class StatusSaver {
    public static Callback callback;

    public void setCallback(Callback callback2) {
        callback = callback2;
    }

    public interface Callback {
        void addToLayout(LinearLayout linearLayout);

        ArrayList<AdUnit> getFiles();

        String getPackageName();

        void showMessage(String str, boolean z);
    }
}

package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Toast;

import com.google.android.material.snackbar.Snackbar;
import com.torsavia.xplayer.application.AppContext;

/**
 * Toasts on the application context, from any thread, and snackbars on a view.
 */
public class ToastHelper {

    private static Handler mainHandler;

    private static void toast(final CharSequence text, final int duration) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Context context = AppContext.getAppContext();
            Toast.makeText(context, text, duration).show();
            return;
        }
        synchronized (ToastHelper.class) {
            if (mainHandler == null) {
                mainHandler = new Handler(Looper.getMainLooper());
            }
        }
        mainHandler.post(() -> toast(text, duration));
    }

    private static CharSequence text(int resId) {
        return AppContext.getAppContext().getText(resId);
    }

    public static void show(int resId) {
        toast(text(resId), Toast.LENGTH_SHORT);
    }

    public static void show(CharSequence text) {
        toast(text, Toast.LENGTH_SHORT);
    }

    public static void showShort(int resId) {
        show(resId);
    }

    public static void showLong(int resId) {
        toast(text(resId), Toast.LENGTH_LONG);
    }

    public static void showToast(int resId) {
        show(resId);
    }

    public static void showToast(CharSequence text) {
        show(text);
    }

    public static void showText(CharSequence text) {
        show(text);
    }

    public static void showMessage(CharSequence text) {
        show(text);
    }

    public static void showMessageRes(int resId) {
        show(resId);
    }

    /**
     * A snackbar on the given view.
     */
    public static void show(View view, int resId) {
        showSnackbar(view, resId);
    }

    public static void showSnackbar(View view, int resId) {
        Snackbar.make(view, resId, Snackbar.LENGTH_SHORT).show();
    }

    public static void showSnackbar(View view, CharSequence text) {
        Snackbar.make(view, text, Snackbar.LENGTH_SHORT).show();
    }

    /**
     * A long snackbar whose action button runs the listener.
     */
    public static void showAction(View view, int resId, CharSequence actionText, View.OnClickListener listener) {
        Snackbar.make(view, resId, Snackbar.LENGTH_LONG).setAction(actionText, listener).show();
    }
}

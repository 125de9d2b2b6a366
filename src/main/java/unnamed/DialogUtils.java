/*
 * Shows AlertDialogs with an optional tinted background and a width capped to the screen, and
 * provides helpers for pixel sizes and screen size. createDialog and showDialog read the mode from
 * RemoteConfigCache.isRemoteFlagOn, and every show path goes through showDialogWithMode.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.supprot.design.widgit.R;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.DimenRes;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.torsavia.xplayer.StringCipher;

public class DialogUtils {

  /**
   * getScreenSize uses these only when both are positive; nothing in this class assigns them.
   */
  public static int cachedWidth;
  public static int cachedHeight;

  public static int dimenToPixels(@NonNull Context context, @DimenRes int dimen) {
    Resources resources = context.getResources();
    float measure = resources.getDimension(dimen);
    // Rounds the float pixel size to the nearest int, so for example 10.5 becomes 11.
    return Math.round(measure);
  }

  private static Drawable getDialogBackground(Context context, boolean forPlayer) {
    Drawable background = ContextCompat.getDrawable(context, R.drawable.a);
    // mutate gives this drawable its own state, so the tint below does not change other users of
    // the same resource.
    background.mutate();

    int bgColor;
    if (forPlayer) {
      bgColor = ContextCompat.getColor(context, R.color.a);
    } else {
      bgColor = ContextCompat.getColor(context, R.color.h);
    }

    DrawableCompat.setTint(background, bgColor);
    return background;
  }

  public static int[] getScreenSize(@NonNull Context context) {
    if (cachedWidth > 0 && cachedHeight > 0) {
      return new int[]{cachedWidth, cachedHeight};
    }

    // The service name comes from StringCipher.decrypt, and the display size found here is
    // returned without being stored in the cached fields.
    WindowManager service =
        (WindowManager) context.getSystemService(StringCipher.decrypt(""));
    Display defaultDisplay = service.getDefaultDisplay();
    Point screenSize = new Point();
    defaultDisplay.getSize(screenSize);
    return new int[]{screenSize.x, screenSize.y};
  }

  public static void setDialogWidth(@NonNull Context context,
      @NonNull Dialog dialogToModify) {

    if (dialogToModify == null) {
      return;
    }

    int dialogWidth = dimenToPixels(context, R.dimen.a);
    int screenPadding = dimenToPixels(context, R.dimen.b);

    // The width is the dimen value capped at the screen width minus padding on both sides: for
    // example, 400 px wanted, a 360 px screen and 16 px padding give min(400, 328) = 328.
    int screenWidth = getScreenSize(context)[0] - (screenPadding * 2);

    if (dialogWidth > screenWidth) {
      dialogWidth = screenWidth;
    }

    Window window = dialogToModify.getWindow();
    // Height stays WRAP_CONTENT, and a dialog without a window is left unchanged.
    if (window != null) {
      window.setLayout(dialogWidth, WindowManager.LayoutParams.WRAP_CONTENT);
    }
  }

  /**
   * Creates the dialog and shows it at once, returning the shown instance.
   */
  public static AlertDialog createDialog(Context context, AlertDialog.Builder b) {
    boolean flag = RemoteConfigCache.isRemoteFlagOn(context);
    return createDialogWithMode(context, b, flag);
  }

  public static AlertDialog createDialogWithMode(Context context, AlertDialog.Builder b,
      boolean forPlayer) {
    AlertDialog alertDialog = b.create();
    showDialogWithMode(context, alertDialog, forPlayer);
    return alertDialog;
  }

  public static void showDialog(Context context, AlertDialog dialog) {
    boolean flag = RemoteConfigCache.isRemoteFlagOn(context);
    showDialogWithMode(context, dialog, flag);
  }

  public static void showDialogWithMode(Context context, AlertDialog dialog, boolean forPlayer) {
    // A null or already visible dialog is left as it is, so repeated calls do not show it twice.
    if (dialog == null || dialog.isShowing()) {
      return;
    }

    // Styling needs isPerfLogOn and a window; the background is applied before show and the width
    // after it.
    if (RemoteConfigCache.isPerfLogOn(context) && dialog.getWindow() != null) {
      try {
        dialog.getWindow().setBackgroundDrawable(getDialogBackground(context, forPlayer));
        dialog.show();
        setDialogWidth(context, dialog);
      } catch (Exception e) {
        // Any failure is reported, and the dialog is still shown if it is not showing yet.
        ErrorReporter.getInstance().report(context, e);
        if (!dialog.isShowing()) {
          dialog.show();
        }
      }
    } else {
      dialog.show();
    }
  }
}

/*
 * Supplies the icon, texts and actions for a bottom-sheet prompt whose confirm action opens
 * notification settings. show adds several gates before delegating to the base class and records
 * settings state when the prompt appears.
 */
package unnamed;

import android.content.Context;
import android.supprot.design.widgit.R;

import androidx.fragment.app.CommonApp;

import com.torsavia.xplayer.StringCipher;

public class RatePrompt extends BottomSheetPrompt {

  @Override
  public int getIconRes() {
    return R.drawable.n;
  }

  @Override
  public String getTitle(Context context) {
    return context.getString(R.string.p);
  }

  @Override
  public String getMessage(Context context) {
    return context.getString(R.string.l);
  }

  @Override
  public String getButtonText(Context context) {
    return context.getString(R.string.b);
  }

  @Override
  public void onConfirm(Context context) {

    NotificationHelper.getInstance().openNotificationSettings(context);
  }

  @Override
  public void onDismissed(Context context) {
  }

  @Override
  public String getKey() {
    return StringCipher.decrypt("");
  }

  @Override
  public boolean show(Context context) {
    // At least 24 hours (86,400,000 ms) must have passed since the millisecond value read through
    // getResumePosition; a value stamped 23 hours ago returns false.
    long resume = System.currentTimeMillis() - PlayerSettings.getInstance(context).getResumePosition();
    if (resume < 24 * 3600 * 1000) {
      return false;
    }

    if (!RemoteConfigCache.isStoredFlagEnabled(context)) {
      return false;
    }

    // The prompt is skipped when notifications are already enabled.
    if (NotificationHelper.getInstance().isNotificationEnabled(context)) {
      return false;
    }

    boolean shown = super.show(context);
    // Only after a successful show does it store rotation 1 and the current time through
    // setCacheSize, persist the settings and clear CommonApp.isAppKilled.
    if (shown) {
      PlayerSettings.getInstance(context).setRotation(1);
      PlayerSettings.getInstance(context).setCacheSize(System.currentTimeMillis());
      PlayerSettings.getInstance(context).persist(context);
      CommonApp.isAppKilled = false;
    }

    return shown;
  }
}

package unnamed;

import a.m.z.activity.ChromeActivity;
import a.m.z.vi.activity.GuideActivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.supprot.design.widgit.R;

/**
 * Prompt that opens the guide screen when confirmed.
 */
public class HelpGuideItem extends BottomSheetPrompt {
    @Override
    public void onConfirm(Context context) {
            Intent intent = new Intent(context, GuideActivity.class);
            context.startActivity(intent);
            // Opening the guide also turns off the vertical lock and persists that setting.
            PlayerSettings.getInstance(context).setVerticalLock(false);
            PlayerSettings.getInstance(context).persist(context);
            if (context instanceof ChromeActivity) {
                ((ChromeActivity) context).onGuideOpened();
            }
    }

    @Override
    public String getButtonText(Context context) {
        return context.getString(R.string.M);
    }

    @Override
    public String getMessage(Context context) {
        return context.getString(R.string.J);
    }

    @Override
    public String getKey() {
        return "HelpGuideDialog";
    }

    @Override
    public int getIconRes() {
        return R.drawable.h;
    }

    @Override
    public String getTitle(Context context) {
        String title = context.getString(R.string.r);
        // The question mark is appended only in left-to-right layouts.
        if (CommonUtils.isRtlLayout()) {
            return title;
        }
        return title + "?";
    }

    @Override
    public void onDismissed(Context context) {
        // An interstitial is shown only when the context is an Activity. Other contexts dismiss
        // without one.
        if (context instanceof Activity) {
            InterstitialManager.getInstance().showAd((Activity) context, null);
        }
    }
}

/*
 * Decides when to show a rating dialog and records each showing in PlayerSettings. A stage counter
 * drives it: tryShowRate shows the dialog for stage 0 after the first launch, for stages 1 and 2
 * after enough launches, and for stage 3 after enough runs, each later stage also needing twelve
 * hours since the last showing. Showing advances the stage by one, and accepting or dismissing
 * sets it to the configured maximum, which stops further prompts.
 */
package unnamed;

import android.content.Context;
import android.supprot.design.widgit.R;
import android.text.TextUtils;

import com.torsavia.xplayer.StringCipher;

public class RateManager {
    /**
     * Twelve hours in milliseconds, 43,200,000, small enough for int arithmetic.
     */
    private static final long MIN_REMIND_TIME = 12 * 60 * 60 * 1000;
    private static final int MIN_RUNS_FOR_STAGE3 = 10;
    private static final int MIN_LAUNCHES_FOR_STAGE2 = 5;
    private static final int MIN_LAUNCHES_FOR_STAGE1 = 2;

    /**
     * A last rate time of zero means the dialog has never been shown.
     */
    private boolean shouldShowRateFirst(Context context) {
        return PlayerSettings.getInstance(context).getStage() == 0 && PlayerSettings.getInstance(context).getLaunchCount() >= 1
            && PlayerSettings.getInstance(context).getLastRateTime() == 0
        ;
    }

    private boolean showRateDialog(final Context context, ResultCallback callback, int stage, String positiveAct) {
        dev.zaldadex.rate.RateManager manager;
        // When isSideloaded is false, the dialog gets true and its store configuration is updated.
        if(BaseLinkHandler.isSideloaded(context)) {
            manager = new dev.zaldadex.rate.RateManager(context, false, RemoteConfigCache.isRemoteFlagOn(context));
        } else {
            manager = new dev.zaldadex.rate.RateManager(context, true, RemoteConfigCache.isRemoteFlagOn(context));
            manager.updateConfig(StringCipher.decrypt("") + context.getPackageName(), dev.zaldadex.rate.RateManager.googlePlayPackage, 0, 0);
        }

        // For the first showing, if string s holds a blank line the title is string g plus the
        // text after the first blank line; for A\n\nB\n\nC only B is added.
        if (stage == 0) {
            String s = context.getString(R.string.s);
            if (s.contains("\n\n")) {
                manager.setTitle(context.getString(R.string.g) + "\n\n" + s.split("\n\n")[1]);
            } else {
                manager.setTitle(context.getString(R.string.g));
            }
        }
        manager.show(context, new RateListener() {
            @Override
            public void onAccepted() {
                // Setting the stage to the maximum makes the stage check in tryShowRate fail from
                // then on.
                PlayerSettings.getInstance(context).setStage(ConfigUtils.getMaxShowCount(context));
                PlayerSettings.getInstance(context).persist(context);
                MediaReporter.logRateAccepted(context);
                if (!TextUtils.isEmpty(positiveAct)){
                    MediaReporter.logEvent(context, positiveAct, StringCipher.decrypt(""));
                }
            }

            @Override
            public void onRemindLater() {
            }

            @Override
            public void onClosed() {
            }

            @Override
            public void onDismissed() {
                PlayerSettings.getInstance(context).setStage(ConfigUtils.getMaxShowCount(context));
                PlayerSettings.getInstance(context).persist(context);

                if (callback != null) {
                    // The dismiss is passed on with result code 3 and the tag.
                    callback.onResult(context, 3, positiveAct);
                }
            }

            @Override
            public void onFeedback(String feedBack, String subject, String mailTo) {
            }

            @Override
            public void onError(Throwable error) {

            }
        });

        // These writes happen right after show is called, whatever the user chooses; for example
        // showing at stage 1 leaves stage 2, so the next prompt needs five launches and twelve
        // hours.
        PlayerSettings.getInstance(context).setStage(stage + 1);
        PlayerSettings.getInstance(context).setRated(true);
        PlayerSettings.getInstance(context).setLastRateTime(System.currentTimeMillis());
        PlayerSettings.getInstance(context).persist(context);
        MediaReporter.logRateShown(context);
        // Always true once the dialog has been requested.
        return true;
    }

    private boolean isStage3Eligible(Context context) {
        // Stage 3 counts runs rather than launches.
        return PlayerSettings.getInstance(context).getStage() == 3 && PlayerSettings.getInstance(context).getRunCount() >= MIN_RUNS_FOR_STAGE3
                && System.currentTimeMillis() - PlayerSettings.getInstance(context).getLastRateTime() > MIN_REMIND_TIME
        ;
    }

    private boolean isStage1Eligible(Context context) {
        return PlayerSettings.getInstance(context).getStage() == 1 && PlayerSettings.getInstance(context).getLaunchCount() >= MIN_LAUNCHES_FOR_STAGE1
                && System.currentTimeMillis() - PlayerSettings.getInstance(context).getLastRateTime() > MIN_REMIND_TIME
        ;
    }

    private boolean isStage2Eligible(Context context) {
        return PlayerSettings.getInstance(context).getStage() == 2 && PlayerSettings.getInstance(context).getLaunchCount() >= MIN_LAUNCHES_FOR_STAGE2
                && System.currentTimeMillis() - PlayerSettings.getInstance(context).getLastRateTime() > MIN_REMIND_TIME
        ;
    }

    /**
     * Each eligibility check matches one exact stage, so a stage of 4 or more that is still below
     * the maximum never qualifies.
     */
    public boolean tryShowRate(Context context, ResultCallback callback) {
        if (!ConfigUtils.isRateEnabled(context)) return false;
        int stage = PlayerSettings.getInstance(context).getStage();
        if (stage < ConfigUtils.getMaxShowCount(context)
                && (shouldShowRateFirst(context)
                || isStage1Eligible(context)
                || isStage2Eligible(context)
                || isStage3Eligible(context))
        ) {
            return showRateDialog(context, callback, stage, "");
        }
        return false;
    }

    /**
     * Skips the enabled flag and all eligibility checks; the tag is logged on accept and passed to
     * the callback on dismiss.
     */
    public boolean showRateWithTag(Context context, ResultCallback callback, String tag) {
        return showRateDialog(context, callback, PlayerSettings.getInstance(context).getStage(), tag);
    }
}

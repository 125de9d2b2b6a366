/*
 * Shows full-window promotional popups over an activity, one static method per promoted app, all
 * following the same sequence. Each method saves the activity's requested orientation and pins the
 * screen to its current landscape or portrait family. It then inflates a layout, picks a
 * horizontal or vertical cover from the display's width and height, and shows a focusable,
 * full-size PopupWindow at the window's top-left corner. One shared click listener serves the
 * close button, the install button and the backdrop: only the install button calls
 * TimeFormatter.openStorePage and logs Install, and every click dismisses. The dismiss listener
 * restores the saved orientation, and each method logs Show under its own category.
 */
package com.torsavia.xplayer.ad;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torsavia.xplayer.R;

import unnamed.EventLogger;
import unnamed.AppUtils;
import unnamed.TimeFormatter;

public class AdDialogs {
    /**
     * Must run on the UI thread with an activity whose window is attached, because the popup is
     * shown on the activity's decor view.
     */
    public static void showAdShot(final Activity activity) {
        // Saved so the dismiss listener can put back exactly what the activity asked for before
        // the popup appeared, including SCREEN_ORIENTATION_UNSPECIFIED.
        final int requestedOrientation = activity.getRequestedOrientation();

        // Locks to the orientation family the screen is in now: a landscape configuration maps to
        // USER_LANDSCAPE and anything else, including an undefined orientation, maps to
        // USER_PORTRAIT.
        activity.setRequestedOrientation(activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ?
                ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT);

        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_ad_shot, null);

        // The cover is chosen from the display size rather than the configuration: for example,
        // 1920x1080 gives the _h image, while 1080x1920 or a square display gives the _v image.
        Display d = activity.getWindowManager().getDefaultDisplay();
        Point p = new Point();
        d.getSize(p);
        ImageView coverImageView = (ImageView) view.findViewById(R.id.ad_cover);
        AppUtils.setImageResourceSafely(coverImageView, p.x > p.y ? R.drawable.img_featuredinshot_h : R.drawable.img_featuredinshot_v);

        // -1 is MATCH_PARENT for both width and height, so the popup covers the window; true makes
        // it focusable, which lets the back key dismiss it.
        PopupWindow popup = new PopupWindow(view, -1, -1, true);

        // Every click dismisses the popup, so the orientation restore in the dismiss listener runs
        // on each path; only the cover id also opens the store and logs Install.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.ad_shot_cover) {
                    TimeFormatter.openStorePage(activity,"com.camerasideas.instashot", "&referrer=utm_source%3DXPlayer%26utm_medium%3Dfile");
                    EventLogger.logAction("AdShot", "Install");
                }
                popup.dismiss();
            }
        };
        view.findViewById(R.id.ad_shot_cover).setOnClickListener(clickListener);
        view.findViewById(R.id.ad_close).setOnClickListener(clickListener);
        // The root view takes clicks that no child consumes, so tapping the backdrop closes the
        // popup without counting as an install.
        view.setOnClickListener(clickListener);

        popup.setContentView(view);
        // An empty, transparent ColorDrawable gives the popup a non-null background, which older
        // platform versions need before outside touches and the back key will dismiss it.
        popup.setBackgroundDrawable(new ColorDrawable());
        popup.setOutsideTouchable(true);
        // Position 0,0 with NO_GRAVITY, combined with the full-size popup, places the content over
        // the whole activity window.
        popup.showAtLocation(activity.getWindow().getDecorView(), Gravity.NO_GRAVITY, 0, 0);
        // This listener is registered after showAtLocation, but dismissal only happens on a later
        // user action, so it is always in place when the popup closes.
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                activity.setRequestedOrientation(requestedOrientation);
            }
        });
        // Show and Install share the category, so the two counts can be compared per promoted app.
        EventLogger.logAction("AdShot", "Show");
    }

    /**
     * Same sequence as showAdShot with a different layout; here the freeDownload button is the
     * install target and AdV2M is the log category.
     */
    public static void showVideoToMp3Ad(final Activity activity) {
        final int requestedOrientation = activity.getRequestedOrientation();

        activity.setRequestedOrientation(activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ?
                ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT);

        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_ad_video2mp3, null);

        Display d = activity.getWindowManager().getDefaultDisplay();
        Point p = new Point();
        d.getSize(p);
        ImageView coverImageView = (ImageView) view.findViewById(R.id.ad_cover);
        AppUtils.setImageResourceSafely(coverImageView, p.x > p.y ? R.drawable.img_feature_v2m_h : R.drawable.img_feature_v2m_v);

        PopupWindow popup = new PopupWindow(view, -1, -1, true);

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.freeDownload) {
                    TimeFormatter.openStorePage(activity,
                            "mp3videoconverter.videotomp3.videotomp3converter",
                            "&referrer=utm_source%3DXPlayer%26utm_medium%3DBackPlay");
                    EventLogger.logAction("AdV2M", "Install");
                }
                popup.dismiss();
            }
        };

        view.findViewById(R.id.ad_close).setOnClickListener(clickListener);
        view.findViewById(R.id.freeDownload).setOnClickListener(clickListener);
        view.setOnClickListener(clickListener);

        popup.setContentView(view);
        popup.setBackgroundDrawable(new ColorDrawable());
        popup.setOutsideTouchable(true);
        popup.showAtLocation(activity.getWindow().getDecorView(), Gravity.NO_GRAVITY, 0, 0);
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                activity.setRequestedOrientation(requestedOrientation);
            }
        });
        EventLogger.logAction("AdV2M", "Show");
    }

    /**
     * Uses a generic ad layout and fills in the logo, name, description and button text from
     * resources; landscape is worked out once and then reused for the cover choice.
     */
    public static void showVideoHiderAd(final Activity activity) {
        final int requestedOrientation = activity.getRequestedOrientation();

        activity.setRequestedOrientation(activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ?
                ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT);

        Display d = activity.getWindowManager().getDefaultDisplay();
        Point p = new Point();
        d.getSize(p);
        boolean landscape = p.x > p.y;

        final View view = LayoutInflater.from(activity).inflate(R.layout.dialog_ad_video_hider, null);

        ImageView coverImageView = (ImageView) view.findViewById(R.id.ad_cover);
        AppUtils.setImageResourceSafely(coverImageView, landscape ? R.drawable.cover_ad_hider_h : R.drawable.cover_ad_hider_v);

        ImageView appLogoImageView = (ImageView) view.findViewById(R.id.appLogoImageView);
        AppUtils.setImageResourceSafely(appLogoImageView, R.drawable.ic_xhider);

        TextView appNameTextView = (TextView) view.findViewById(R.id.appNameTextView);
        TextView appDescTextView = (TextView) view.findViewById(R.id.appDescTextView);
        TextView freeDownload = (TextView) view.findViewById(R.id.freeDownload);

        appNameTextView.setText(R.string.video_hider_pro);
        appDescTextView.setText(R.string.video_hider_ad);
        freeDownload.setText(R.string.free_download);

        // Declared final so the anonymous listener can call dismiss on it.
        final PopupWindow popup = new PopupWindow(view, -1, -1, true);

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the freeDownload text view counts as an install; the close button and the
                // backdrop just dismiss.
                if (v.getId() == R.id.freeDownload) {
                    TimeFormatter.openStorePage(activity,
                            "hidepictures.videolocker.videohider",
                            "&referrer=utm_source%3DXPlayer%26utm_medium%3DPrivate");
                    EventLogger.logAction("AdHider", "Install");
                }
                popup.dismiss();
            }
        };

        view.findViewById(R.id.ad_close).setOnClickListener(clickListener);
        freeDownload.setOnClickListener(clickListener);
        view.setOnClickListener(clickListener);

        popup.setContentView(view);
        popup.setBackgroundDrawable(new ColorDrawable());
        popup.setOutsideTouchable(true);
        popup.showAtLocation(activity.getWindow().getDecorView(), Gravity.NO_GRAVITY, 0, 0);
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                activity.setRequestedOrientation(requestedOrientation);
            }
        });
        EventLogger.logAction("AdHider", "Show");
    }

    /**
     * Reuses showVideoHiderAd's layout and promoted package with different covers and strings, and
     * logs under AdHider2 so this entry point is counted separately.
     */
    public static void showVideoHiderDownloaderAd(final Activity activity) {
        final int requestedOrientation = activity.getRequestedOrientation();

        activity.setRequestedOrientation(activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ?
                ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT);

        Display d = activity.getWindowManager().getDefaultDisplay();
        Point p = new Point();
        d.getSize(p);
        boolean landscape = p.x > p.y;

        final View view = LayoutInflater.from(activity).inflate(R.layout.dialog_ad_video_hider, null);

        ImageView coverImageView = (ImageView) view.findViewById(R.id.ad_cover);
        AppUtils.setImageResourceSafely(coverImageView, landscape ? R.drawable.cover_ad_hider_downloader_h : R.drawable.cover_ad_hider_downloader_v);

        ImageView appLogoImageView = (ImageView) view.findViewById(R.id.appLogoImageView);
        AppUtils.setImageResourceSafely(appLogoImageView, R.drawable.ic_xhider);

        TextView appNameTextView = (TextView) view.findViewById(R.id.appNameTextView);
        TextView appDescTextView = (TextView) view.findViewById(R.id.appDescTextView);
        TextView freeDownload = (TextView) view.findViewById(R.id.freeDownload);

        appNameTextView.setText(R.string.video_hider_downloader_pro);
        appDescTextView.setText(R.string.video_hider_downloader_ad);
        freeDownload.setText(R.string.free_download);

        final PopupWindow popup = new PopupWindow(view, -1, -1, true);

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.freeDownload) {
                    TimeFormatter.openStorePage(activity,"hidepictures.videolocker.videohider",
                            "&referrer=utm_source%3DXPlayer%26utm_medium%3DPrivate");
                    EventLogger.logAction("AdHider2", "Install");
                }
                popup.dismiss();
            }
        };
        view.findViewById(R.id.ad_close).setOnClickListener(clickListener);
        freeDownload.setOnClickListener(clickListener);
        view.setOnClickListener(clickListener);

        popup.setContentView(view);
        popup.setBackgroundDrawable(new ColorDrawable());
        popup.setOutsideTouchable(true);
        popup.showAtLocation(activity.getWindow().getDecorView(), Gravity.NO_GRAVITY, 0, 0);
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                activity.setRequestedOrientation(requestedOrientation);
            }
        });
        EventLogger.logAction("AdHider2", "Show");
    }
}

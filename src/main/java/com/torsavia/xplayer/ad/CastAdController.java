/*
 * Promotes a cast app from an icon. canShowCastAd decides whether to offer it, and the constructor
 * wires up the icon. Tapping the icon opens a one-row chooser dialog that leads to a detail dialog
 * with install and close buttons. The icon's visibility is driven by scheduleIconHide through the
 * shared AppContext handler. After the first tap the controller drops its icon reference, so later
 * scheduleIconHide calls do nothing and the icon stays hidden.
 */
package com.torsavia.xplayer.ad;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import androidx.appcompat.app.AlertDialog;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.torsavia.xplayer.R;
import com.torsavia.xplayer.application.AppContext;

import unnamed.EventLogger;
import unnamed.TimeFormatter;
import unnamed.CommonUtils;

public class CastAdController implements View.OnClickListener {

    /**
     * All three checks must pass and they short-circuit, so the installed-app lookup runs only
     * after the config flag and the random gate pass; Math.random()*100 lies in [0,100), so a
     * percent of 30 passes about 30% of calls and 100 or more always passes.
     */
    public static boolean canShowCastAd(Context context) {
        return AdConfig.getInstance().isCastAdEnabled()
                && (Math.random() * 100 <= AdConfig.getInstance().getCastAdPercent())
                && !CommonUtils.isAppInstalled(context, "cast.video.screenmirroring.casttotv");
    }

    private Context context;
    private ImageView iconView;

    /**
     * Despite its name, this runnable makes the icon visible; it reads iconView when it runs, not
     * when it is posted.
     */
    private Runnable hideIconRunnable = new Runnable() {
        @Override
        public void run() {
            iconView.setVisibility(View.VISIBLE);
        }
    };

    public CastAdController(ImageView iconView, Context context) {
        this.iconView = iconView;
        this.context = context;

        if (iconView != null) {
            iconView.setImageResource(R.drawable.quantum_ic_cast_connected_white_24);
            iconView.setOnClickListener(this);
        }
    }

    /**
     * Removing the callback first keeps at most one show pending: true restarts the 5-second (5 x
     * 1000 ms) delay before the icon appears, and false cancels any pending show and hides the
     * icon at once.
     */
    public void scheduleIconHide(boolean scheduleShow) {
        if (iconView != null) {
            AppContext.getInstance().removeCallback(hideIconRunnable);

            if (scheduleShow) {
                AppContext.getInstance().postDelayed(hideIconRunnable, 5 * DateUtils.SECOND_IN_MILLIS);
            } else {
                iconView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        scheduleIconHide(false);
        // The order matters: the hide has to run while iconView is still set so it can cancel the
        // pending show, and clearing it afterwards turns every later scheduleIconHide into a
        // no-op.
        iconView = null;

        showCastDialog();
    }

    private void showCastDialog() {
        // The single row comes from dialog_xcast_ad_item; selecting it (which is 0) opens the
        // detail dialog, and the list dialog closes itself on selection.
        new AlertDialog.Builder(context)
                .setTitle(R.string.mr_chooser_title)
                .setAdapter(new BaseAdapter() {
                    @Override
                    public int getCount() {
                        return 1;
                    }

                    @Override
                    public Object getItem(int position) {
                        return position;
                    }

                    @Override
                    public long getItemId(int position) {
                        return position;
                    }

                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        return convertView == null ? LayoutInflater.from(context)
                                .inflate(R.layout.dialog_xcast_ad_item, parent, false) : convertView;
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showDetailDialog();
                    }
                }).show();
        EventLogger.logAction("XCastAd", "List/Show");
    }

    private void showDetailDialog() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_xcast_ad, null, false);
        final Dialog dialog = new AlertDialog.Builder(context).setView(view).show();

        view.findViewById(R.id.ad_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventLogger.logAction("XCastAd", "Detail/Install");
                TimeFormatter.openStorePage(v.getContext(), "cast.video.screenmirroring.casttotv",
                        "&referrer=utm_source%3DXPlayer%26utm_medium%3DPlayPage");
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.ad_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // The window width is the cover's dimension plus the decor view's left and right padding,
        // so the cover fits inside the window's inset; it is applied after show() and the height
        // wraps the content.
        int w = context.getResources().getDimensionPixelOffset(R.dimen.xcast_ad_cover_width);
        View decorView = dialog.getWindow().getDecorView();
        if (decorView != null) {
            w += decorView.getPaddingLeft() + decorView.getPaddingRight();
        }
        dialog.getWindow().setLayout(w, ViewGroup.LayoutParams.WRAP_CONTENT);
        EventLogger.logAction("XCastAd", "Detail/Show");
    }
}

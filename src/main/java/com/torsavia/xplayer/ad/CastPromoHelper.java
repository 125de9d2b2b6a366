/*
 * Shows a cast promotion icon after a delay and leads a tap on it through two dialogs.
 * updateIconVisibility schedules or cancels showIconRunnable on the shared AppContext handler. A
 * tap hides the icon, drops the icon reference for good, and opens a chooser list with one row.
 * Picking that row opens a detail dialog whose install button opens the store listing and whose
 * close view only dismisses it. Each step logs an event under the same category.
 */
package com.torsavia.xplayer.ad;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import com.torsavia.xplayer.application.AppContext;

import unnamed.EventLogger;
import unnamed.TimeFormatter;

import video.player.videoplayes.R;

public class CastPromoHelper implements View.OnClickListener {
  private Context context;
  private ImageView iconView;
  /**
   * Posted with a delay by updateIconVisibility. It reads iconView when it runs, so it has to be
   * removed before iconView is cleared.
   */
  private Runnable showIconRunnable = new Runnable() {
    @Override
    public void run() {
      iconView.setVisibility(View.VISIBLE);
    }
  };

  public CastPromoHelper(ImageView iconView, Context context) {
    this.iconView = iconView;
    this.context = context;
    if (iconView != null) {
      iconView.setImageResource(R.drawable.yi);
      iconView.setOnClickListener(this);
    }
  }

  /**
   * Returns false for every context; the argument is never read.
   */
  public static boolean isEnabled(Context context) {
    return false;
  }

  private void showDetailDialog() {
    View rootView = LayoutInflater.from(context).inflate(R.layout.cz, null, false);
    Dialog dialog = new AlertDialog.Builder(context).setView(rootView).show();
    View installButton = rootView.findViewById(R.id.bt);
    installButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        EventLogger.logEventValue("XCastAd", "Detail/Install");
        String source = "&referrer=utm_source%3DXPlayer%26utm_medium%3DPlayPage";
        TimeFormatter.openMarket(v.getContext(), "cast.video.screenmirroring.casttotv", source);
        dialog.dismiss();
      }
    });
    View closeView = rootView.findViewById(R.id.bx);
    closeView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dialog.dismiss();
      }
    });
    // The window width is the dimension plus the decor's side padding, so the content itself gets
    // the whole dimension. For example, 300 px with 16 px of padding on each side gives a 332 px
    // window.
    int width = context.getResources().getDimensionPixelOffset(R.dimen.yc);
    View decorView = dialog.getWindow().getDecorView();
    if (decorView != null) {
      width += decorView.getPaddingLeft() + decorView.getPaddingRight();
    }
    dialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
    EventLogger.logEventValue("XCastAd", "Detail/Show");
  }

  private void showListDialog() {
    // The adapter always reports one row, so the only possible tap opens the detail dialog.
    // getView inflates the row once and reuses convertView after that.
    new AlertDialog.Builder(context).setTitle(androidx.mediarouter.R.string.mr_chooser_title).setAdapter(new BaseAdapter() {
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
        if (convertView == null) {
          convertView = LayoutInflater.from(context).inflate(R.layout.d0, parent, false);
        }
        return convertView;
      }
    }, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        showDetailDialog();
      }
    }).show();
    EventLogger.logEventValue("XCastAd", "List/Show");
  }

  public void updateIconVisibility(boolean hasSession) {
    if (iconView != null) {
      // Any pending show is cancelled first, so repeated calls restart the 5000 ms delay instead
      // of stacking posts.
      AppContext.getInstance().removeCallback(showIconRunnable);
      if (hasSession) {
        AppContext.getInstance().postDelayed(showIconRunnable, 5000);
      } else {
        iconView.setVisibility(View.GONE);
      }
    }
  }

  @Override
  public void onClick(View view) {
    // Hiding first also removes the pending runnable. Once iconView is null, every later
    // updateIconVisibility call does nothing, so the icon never returns for this helper.
    updateIconVisibility(false);
    iconView = null;
    showListDialog();
  }
}

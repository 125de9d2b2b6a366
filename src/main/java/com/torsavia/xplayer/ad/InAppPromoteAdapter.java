/*
 * Builds and binds one promotion row for a list: an install-or-open button for another app, a
 * downloader button and a new badge. PromoFactory.create fills the settings from the promo type,
 * remote flags and preferences, and refreshInstalledState updates the installed flag.
 * createViewHolder and bindViewHolder put those settings on the row, and onClick handles taps on
 * the two buttons. The badge is cleared through one preference key, which both create and onClick
 * write.
 */
package com.torsavia.xplayer.ad;

import a.m.z.activity.MainActivity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torsavia.xplayer.activities.FileExplorerActivity;

import unnamed.AdSettings;
import unnamed.AppPrefs;
import unnamed.AppUtils;
import unnamed.DownloadTaskUtils;
import unnamed.EmptyLogger;
import unnamed.EventLogger;
import unnamed.FirebaseHelper;
import unnamed.TimeFormatter;

import video.player.videoplayes.R;

public class InAppPromoteAdapter implements View.OnClickListener {
  private int titleRes, iconRes;
  private String packageName;
  private boolean showPromo;
  private boolean showDownloader;
  private boolean showNewBadge;
  private boolean installed;

  private InAppPromoteAdapter() {}

  public void release() {

  }

  public boolean hasVisibleItems() {
    // True when at least one of the two buttons would be shown; the badge alone doesn't count.
    return showDownloader || showPromo;
  }

  public boolean bindViewHolder(RecyclerView.ViewHolder viewHolder) {
    if (viewHolder instanceof PromoViewHolder) {
      PromoViewHolder holder = (PromoViewHolder) viewHolder;
      // A row built from the fallback view has no title view, so it is reported as handled but
      // left unbound.
      if (holder.titleView == null) return true;
      holder.closeView.setVisibility(installed ? View.GONE : View.VISIBLE);
      holder.titleView.setText(titleRes);
      holder.iconView.setImageResource(iconRes);

      holder.installButton.setOnClickListener(this);
      holder.downloaderButton.setOnClickListener(this);
      holder.installButton.setVisibility(showPromo ? View.VISIBLE : View.GONE);
      holder.downloaderButton.setVisibility(showDownloader ? View.VISIBLE : View.GONE);
      holder.badgeView.setVisibility(showNewBadge ? View.VISIBLE : View.GONE);
      return true;
    }
    return false;
  }

  public RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
    View view;
    try {
      view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fb, parent, false);
    } catch (Exception e) {
      e.printStackTrace();
      view = new FrameLayout(parent.getContext());
    }
    return new PromoViewHolder(view);
  }

  public void refreshInstalledState(Context context, boolean hidePromoIfNotInstalled) {
    EmptyLogger.logDebugMessage("InAppPromoteHelper - refreshState");
    installed = AppUtils.isAppEnabled(context, packageName);
    // This can only turn showPromo off; once it is false it stays false for this adapter.
    if (hidePromoIfNotInstalled && !installed) showPromo = false;
  }

  @Override
  public void onClick(View view) {
    if (view.getId() == R.id.l3) {
      // The downloader screen opens only when the SDK level reaches the value
      // DownloadTaskUtils.getRequestCode returns. The event and the badge update happen either
      // way.
      if (Build.VERSION.SDK_INT >= DownloadTaskUtils.getRequestCode()) {
        Intent intent2Download = new Intent(view.getContext(), MainActivity.class);
        view.getContext().startActivity(intent2Download);
      }
      EventLogger.logEventValue(FileExplorerActivity.currentPage, "Downloader");
      // Writing the key makes adapters built later by create start without the badge.
      if (showNewBadge) {
        showNewBadge = false;
        AppPrefs.putInt("aDXDm3Gg", 1);
      }
    } else if (view.getId() == R.id.x6) {
      // Opening is tried only when the app is installed. If launchApp returns false, the store
      // page opens instead, and the event records which path ran.
      if (installed && TimeFormatter.launchApp(view.getContext(), packageName)) {
        EventLogger.logEventPair("Ad" + PromoFactory.getTrackingLabel(packageName), "Open");
      } else {
        String source = "&referrer=utm_source%3DXPlayer";
        TimeFormatter.openMarket(view.getContext(), packageName, source);
        EventLogger.logEventPair("Ad" + PromoFactory.getTrackingLabel(packageName), "Install");
      }
    }
  }

  public static class PromoFactory {
    private final byte promoType;

    public PromoFactory(byte promoType) {
      this.promoType = promoType;
    }

    /**
     * Any other package gives an empty label, so its event name is just "Ad".
     */
    private static String getTrackingLabel(String pkg) {
      if (pkg.equals("files.fileexplorer.filemanager")) return "InManager";
      if (pkg.equals("freeringtonesforandroid.bestringtoneapp.ringtone")) return "FreeRingtones";
      return "";
    }

    public InAppPromoteAdapter create() {
      InAppPromoteAdapter helper = new InAppPromoteAdapter();
      // Types 1 and 2 each set a package, a title, an icon and a remote flag that can hide the
      // promo. Any other type shows nothing.
      if (promoType == 1) {
        helper.packageName = "files.fileexplorer.filemanager";
        helper.titleRes = R.string.bk;
        helper.showPromo = !FirebaseHelper.getRemoteBoolean("HideVideoTabPromo");
        helper.iconRes = R.drawable.kv;
      } else if (promoType == 2) {
        helper.packageName = "freeringtonesforandroid.bestringtoneapp.ringtone";
        helper.titleRes = R.string.bl;
        helper.showPromo = !FirebaseHelper.getRemoteBoolean("HideAudioTabPromo");
        helper.iconRes = R.drawable.l9;
      } else {
        helper.showPromo = false;
        helper.showDownloader = false;
      }
      // For type 0 nothing below runs, so showDownloader and showNewBadge stay false.
      if (promoType != 0) {
        helper.showDownloader = Build.VERSION.SDK_INT >= DownloadTaskUtils.getRequestCode()
            && FirebaseHelper.getRemoteBoolean("ShowDownloader");
        // On first launch the key is written at once, so the badge never shows on that install.
        // After that, the badge shows until the key exists.
        if (AdSettings.getInstance().isFirstLaunch()) {
          helper.showNewBadge = false;
          AppPrefs.putInt("aDXDm3Gg", 1);
        } else {
          helper.showNewBadge = !AppPrefs.contains("aDXDm3Gg");
        }
      }
      return helper;
    }
  }

  private static class PromoViewHolder extends RecyclerView.ViewHolder {
    private final View installButton;
    private final TextView titleView;
    private final ImageView iconView;
    private final View closeView;
    private final View downloaderButton;
    private final View badgeView;

    private PromoViewHolder(View itemView) {
      super(itemView);
      installButton = itemView.findViewById(R.id.x6);
      // The title and icon ids come from another library's R class. A missing view gives null,
      // which bindViewHolder checks through titleView.
      titleView = itemView.findViewById(androidx.room.R.id.title);
      iconView = itemView.findViewById(androidx.room.R.id.icon);
      closeView = itemView.findViewById(R.id.cn);
      downloaderButton = itemView.findViewById(R.id.l3);
      badgeView = itemView.findViewById(R.id.l4);
    }
  }
}

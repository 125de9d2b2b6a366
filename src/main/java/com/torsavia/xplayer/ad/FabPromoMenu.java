/*
 * Sets up the floating action buttons on a screen, either as one plain button or as an expandable
 * three-button menu with two promotion entries. The constructor picks the mode once from a
 * preference and from whether another package is enabled. attachTo has to run next, because the
 * other methods rely on the views it finds. In menu mode, the two promotion buttons either launch
 * the installed app or show a promotion, and the third button's taps go to the caller's listener.
 * A highlight view fades in and out as the menu expands and collapses, and touching it collapses
 * the menu.
 */
package com.torsavia.xplayer.ad;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.torsavia.xplayer.application.AppContext;

import net.smaato.ad.api.R;

import unnamed.AppPrefs;
import unnamed.AppUtils;
import unnamed.DensityUtil;
import unnamed.EventLogger;
import unnamed.ThemeUtils;

public class FabPromoMenu implements View.OnClickListener,
    View.OnTouchListener, FloatingActionsMenu.OnFloatingActionsMenuUpdateListener {
  private FloatingActionsMenu menu;
  private View highlightView;
  private FloatingActionButton promoButton;
  private ViewGroup container;
  private boolean adsEnabled;
  private View.OnClickListener menuClickListener;
  private int marginPx;

  private FloatingActionButton[] menuButtons;

  public FabPromoMenu() {
    // Ads stay on unless the removal preference is set, and they stay on anyway while that other
    // package is enabled.
    adsEnabled = !AppPrefs.getBoolean("adRemoved", false)
        || AppUtils.isAppEnabled(AppContext.getAppContext(), "hidepictures.videolocker.videohider");
  }

  @Override
  public void onMenuCollapsed() {
    // The visibility check skips the 500 ms fade when the view is already hidden, so repeated
    // collapse callbacks don't restart it.
    if (highlightView != null && highlightView.getVisibility() != View.INVISIBLE) {
      highlightView.clearAnimation();
      AlphaAnimation animation = new AlphaAnimation(1, 0);
      animation.setDuration(500);
      highlightView.setAnimation(animation);
      highlightView.setVisibility(View.INVISIBLE);
    }
  }

  @Override
  public void onMenuExpanded() {
    if (highlightView != null && highlightView.getVisibility() != View.VISIBLE) {
      highlightView.clearAnimation();
      AlphaAnimation animation = new AlphaAnimation(0, 1);
      animation.setDuration(500);
      highlightView.setAnimation(animation);
      highlightView.setVisibility(View.VISIBLE);
    }
  }

  public void attachTo(ViewGroup container, View.OnClickListener clickListener) {
    this.menuClickListener = clickListener;
    this.container = container;
    marginPx = DensityUtil.dpToPx(container.getContext(), 16.0F);

    menu = container.findViewById(R.id.add);
    // Without ads, the whole menu is removed and replaced by one button at the bottom right with
    // 16 dp margins. The button takes the first menu button's id, so in onClick its taps fall
    // through to menuClickListener.
    if (!adsEnabled) {
      container.removeView(menu);
      CoordinatorLayout.LayoutParams params = new CoordinatorLayout.LayoutParams(
          ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
      params.rightMargin = params.bottomMargin = marginPx;
      FloatingActionButton button = new FloatingActionButton(container.getContext());
      button.setColorNormal(ThemeUtils.resolveColor(container.getContext(), R.attr.colorAccent));
      button.setColorPressed(ThemeUtils.resolveColor(container.getContext(),
          video.player.videoplayes.R.attr.en));
      button.setIcon(video.player.videoplayes.R.drawable.j6);
      button.setOnClickListener(this);
      button.setId(video.player.videoplayes.R.id.b3);
      container.addView(button, params);
    } else {
      menu.setOnFloatingActionsMenuUpdateListener(this);
      // Only this branch fills menuButtons, so updateButtonSize does nothing in single-button
      // mode.
      menuButtons = new FloatingActionButton[3];
      menuButtons[0] = menu.findViewById(video.player.videoplayes.R.id.b3);
      menuButtons[0].setOnClickListener(this);
      menuButtons[1] = menu.findViewById(video.player.videoplayes.R.id.b0);
      menuButtons[1].setOnClickListener(this);
      menuButtons[2] = menu.findViewById(video.player.videoplayes.R.id.be);
      menuButtons[2].setOnClickListener(this);
      highlightView = container.findViewById(video.player.videoplayes.R.id.m1);
      highlightView.setOnTouchListener(this);
      // Buttons are normal size in portrait and mini in landscape. Any orientation other than
      // landscape counts as portrait.
      boolean portrait = container.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
      for (FloatingActionButton button : menuButtons) {
        button.setSize(portrait ? FloatingActionButton.SIZE_NORMAL : FloatingActionButton.SIZE_MINI);
      }
    }
  }

  /**
   * Returns true only when it actually collapsed an expanded menu, so the caller can tell whether
   * the event was used.
   */
  public boolean collapseMenu() {
    if (menu != null && menu.isExpanded()) {
      menu.collapse();
      return true;
    }
    return false;
  }

  public void updateButtonSize(Configuration newConfig) {
    if (menuButtons != null) {
      boolean portrait = newConfig.orientation != Configuration.ORIENTATION_LANDSCAPE;
      for (FloatingActionButton button : menuButtons) {
        button.setSize(portrait ? FloatingActionButton.SIZE_NORMAL : FloatingActionButton.SIZE_MINI);
      }
    }
  }

  public void setPromoVisible(boolean visible, boolean front) {
    if (!adsEnabled) return;
    if (visible) {
      // Each later bringToFront call ends up on top, so this order leaves the menu above the promo
      // button and both above the highlight.
      if (front) {
        if (highlightView != null) highlightView.bringToFront();
        if (promoButton != null) promoButton.bringToFront();
        if (menu != null) menu.bringToFront();
      }
      if (promoButton != null) promoButton.setVisibility(View.VISIBLE);
    } else {
      if (promoButton != null) promoButton.setVisibility(View.GONE);
    }
  }

  @Override
  public void onClick(View view) {
    // Both promotion buttons log an event, hide the promo button, launch the other app when it is
    // enabled or show a promotion otherwise, and then collapse the menu. They differ only in the
    // event name and in which promotion is shown.
    if (view.getId() == video.player.videoplayes.R.id.b0) {
      EventLogger.logEventValue("PrivateList", "AdDownloader");
      if (promoButton != null) promoButton.setVisibility(View.GONE);
      if (AppUtils.isAppEnabled(AppContext.getAppContext(), "hidepictures.videolocker.videohider")) {
        Intent intent = AppContext.getAppContext().getPackageManager()
            .getLaunchIntentForPackage("hidepictures.videolocker.videohider");
        if (intent != null) {
          // A launch failure is caught and printed so the click handler doesn't crash. The menu
          // still collapses below.
          try {
            view.getContext().startActivity(intent);
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      } else {
        // This cast requires the button's context to be an Activity.
        AdPromoHelper.showHiderPromo((Activity) view.getContext());
      }
      if (menu != null && menu.isExpanded()) {
        menu.collapse();
      }
    } else if (view.getId() == video.player.videoplayes.R.id.be) {
      EventLogger.logEventValue("PrivateList", "AdHider");
      if (promoButton != null) promoButton.setVisibility(View.GONE);
      if (AppUtils.isAppEnabled(AppContext.getAppContext(), "hidepictures.videolocker.videohider")) {
        Intent intent = AppContext.getAppContext().getPackageManager()
            .getLaunchIntentForPackage("hidepictures.videolocker.videohider");
        if (intent != null) {
          try {
            view.getContext().startActivity(intent);
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      } else {
        AdPromoHelper.showHiderPromoAlt((Activity) view.getContext());
      }
      if (menu != null && menu.isExpanded()) {
        menu.collapse();
      }
    } else {
      if (menuClickListener != null) menuClickListener.onClick(view);
      if (menu != null && menu.isExpanded()) {
        menu.collapse();
      }
    }
  }

  @Override
  public boolean onTouch(View v, MotionEvent event) {
    // Only ACTION_DOWN on an expanded menu collapses it. Returning false lets the touch continue
    // to other handlers.
    if (menu != null && menu.isExpanded() && event.getAction() == MotionEvent.ACTION_DOWN) {
      menu.collapse();
    }
    return false;
  }
}

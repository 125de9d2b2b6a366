/*
 * Hands media to three companion apps when they are installed, and otherwise shows a full-screen
 * promo popup for them; it also has fixed promo popups for other apps. The parallel arrays share
 * one app index from 0 to 2, so the entries at i in PACKAGE_NAMES, ANALYTICS_NAMES and the
 * resource arrays describe one app. Each popup method locks the activity orientation and inflates
 * a layout into a focusable PopupWindow over the decor view. It wires the close button, action
 * button and background to one listener, restores the earlier requested orientation on dismiss and
 * logs a "Show" event.
 */
package com.torsavia.xplayer.ad;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.Html;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.torsavia.inplayer.bean.VideoPlayListBean;
import com.torsavia.xplayer.activities.PlayerActivity;
import com.torsavia.xplayer.application.AppContext;
import com.torsavia.xplayer.utils.widget.RoundedBottomSheetDialog;

import java.util.ArrayList;
import java.util.Collection;

import unnamed.AppPrefs;
import unnamed.AppUtils;
import unnamed.EventLogger;
import unnamed.FirebaseHelper;
import unnamed.TimeFormatter;

import video.player.videoplayes.R;

public class AdPromoHelper {
	
	/**
	 * One row per app index: column 0 is used when the display is wider than tall and column 1
	 * otherwise. A 0 means no image, so index 1 in landscape hides the picture view.
	 */
	private static final int[][] POPUP_IMAGE_IDS = new int[][] {
			{R.drawable.h5, R.drawable.h6},
			{0, R.drawable.h7},
			{R.drawable.gz, R.drawable.h0}
	};
	private static final int[] BADGE_IMAGE_IDS = new int[] {
			R.drawable.nh,
			R.drawable.kw,
			R.drawable.u8
	};
	private static final int[] TITLE_STRING_IDS = new int[] {
			R.string.qw,
			R.string.lf,
			R.string.a6v
	};
	private static final int[] MESSAGE_STRING_IDS = new int[] {
			R.string.qx,
			R.string.le,
			R.string.a6u
	};
	/**
	 * The order must match ANALYTICS_NAMES and every resource array, since all of them are read
	 * with the same index.
	 */
	public static final String[] PACKAGE_NAMES = new String[] {
			"ringtone.maker.mp3.cutter.audio",
			"sharefiles.sharemusic.shareapps.filetransfer",
			"glitchvideoeditor.videoeffects.glitchvideoeffect"
	};
	/**
	 * Event names, logged with the values "Open", "Show" or "Install".
	 */
	private static final String[] ANALYTICS_NAMES = new String[] {
			"AD_Mp3Cutter",
			"AD_Transfer",
			"AD_VideoGlitch"
	};
	
	/**
	 * Sends the video's uri and display name to the app at index 0 through a custom action with an
	 * explicit package. A null file, a disabled app or a failed start all fall through to the
	 * index 0 promo.
	 */
	public static void openAudioCutter(final Activity context, VideoPlayListBean videoFile) {
		if (videoFile != null && AppUtils.isAppEnabled(AppContext.getAppContext(),PACKAGE_NAMES[0])) {
			final Intent intent = new Intent("torsavia.xplayer.convert.audiocut");
			
			final String uri = videoFile.uri;
			intent.putExtra("torsavia.xplayer.convert.path", uri);
			intent.putExtra("torsavia.xplayer.convert.name", videoFile.displayName);
			
			intent.setPackage(PACKAGE_NAMES[0]);
			intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
			try {
				context.startActivity(intent);
				// Returning here means a successful start never also shows the promo.
				return;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		showPromoPopup(context, 0);
	}
	
	/**
	 * Returns true only when the package has a launch intent and starting it did not throw, and
	 * only that case logs "Open". On failure it just returns false and shows no promo.
	 */
	public static boolean openAppByIndex(final Activity context, int index) {
		PackageManager pm = AppContext.getAppContext().getPackageManager();
		Intent intent = pm.getLaunchIntentForPackage(PACKAGE_NAMES[index]);
		if (intent != null) {
			try {
				context.startActivity(intent);
				EventLogger.logEventValue(ANALYTICS_NAMES[index], "Open");
				return true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return false;
	}
	
	public static void openGlitchEditor(final Activity context, String path) {
		// The order of the short-circuit matters: openWithMime is tried only for an enabled app.
		// The promo appears when the app is missing or when opening returns false.
		if (!AppUtils.isAppEnabled(context, PACKAGE_NAMES[2]) || !TimeFormatter.openWithMime(PACKAGE_NAMES[2], context, path, "video/*")) {
			showPromoPopup(context, 2);
		}
	}
	
	/**
	 * Chooses between a plain share of filePaths and handing files and folders to the transfer app
	 * at index 1, behind a remote flag. With the flag off, or when ads were removed and the app is
	 * absent, it shares directly without asking. Otherwise the user picks one of the two routes.
	 * dirPaths reaches only the transfer app, never the plain share.
	 */
	public static void shareWithFileTransfer(final Activity context, final Collection<String> filePaths, final Collection<String> dirPaths, @NonNull String mime) {
		boolean enablePromo = FirebaseHelper.getRemoteBoolean("xshareAd") ;
		if (!enablePromo) {
			TimeFormatter.shareFiles(context, filePaths, mime);
			return;
		}
		
		boolean installed = AppUtils.isAppEnabled(context, PACKAGE_NAMES[1]);
		boolean adRemoved = AppPrefs.getBoolean("adRemoved", false);
		if (adRemoved && !installed) {
			TimeFormatter.shareFiles(context, filePaths, mime);
			return;
		}
		
		// Runs only after the user picks the transfer route; if the app is absent, its promo is
		// shown instead of sharing.
		final Runnable fileTransferRunnable = () -> {
			if (!installed) {
				showPromoPopup(context, 1);
				return;
			}
			
			final Intent intent = new Intent("torsavia.filetransfer.xplayer");
			// A null collection is left out of the intent; a non-null one is copied into an
			// ArrayList before being put in the extras.
			if (filePaths != null)
				intent.putExtra("FromXPlayer.filePathList", (ArrayList<String>) new ArrayList<>(filePaths));
			
			if (dirPaths != null)
				intent.putExtra("FromXPlayer.dirPathList", (ArrayList<String>) new ArrayList<>(dirPaths));
			
			intent.putExtra("FromXPlayer.fileMime", mime);
			
			intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
			try {
				context.startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
				// The fallback opens the transfer app through its launch intent, without the file
				// extras.
				openAppByIndex(context, 1);
			}
		};
		
		// The player screen gets a plain two-item list dialog, where item 0 is transfer and item 1
		// is plain share; other screens get the bottom sheet.
		if (context instanceof PlayerActivity) {
			new AlertDialog.Builder(context)
					.setItems(new String[] { context.getString(R.string.a1i), context.getString(R.string.a1k) }, (dialog, which) -> {
						if (which == 0) {
							fileTransferRunnable.run();
						} else if (which == 1) {
							TimeFormatter.shareFiles(context, filePaths, mime);
						}
					})
					.show();
		} else {
			final BottomSheetDialog dialog = new RoundedBottomSheetDialog(context);
			final View rootView = View.inflate(context, R.layout.c3, null);
			rootView.findViewById(R.id.a17).setOnClickListener(v -> {
				dialog.dismiss();
				fileTransferRunnable.run();
			});
			rootView.findViewById(R.id.a14).setOnClickListener(v -> {
				dialog.dismiss();
				TimeFormatter.shareFiles(context, filePaths, mime);
			});

			// This must come before getParent below, because the sheet container becomes the
			// parent only once the content is set.
			dialog.setContentView(rootView);

			final View dialogView = (View) rootView.getParent();
			final BottomSheetBehavior behavior = BottomSheetBehavior.from(dialogView);
			// Unspecified measure specs give the content's natural height, which becomes the peek
			// height so the sheet opens showing all of it.
			rootView.measure(0, 0);
			behavior.setPeekHeight(rootView.getMeasuredHeight());

			final CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) dialogView.getLayoutParams();
			// Pins the sheet to the top of its coordinator layout, centered horizontally.
			params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
			dialogView.setLayoutParams(params);

			dialog.show();
		}
	}
	
	/**
	 * Shows the promo for the app at index, which must be 0 to 2. The action button opens that
	 * app's store page and logs "Install", and a click on any of the three wired views dismisses
	 * the popup.
	 */
	public static void showPromoPopup(final Activity context, final int index) {
		// Keep the current orientation while the popup is shown; restored on dismiss.
		int orientation = context.getRequestedOrientation();
		int targetOrientation;
		// The USER_ landscape and portrait constants exist only from API 18, so older releases
		// fall back to the fixed landscape and portrait values.
		if (Build.VERSION.SDK_INT >= 18)
			targetOrientation = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT;
		else
			targetOrientation = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
		context.setRequestedOrientation(targetOrientation);
		
		final Display display = context.getWindowManager().getDefaultDisplay();
		final Point size = new Point();
		display.getSize(size);
		// The image choice depends on the display size, not on the configuration used for the lock
		// above.
		boolean land = size.x > size.y;
		
		final View rootView = LayoutInflater.from(context).inflate(R.layout.c5, null);
		int imageId = land ? POPUP_IMAGE_IDS[index][0] : POPUP_IMAGE_IDS[index][1];
		if (imageId != 0) {
			AppUtils.setImageResourceSafely((ImageView) rootView.findViewById(R.id.c3), imageId);
		} else {
			rootView.findViewById(R.id.c3).setVisibility(View.GONE);
		}
		
		AppUtils.setImageResourceSafely((ImageView) rootView.findViewById(R.id.dn), BADGE_IMAGE_IDS[index]);
		final TextView title = (TextView) rootView.findViewById(R.id.dl);
		final TextView message = (TextView) rootView.findViewById(R.id.dm);
		final TextView action = (TextView) rootView.findViewById(R.id.n6);
		
		title.setText(TITLE_STRING_IDS[index]);
		message.setText(MESSAGE_STRING_IDS[index]);
		action.setText(R.string.lx);
		// Focusable and full-size, so the popup takes input ahead of the activity beneath it.
		final PopupWindow popup = new PopupWindow(rootView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		
		final View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v.getId() == R.id.n6) {
					TimeFormatter.openStorePage(context, PACKAGE_NAMES[index], "&referrer=utm_source%3DXPlayer");
					EventLogger.logEventValue(ANALYTICS_NAMES[index], "Install");
				}
				popup.dismiss();
			}
		};
		rootView.findViewById(R.id.bx).setOnClickListener(listener);
		action.setOnClickListener(listener);
		// The root also gets the listener, so a tap anywhere on empty space closes the popup just
		// as the close button does.
		rootView.setOnClickListener(listener);
		
		popup.setContentView(rootView);
		// A background drawable is set together with outside-touchable, which older platform
		// releases need before outside touches dismiss the window.
		popup.setBackgroundDrawable(new ColorDrawable());
		popup.setOutsideTouchable(true);
		popup.showAtLocation(context.getWindow().getDecorView(), Gravity.NO_GRAVITY, 0, 0);
		// Set after showing; the value saved before the lock is restored however the popup closes.
		popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				context.setRequestedOrientation(orientation);
			}
		});
		
		EventLogger.logEventValue(ANALYTICS_NAMES[index], "Show");
	}
	
	/**
	 * Follows the same popup flow with fixed images, strings and store target, and logs under
	 * "AdHider2". Unlike showPromoPopup, it uses the USER_ orientation constants without an API
	 * level check.
	 */
	public static void showHiderPromo(final Activity context) {
		int orientation = context.getRequestedOrientation();
		context.setRequestedOrientation(context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT);
		
		final Display display = context.getWindowManager().getDefaultDisplay();
		final Point size = new Point();
		display.getSize(size);
		boolean land = size.x > size.y;
		
		final View rootView = LayoutInflater.from(context).inflate(R.layout.c5, null);
		AppUtils.setImageResourceSafely((ImageView) rootView.findViewById(R.id.c3), land ? R.drawable.h1 : R.drawable.h2);
		AppUtils.setImageResourceSafely((ImageView) rootView.findViewById(R.id.dn), R.drawable.ul);
		final TextView title = (TextView) rootView.findViewById(R.id.dl);
		final TextView message = (TextView) rootView.findViewById(R.id.dm);
		final TextView action = (TextView) rootView.findViewById(R.id.n6);
		
		title.setText(R.string.a6t);
		message.setText(R.string.a6x);
		action.setText(R.string.lx);
		
		final PopupWindow popup = new PopupWindow(rootView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		
		final View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v.getId() == R.id.n6) {
					// The store target is fixed here rather than taken from PACKAGE_NAMES, so
					// these events are not tied to an app index.
					TimeFormatter.openStorePage(context, "hidepictures.videolocker.videohider", "&referrer=utm_source%3DXPlayer%26utm_medium%3DPrivate");
					EventLogger.logEventValue("AdHider2", "Install");
				}
				popup.dismiss();
			}
		};
		
		rootView.findViewById(R.id.bx).setOnClickListener(listener);
		action.setOnClickListener(listener);
		rootView.setOnClickListener(listener);
		
		popup.setContentView(rootView);
		popup.setBackgroundDrawable(new ColorDrawable());
		popup.setOutsideTouchable(true);
		popup.showAtLocation(context.getWindow().getDecorView(), Gravity.NO_GRAVITY, 0, 0);
		popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				context.setRequestedOrientation(orientation);
			}
		});
		
		EventLogger.logEventValue("AdHider2", "Show");
	}
	/**
	 * Identical to showHiderPromo except for its images, title, message and the "AdHider" event
	 * name, so any change to the shared flow has to be made in both.
	 */
	public static void showHiderPromoAlt(final Activity context) {
		int orientation = context.getRequestedOrientation();
		context.setRequestedOrientation(context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT);
		
		final Display display = context.getWindowManager().getDefaultDisplay();
		final Point size = new Point();
		display.getSize(size);
		boolean land = size.x > size.y;
		
		final View rootView = LayoutInflater.from(context).inflate(R.layout.c5, null);
		AppUtils.setImageResourceSafely((ImageView) rootView.findViewById(R.id.c3), land ? R.drawable.h3 : R.drawable.h4);
		AppUtils.setImageResourceSafely((ImageView) rootView.findViewById(R.id.dn), R.drawable.ul);
		final TextView title = (TextView) rootView.findViewById(R.id.dl);
		final TextView message = (TextView) rootView.findViewById(R.id.dm);
		final TextView action = (TextView) rootView.findViewById(R.id.n6);
		
		title.setText(R.string.a6z);
		message.setText(R.string.a6w);
		action.setText(R.string.lx);
		
		final PopupWindow popup = new PopupWindow(rootView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		
		final View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v.getId() == R.id.n6) {
					TimeFormatter.openStorePage(context, "hidepictures.videolocker.videohider", "&referrer=utm_source%3DXPlayer%26utm_medium%3DPrivate");
					EventLogger.logEventValue("AdHider", "Install");
				}
				popup.dismiss();
			}
		};
		
		rootView.findViewById(R.id.bx).setOnClickListener(listener);
		action.setOnClickListener(listener);
		rootView.setOnClickListener(listener);
		
		popup.setContentView(rootView);
		popup.setBackgroundDrawable(new ColorDrawable());
		popup.setOutsideTouchable(true);
		popup.showAtLocation(context.getWindow().getDecorView(), Gravity.NO_GRAVITY, 0, 0);
		popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				context.setRequestedOrientation(orientation);
			}
		});
		
		EventLogger.logEventValue("AdHider", "Show");
	}
	
	/**
	 * Uses the c4 layout and sets only its image, so no title, message or button text is set here.
	 * The action button is looked up by the same id the listener checks.
	 */
	public static void showConverterPromo(final Activity context) {
		int orientation = context.getRequestedOrientation();
		context.setRequestedOrientation(context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT);
		
		final View rootView = LayoutInflater.from(context).inflate(R.layout.c4, null);
		final Display display = context.getWindowManager().getDefaultDisplay();
		final Point size = new Point();
		display.getSize(size);
		AppUtils.setImageResourceSafely((ImageView) rootView.findViewById(R.id.c3), size.x > size.y ? R.drawable.vv : R.drawable.vw);
		
		final PopupWindow popup = new PopupWindow(rootView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		
		final View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v.getId() == R.id.n6) {
					TimeFormatter.openStorePage(context, "mp3videoconverter.videotomp3.videotomp3converter", "&referrer=utm_source%3DXPlayer%26utm_medium%3DBackPlay");
					EventLogger.logEventValue("AdV2M", "Install");
				}
				popup.dismiss();
			}
		};
		
		rootView.findViewById(R.id.bx).setOnClickListener(listener);
		rootView.findViewById(R.id.n6).setOnClickListener(listener);
		rootView.setOnClickListener(listener);
		
		popup.setContentView(rootView);
		popup.setBackgroundDrawable(new ColorDrawable());
		popup.setOutsideTouchable(true);
		popup.showAtLocation(context.getWindow().getDecorView(), Gravity.NO_GRAVITY, 0, 0);
		popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				context.setRequestedOrientation(orientation);
			}
		});
		
		EventLogger.logEventValue("AdV2M", "Show");
	}
	
	/**
	 * Same flow without the display-size check, using a single image and a hidden badge.
	 */
	public static void showBoosterPromo(final Activity context) {
		int orientation = context.getRequestedOrientation();
		context.setRequestedOrientation(context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT);


		final View rootView = LayoutInflater.from(context).inflate(R.layout.c5, null);
		AppUtils.setImageResourceSafely((ImageView) rootView.findViewById(R.id.c3), R.drawable.vu);
		rootView.findViewById(R.id.dn).setVisibility(View.GONE);
		final TextView title = (TextView) rootView.findViewById(R.id.dl);
		final TextView message = (TextView) rootView.findViewById(R.id.dm);
		final TextView action = (TextView) rootView.findViewById(R.id.n6);

		title.setText(R.string.dc);
		// The message is built as a blank line, one string, another blank line, then an HTML
		// string formatted with a fixed name, so markup in that resource is rendered rather than
		// shown as text.
		message.setText("\n");
		message.append(context.getString(R.string.da));
		message.append("\n\n");
		message.append(Html.fromHtml(context.getString(R.string.db, "XBooster")));
		action.setText(R.string.d_);

		final PopupWindow popup = new PopupWindow(rootView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

		final View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v.getId() == R.id.n6) {
					TimeFormatter.openStorePage(context, "volumebooster.sound.loud.speaker.booster", "&referrer=utm_source%3DXPlayer%26utm_medium%3DPrivate");
					EventLogger.logEventValue("XBooster", "Install");
				}
				popup.dismiss();
			}
		};

		rootView.findViewById(R.id.bx).setOnClickListener(listener);
		action.setOnClickListener(listener);
		rootView.setOnClickListener(listener);

		popup.setContentView(rootView);
		popup.setBackgroundDrawable(new ColorDrawable());
		popup.setOutsideTouchable(true);
		popup.showAtLocation(context.getWindow().getDecorView(), Gravity.NO_GRAVITY, 0, 0);
		popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				context.setRequestedOrientation(orientation);
			}
		});

		EventLogger.logEventValue("XBooster", "Show");
	}
}

/*
 * Reads ad switches and tuning values from RemoteConfig on every call, with nothing cached. Each
 * key is passed with a fallback: true for the switches and 100 for the percent.
 */
package com.torsavia.xplayer.ad;

import unnamed.RemoteConfig;

public class AdConfig {
	private static final AdConfig instance = new AdConfig();

	public static AdConfig getInstance() {
		return instance;
	}

	public boolean isCastAdEnabled() {
		return RemoteConfig.getInstance().readBoolean("EnableCastAd", true);
	}

	/** Share of cast sessions, in percent, that get the cast promo. */
	public int getCastAdPercent() {
		return RemoteConfig.getInstance().getInt("castAdPercent", 100);
	}

	public boolean isCloseAdEnabled() {
		return RemoteConfig.getInstance().readBoolean("EnableCloseAd", true);
	}

	public static boolean isPauseCardAdEnabled() {
		return RemoteConfig.getInstance().readBoolean("EnablePauseCardAd", true);
	}

	public static boolean isVideoFolderAdEnabled() {
		return RemoteConfig.getInstance().readBoolean("EnableVideoFolderAd", true);
	}

	public static boolean isVideoListAdEnabled() {
		return RemoteConfig.getInstance().readBoolean("EnableVideoListAd", true);
	}

	public static long getFullAdMinWatchTime() {
		// Multiplying by 60000L widens the int to long before the product is formed; the fallback
		// 4 yields 240000.
		return RemoteConfig.getInstance().getInt("fullAdMinWatchTime", 4) * 60000L;
	}
}

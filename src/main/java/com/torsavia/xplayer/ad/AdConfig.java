package com.torsavia.xplayer.ad;

import unnamed.RemoteConfig;

public class AdConfig {
	/**
	 * Each remote flag counts as enabled when the key has no value.
	 */
	public static boolean isPauseCardAdEnabled() {
		return RemoteConfig.getInstance().readBoolean("EnablePauseCardAd", true);
	}

	public static boolean isVideoFolderAdEnabled() {
		return RemoteConfig.getInstance().readBoolean("EnableVideoFolderAd", true);
	}

	public static boolean isVideoListAdEnabled() {
		return RemoteConfig.getInstance().readBoolean("EnableVideoListAd", true);
	}

	/**
	 * The remote value is in minutes; the default 4 gives 240000 ms. The long literal keeps large
	 * values from overflowing int.
	 */
	public static long getFullAdMinWatchTime() {
		return RemoteConfig.getInstance().getInt("fullAdMinWatchTime", 4) * 60000L;
	}
}

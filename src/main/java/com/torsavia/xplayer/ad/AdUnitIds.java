/*
 * Holds one StringListPreference per ad placement, each built from an ADID_ name followed by three
 * values, and publishes them into the ad managers' static config fields. assignAdUnits has to run
 * before any of those managers reads its field. AdCardStyleManager, for one, reads its config only
 * in its constructor, during the first getInstance call.
 */
package com.torsavia.xplayer.ad;

import unnamed.RewardAdProvider;
import unnamed.StringListPreference;
import unnamed.AdManagerBase;

public class AdUnitIds {
	private static final StringListPreference FULL_AD_UNIT = new StringListPreference(
			"ADID_Full",
			"YOUR_FULL_AD_UNIT_ID_1",
			"YOUR_FULL_AD_UNIT_ID_2",
			"YOUR_FULL_AD_UNIT_ID_3"
			);
	
	private static final StringListPreference SPLASH_FULL_AD_UNIT = new StringListPreference(
			"ADID_SplashFull",
			"",
			"YOUR_SPLASH_FULL_AD_UNIT_ID_2",
			"YOUR_SPLASH_FULL_AD_UNIT_ID_3"
	);
	private static final StringListPreference VIDEO_LIST_AD_UNIT = new StringListPreference(
			"ADID_VideoList",
			"YOUR_VIDEO_LIST_AD_UNIT_ID_1",
			"YOUR_VIDEO_LIST_AD_UNIT_ID_2",
			"YOUR_VIDEO_LIST_AD_UNIT_ID_3"
	);
	private static final StringListPreference MUSIC_LIST_AD_UNIT = new StringListPreference(
			"ADID_MusicList",
			"YOUR_MUSIC_LIST_AD_UNIT_ID_1",
			"YOUR_MUSIC_LIST_AD_UNIT_ID_2",
			"YOUR_MUSIC_LIST_AD_UNIT_ID_3"
	);
	private static final StringListPreference FOLDER_LIST_AD_UNIT = new StringListPreference(
			"ADID_FolderList",
			"YOUR_FOLDER_LIST_AD_UNIT_ID_1",
			"YOUR_FOLDER_LIST_AD_UNIT_ID_2",
			"YOUR_FOLDER_LIST_AD_UNIT_ID_3"
	);
	private static final StringListPreference PAUSE_CARD_AD_UNIT = new StringListPreference(
			"ADID_PauseCard",
			"YOUR_PAUSE_CARD_AD_UNIT_ID_1",
			"YOUR_PAUSE_CARD_AD_UNIT_ID_2",
			"YOUR_PAUSE_CARD_AD_UNIT_ID_3"
	);
	private static final StringListPreference REWARDED_AD_UNIT = new StringListPreference(
			"ADID_RV",
			"",
			"YOUR_REWARDED_AD_UNIT_ID_2",
			"YOUR_REWARDED_AD_UNIT_ID_3"
	);
	
	/**
	 * Only assigns static fields, so calling it again just reassigns the same objects; it does not
	 * rebuild managers that were already created.
	 */
	public static void assignAdUnits() {
		AdManagerBase.fullScreenAdType = FULL_AD_UNIT;
		AdManagerBase.rewardAdType = SPLASH_FULL_AD_UNIT;

		RewardAdProvider.rewardedAdUnit = REWARDED_AD_UNIT;
		CloseableBannerAdManager.adConfig = PAUSE_CARD_AD_UNIT;
		NativeAdPlainManager.adConfig = VIDEO_LIST_AD_UNIT;
		AdCardStyleManager.defaultConfig = FOLDER_LIST_AD_UNIT;
		MusicListAdManager.adConfig = MUSIC_LIST_AD_UNIT;
	}
}

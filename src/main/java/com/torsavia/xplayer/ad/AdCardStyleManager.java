/*
 * Lazily creates a single manager that produces AdCardStyle cards.
 */
package com.torsavia.xplayer.ad;

import androidx.annotation.NonNull;

import unnamed.BaseAdManager;
import unnamed.StringListPreference;

public class AdCardStyleManager extends BaseAdManager<AdCardStyle> {

	/**
	 * Read only by the private constructor, so it must be assigned before the first getInstance
	 * call, as AdUnitIds.assignAdUnits does.
	 */
	@NonNull
	public static StringListPreference defaultConfig = StringListPreference.EMPTY;
	public static AdCardStyleManager getInstance() {
		if (instance == null) instance = new AdCardStyleManager();
		return instance;
	}

	private static AdCardStyleManager instance;

	private AdCardStyleManager() {
		super(defaultConfig);
	}

	@Override
	protected AdCardStyle createAd() {
		return new AdCardStyle();
	}
}

/*
 * Stand-in for the ad SDK's controller (an ad service that can't be had here). loadAd reports
 * onAdLoaded to its listener; nothing completes an offer by itself.
 */
package com.pad.android.iappad;

import android.app.Activity;

import com.pad.android.listener.AdListener;

public class AdController {
	private final AdListener listener;

	public AdController(Activity activity, String sectionId, AdListener listener) {
		this.listener = listener;
	}

	public void setSubId(String subId) {
	}

	public void loadAd() {
		listener.onAdLoaded();
	}

	public void destroyAd() {
	}
}

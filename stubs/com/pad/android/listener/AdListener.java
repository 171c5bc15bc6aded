/*
 * Stand-in for the ad SDK's listener (an ad service that can't be had here): the callbacks that
 * AbstractOfferActivity implements.
 */
package com.pad.android.listener;

public interface AdListener {
	void onAdLoaded();
	void onAdClicked();
	void onAdClosed();
	void onAdResumed();
	void onAdAlreadyCompleted();
	void onAdHidden();
	void onAdPaused();
	void onAdCompleted();
	void onAdFailed();
	void onAdProgress();
}

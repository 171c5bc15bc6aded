package com.lorvora.leadboltlib;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.Toast;

import com.pad.android.iappad.AdController;
import com.pad.android.listener.AdListener;
import com.lorvora.offer.OfferAndRateStatus;

public abstract class AbstractOfferActivity extends Activity implements AdListener {

	private AdController myController;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.offer_layout);
		myController = new AdController(this, getAdSectionId(), this);
		myController.setSubId(getSubId());
		myController.loadAd();

	}

	@Override
	public void onAdLoaded() {

	}

	@Override
	public void onAdClicked() {

	}

	@Override
	public void onAdClosed() {
		finish();
	}

	@Override
	public void onAdResumed() {

	}

	@Override
	public void onAdAlreadyCompleted() {
		Toast
			.makeText(this, getString(R.string.offer_completed), Toast.LENGTH_LONG)
			.show();
		offerCompletedSuccessfully();
	}

	@Override
	public void onAdHidden() {
	}

	@Override
	public void onAdPaused() {

	}

	@Override
	public void onAdCompleted() {
		offerCompletedSuccessfully();
	}

	@Override
	public void onAdFailed() {
		new AlertDialog.Builder(this)
		.setTitle(R.string.error_title)
		.setMessage(R.string.loading_offers_failed_msg)
		.setCancelable(true)
		.setPositiveButton(R.string.ok_btn, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				dialogInterface.dismiss();
				finish();
			}
		})
		.show();
		cleanupAds();
	}

	@Override
	public void onAdProgress() {

	}

	@Override
	public void onDestroy() {
		cleanupAds();
		super.onDestroy();
	}

	private void cleanupAds() {
		if (myController != null) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					myController.destroyAd();
					myController = null;
				}
			});
		}
	}

	@Override
	public void onBackPressed() {
		if (myController != null) {
			cleanupAds();
		}

		finish();
	}

	@Override
	protected void onPause() {
		super.onPause();
		finish();
	}

	/**
	 * This method will set the offer status to completed so that rating can start
	 * and will finish the activity after doing so.
	 */
	private void offerCompletedSuccessfully() {
		OfferAndRateStatus.setOfferCompleted();
		cleanupAds();
		finish();
	}

	/**
	 * Should return the LeadBolt ad section id as provided for your app.
	 * 
	 * @return a string corresponding to a LeadBolt ad section id.
	 */
	abstract protected String getAdSectionId();
	/**
	 * Should return a string that will be logged to the LeadBolt server to identify which devices have been provided with an offer.
	 * If you intend to use the Offer Completion Checker, make sure it uses the same sub id to keep records of which devices completed
	 * which devices has consistent.
	 * 
	 * @return a string that should uniquely identify a device.
	 */
	abstract public String getSubId();
}

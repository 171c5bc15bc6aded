/*
 * Dialog button handler that marks completion for rechecking, then opens the given offer activity
 * and finishes the calling one.
 */
package com.lorvora.leadboltlib;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.lorvora.offer.OfferAndRateStatus;

/**
 * Use this class to trigger the offer activity.
 * 
 */
public class OfferActivityClickListener implements DialogInterface.OnClickListener {

	private Activity context;
	private Class<? extends AbstractOfferActivity> offerClass;

	public OfferActivityClickListener(Activity context,
			Class<? extends AbstractOfferActivity> offerClass) {
		super();
		this.context = context;
		this.offerClass = offerClass;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int i) {
		// Setting the flag before launching makes the next initialization ask the server again
		// whether the offer was completed.
		OfferAndRateStatus.shouldCheck(true);
		dialogInterface.dismiss();
		Intent intent = new Intent(context, offerClass);
		// NO_HISTORY and EXCLUDE_FROM_RECENTS keep the offer screen out of the back stack and the
		// recents list, and NEW_TASK starts it in its own task.
		intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
				.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
				.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET)
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
		context.finish();
	}
}

/*
 * Static store of offer and rating state, kept in a named SharedPreferences file, with an optional
 * remote completion checker. One initialize overload must run first, because prefs() needs the
 * context and file name it saves. Completion is cached in a static field, seeded from the stored
 * flag or else a remote check.
 */
package com.lorvora.offer;

import android.content.Context;
import android.content.SharedPreferences;

import com.tallerio.toddler.OfferCompletionChecker;

public class OfferAndRateStatus {

	private static final String WAS_RATED_KEY = "was_rated";
	public static final String OFFER_COMPLETED_KEY = "offer_completed";
	public static final String SHOULD_CHECK = "should_check";
	private static Context appContext;
	private static String prefsKeyName;
	private static OfferCompletionChecker offerCompletionChecker;
	private static boolean offerCompleted;
	private static String subId;

	public static void initialize(Context appContext,
			OfferCompletionChecker offerCompletionChecker, String prefsKeyName,
			String subId) {
		OfferAndRateStatus.offerCompletionChecker = offerCompletionChecker;
		OfferAndRateStatus.subId = subId;
		OfferAndRateStatus.appContext = appContext.getApplicationContext();
		OfferAndRateStatus.prefsKeyName = prefsKeyName;
		// Because of the short-circuit, the remote check is skipped once the stored flag is true.
		offerCompleted = prefs().getBoolean(OFFER_COMPLETED_KEY, false)
				|| hasCompletedOffer();
	}

	/**
	 * This overload keeps any checker and sub id already set; with none, hasCompletedOffer returns
	 * false.
	 */
	public static void initialize(Context appContext, String prefsKeyName) {
		OfferAndRateStatus.appContext = appContext.getApplicationContext();
		OfferAndRateStatus.prefsKeyName = prefsKeyName;
		offerCompleted = prefs().getBoolean(OFFER_COMPLETED_KEY, false)
				|| hasCompletedOffer();
	}

	private static SharedPreferences prefs() {
		return appContext.getSharedPreferences(prefsKeyName,
				Context.MODE_PRIVATE);
	}

	public static boolean isOfferCompleted() {
		// With no checker set, this returns false even when the stored flag is true.
		if (offerCompletionChecker == null) {
			return false;
		}

		return offerCompleted;
	}

	public static void setOfferCompleted() {
		prefs().edit()
				.putBoolean(OfferAndRateStatus.OFFER_COMPLETED_KEY, true)
				.commit();
		offerCompleted = true;
	}

	public static void shouldCheck(boolean b) {
		prefs().edit().putBoolean(SHOULD_CHECK, b).commit();
	}

	private static boolean hasCompletedOffer() {
		boolean offerStatus = false;
		if (offerCompletionChecker != null
				&& prefs().getBoolean(SHOULD_CHECK, true)) {
			// A null result leaves SHOULD_CHECK as it was (true by default), so the next
			// initialization asks again; any definite answer turns later checks off.
			Boolean offerResult = offerCompletionChecker.offerCompleted(subId,
					appContext);
			if (offerResult != null) {
				shouldCheck(false);
			}

			offerStatus = Boolean.TRUE.equals(offerResult);

			if (offerStatus) {
				setOfferCompleted();
			}
		}

		return offerStatus;
	}

	public static boolean isRated() {
		return prefs().getBoolean(WAS_RATED_KEY, false);
	}

	public static void setRated() {
		prefs().edit().putBoolean(WAS_RATED_KEY, true).commit();
	}

}

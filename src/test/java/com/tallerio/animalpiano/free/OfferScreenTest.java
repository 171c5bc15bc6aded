/*
 * Tests the offer screen's reactions to each ad SDK callback by calling the callbacks directly on
 * the activity. The piano screen is started first in every test, then the offer screen is set up,
 * and its controller's loadAd reports onAdLoaded at once. Each test checks whether the screen
 * finishes and whether the offer-completed flag is stored.
 */
package com.tallerio.animalpiano.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.lorvora.offer.OfferAndRateStatus;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The ad SDK stand-in's callbacks are called here as the SDK calls them. */
public class OfferScreenTest extends FreeTestBase {
    AnimalPianoOfferActivity offer;

    @Before
    public void openFromThePianoScreen() {
        // The offer screen is opened after the piano screen, matching the path through the unlock
        // menu.
        start();
        offer = Robolectric.setupActivity(AnimalPianoOfferActivity.class);
    }

    @Test
    public void loadsItsAdAndACompletedOfferIsStoredAndFinishes() {
        // myController is read by reflection to show that setup created the ad controller.
        assertNotNull(ReflectionHelpers.getField(offer, "myController"));
        assertFalse(offer.isFinishing());
        // Only the completed callbacks store the flag; the screen then finishes itself.
        offer.onAdCompleted();
        assertTrue(OfferAndRateStatus.isOfferCompleted());
        assertTrue(offer.isFinishing());
    }

    @Test
    public void alreadyCompletedToastsStoresAndFinishes() {
        offer.onAdAlreadyCompleted();
        assertEquals(offer.getString(R.string.offer_completed), ShadowToast.getTextOfLatestToast());
        assertTrue(OfferAndRateStatus.isOfferCompleted());
        assertTrue(offer.isFinishing());
    }

    @Test
    public void failedShowsTheErrorDialogWhoseOkFinishes() {
        offer.onAdFailed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(offer.getString(R.string.loading_offers_failed_msg), shadowOf(dialog).getMessage());
        // A failure neither finishes the screen nor marks the offer done until the user dismisses
        // the error.
        assertFalse(offer.isFinishing() || OfferAndRateStatus.isOfferCompleted());
        press(dialog, AlertDialog.BUTTON_POSITIVE);
        assertTrue(offer.isFinishing());
    }

    @Test
    public void closedBackAndPauseFinishWithoutCompleting() {
        // onAdClosed finishes the screen without storing completion, like the back and pause cases
        // below.
        offer.onAdClosed();
        assertTrue(offer.isFinishing());
        AnimalPianoOfferActivity back = Robolectric.setupActivity(AnimalPianoOfferActivity.class);
        back.onBackPressed();
        assertTrue(back.isFinishing());
        // Pausing the offer screen is enough to finish it.
        AnimalPianoOfferActivity paused = Robolectric.buildActivity(AnimalPianoOfferActivity.class).setup().pause().get();
        assertTrue(paused.isFinishing());
        assertFalse(OfferAndRateStatus.isOfferCompleted());
    }
}

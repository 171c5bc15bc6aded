/*
 * Tests the free piano screen's options menu: a buy item and an unlock item, both guarded by a
 * shape sequence that must be tapped in one order before the action runs. menu builds the menu as
 * the framework does, and unlockDialog opens the unlock item and taps the right sequence to reach
 * the unlock alert. The unlock alert's buttons depend on the stored rated and offer-completed
 * flags.
 */
package com.tallerio.animalpiano.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import com.lorvora.offer.OfferAndRateStatus;

import org.junit.Test;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MenuTest extends FreeTestBase {
    /**
     * The only accepted order: star, triangle, circle, square.
     */
    static final int[] RIGHT = {R.id.confirm_star_btn, R.id.confirm_triangle_btn, R.id.confirm_circle_btn, R.id.confirm_square_btn};

    static RoboMenu menu(PianoActivityFreeGooglePlay activity) {
        RoboMenu menu = new RoboMenu(activity);
        // The create-then-prepare order matches what the framework does; prepare is where a
        // completed offer removes the unlock item.
        activity.onCreateOptionsMenu(menu);
        activity.onPrepareOptionsMenu(menu);
        return menu;
    }

    static AlertDialog unlockDialog(PianoActivityFreeGooglePlay activity) {
        ((RoboMenuItem) menu(activity).findItem(R.id.unlock_content)).click();
        // Tapping RIGHT in the confirm dialog is what opens the unlock alert returned below.
        tap(RIGHT);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void menuHasBothItemsAndDropsUnlockOnceOfferCompleted() {
        PianoActivityFreeGooglePlay activity = start();
        // Before any offer is completed both items are present.
        assertEquals(2, menu(activity).size());
        OfferAndRateStatus.setOfferCompleted();
        RoboMenu menu = menu(activity);
        assertNull(menu.findItem(R.id.unlock_content));
        assertNotNull(menu.findItem(R.id.buy_full_version));
    }

    @Test
    public void rightShapeSequenceRunsTheActionAndAWrongOneOnlyToasts() {
        PianoActivityFreeGooglePlay activity = start();
        RoboMenuItem buy = (RoboMenuItem) menu(activity).findItem(R.id.buy_full_version);
        buy.click();
        // Swapping triangle and circle still dismisses the confirm dialog, but only a toast
        // results and no store link is started.
        assertFalse(tap(R.id.confirm_star_btn, R.id.confirm_circle_btn, R.id.confirm_triangle_btn, R.id.confirm_square_btn).isShowing());
        assertEquals(activity.getString(R.string.bad_confirm_sequence), ShadowToast.getTextOfLatestToast());
        assertNull(startedLink(activity));
        buy.click();
        tap(RIGHT);
        assertEquals("market://details?id=com.tallerio.animalpiano.pro", startedLink(activity));
    }

    @Test
    public void unlockCompleteOfferOpensTheOfferScreenAndFinishes() {
        PianoActivityFreeGooglePlay activity = start();
        // The positive button leaves the piano screen for the offer screen and finishes the piano
        // screen.
        press(unlockDialog(activity), AlertDialog.BUTTON_POSITIVE);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(AnimalPianoOfferActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void unlockBeforeRatingOffersRateWhichStoresRatedAndOpensThisListing() {
        PianoActivityFreeGooglePlay activity = start();
        AlertDialog dialog = unlockDialog(activity);
        // While the app is unrated, the neutral button is labelled as the rate unlock.
        assertEquals(activity.getString(R.string.rate_unlock_btn), dialog.getButton(AlertDialog.BUTTON_NEUTRAL).getText());
        press(dialog, AlertDialog.BUTTON_NEUTRAL);
        assertTrue(OfferAndRateStatus.isRated());
        assertEquals("market://details?id=com.tallerio.animalpiano.free", startedLink(activity));
    }

    @Test
    public void unlockAfterRatingOffersBuyAndCancelOnlyCloses() {
        PianoActivityFreeGooglePlay activity = start();
        OfferAndRateStatus.setRated();
        AlertDialog dialog = unlockDialog(activity);
        // Cancel dismisses without starting anything or finishing the screen.
        press(dialog, AlertDialog.BUTTON_NEGATIVE);
        assertFalse(dialog.isShowing());
        assertNull(startedLink(activity));
        assertFalse(activity.isFinishing());
        // Once rated, the same neutral button opens the pro listing instead of rating.
        press(unlockDialog(activity), AlertDialog.BUTTON_NEUTRAL);
        assertEquals("market://details?id=com.tallerio.animalpiano.pro", startedLink(activity));
    }
}

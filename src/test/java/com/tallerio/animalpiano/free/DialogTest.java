/*
 * Tests the three dialogs of the free piano screen: the start dialog shown at launch, the exit
 * dialog shown on back, and their shared buttons. Buttons are clicked through FreeTestBase.tap on
 * the latest dialog, and each opened link is read back with startedLink. One test recreates the
 * screen after a rate unlock and checks which instruments then show as enabled.
 */
package com.tallerio.animalpiano.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import com.lorvora.offer.OfferAndRateStatus;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

public class DialogTest extends FreeTestBase {
    static final String PRO = "market://details?id=com.tallerio.animalpiano.pro";
    static final String OWN = "market://details?id=com.tallerio.animalpiano.free";
    static final String POLICY = "http://policy.example/privacy-policy/";

    @Test
    public void startDialogClosesOpensTheProListingAndThePolicy() {
        PianoActivityFreeGooglePlay activity = start();
        // The launch in start() has already shown the start dialog, so tapping its start button
        // must dismiss it.
        assertFalse(tap(R.id.iv_start_fun).isShowing());
        activity.showStartDialog();
        // The upgrade button both closes the dialog and opens the pro listing.
        assertFalse(tap(R.id.ll_upgrade_pro).isShowing());
        assertEquals(PRO, startedLink(activity));
        activity.showStartDialog();
        tap(R.id.tv_privacy_policy);
        assertEquals(POLICY, startedLink(activity));
    }

    @Test
    public void rateUnlockStoresRatedOpensThisListingAndRebuildsTheScreenUnlockedOnReturn() {
        ActivityController<PianoActivityFreeGooglePlay> controller =
                Robolectric.buildActivity(PianoActivityFreeGooglePlay.class).setup();
        PianoActivityFreeGooglePlay activity = controller.get();
        // Instrument 3 needs a rating, so before the rate unlock it is drawn with the disabled
        // background.
        PianoTest.background(activity, PianoTest.instrument(activity, 3), R.color.disabled_bg);
        // The tap goes to the start dialog that setup() showed.
        tap(R.id.ll_rate_unlock);
        assertTrue(OfferAndRateStatus.isRated());
        assertEquals(OWN, startedLink(activity));
        // A pause and resume after rating makes the activity rebuild itself; idling the main
        // looper runs the posted recreation, so controller.get() then returns a new instance.
        controller.pause().resume();
        ShadowLooper.idleMainLooper();
        PianoActivityFreeGooglePlay rebuilt = controller.get();
        assertNotSame(activity, rebuilt);
        PianoTest.background(rebuilt, PianoTest.instrument(rebuilt, 3), R.color.instrument_bg);
        // Instrument 6 stays disabled after rating because rating alone does not unlock pro items.
        PianoTest.background(rebuilt, PianoTest.instrument(rebuilt, 6), R.color.disabled_bg);
    }

    @Test
    public void backShowsTheExitDialogWhoseButtonsActAsTheStartDialogs() {
        PianoActivityFreeGooglePlay activity = start();
        activity.onBackPressed();
        tap(R.id.ll_upgrade_pro);
        assertEquals(PRO, startedLink(activity));
        activity.onBackPressed();
        tap(R.id.tv_privacy_policy);
        assertEquals(POLICY, startedLink(activity));
        activity.onBackPressed();
        tap(R.id.ll_rate_unlock);
        assertTrue(OfferAndRateStatus.isRated());
        assertEquals(OWN, startedLink(activity));
        // Every button except exit leaves the activity running; only exit finishes it.
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        tap(R.id.tv_exit);
        assertTrue(activity.isFinishing());
    }
}

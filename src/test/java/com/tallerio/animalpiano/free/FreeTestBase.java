/*
 * Shared setup for the free-app screen tests. Before each test it starts a local postback server
 * on a free port and points LeadBoltUtil.POSTBACK_URL at it, so the app's offer check asks that
 * server; after each test it stops the server. Helpers launch the piano screen, click views in the
 * latest dialog or alert buttons while draining the main looper, and read back the link of the
 * next started activity.
 */
package com.tallerio.animalpiano.free;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;

import com.lorvora.leadboltlib.LeadBoltUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import postback.PostbackServer;

/** Points the offer check at the postback stand-in and starts the piano screen as the launcher does. */
@RunWith(RobolectricTestRunner.class)
public abstract class FreeTestBase {
    /**
     * A new server per test, so offers recorded in one test never leak into another.
     */
    PostbackServer postback;

    @Before
    public void pointAtStandIn() throws Exception {
        postback = new PostbackServer();
        // POSTBACK_URL is static, so it must be set before start() launches the activity whose
        // offer check reads it.
        LeadBoltUtil.POSTBACK_URL = postback.url();
    }

    @After
    public void stopStandIn() {
        postback.stop();
    }

    static PianoActivityFreeGooglePlay start() {
        // setupActivity runs the activity through create, start, resume and visible, like a launch
        // from the launcher.
        return Robolectric.setupActivity(PianoActivityFreeGooglePlay.class);
    }

    /** Clicks the views with these ids in the latest dialog. */
    static Dialog tap(int... ids) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        for (int id : ids) {
            // findViewById returns null for an id not in this dialog, and performClick then throws
            // a NullPointerException.
            dialog.findViewById(id).performClick();
            // Draining the looper after each click lets posted work such as dismissals or next
            // steps finish before the next id is clicked.
            ShadowLooper.idleMainLooper();
        }
        // Returns the dialog that was latest before the clicks, even if a click dismissed it or
        // opened another, so callers can check isShowing.
        return dialog;
    }

    static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    static String startedLink(Activity activity) {
        // getNextStartedActivity takes the next recorded intent off the queue, so each call
        // returns a later start, and null when none is left.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getDataString();
    }
}

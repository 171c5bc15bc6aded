/*
 * Tests the launch-time offer check against the local postback server. It covers three cases: the
 * server answers false, the server has the device's completion recorded, and the server is down.
 * Each test checks the stored preferences and whether the rating-gated and pro instruments and
 * songs came out enabled.
 */
package com.tallerio.animalpiano.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import com.tallerio.animalpiano.Instrument;
import com.tallerio.animalpiano.Song;
import com.tallerio.animalpiano.resources.AnimalInstruments;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class OfferCheckTest extends FreeTestBase {

    static SharedPreferences prefs() {
        // The preferences file the offer check writes its should_check and offer_completed flags
        // to.
        return RuntimeEnvironment.getApplication().getSharedPreferences("PIANO_PREFS", Context.MODE_PRIVATE);
    }

    /** Whether the ENABLED_IF_RATED and PRO instruments and songs are enabled, each checked against the last FREE one. */
    static void assertUnlocked(boolean unlocked, PianoActivityFreeGooglePlay activity) {
        AnimalInstruments animals = new AnimalInstruments();
        animals.setInstruments(activity);
        Instrument[] instruments = animals.getInstruments();
        Song[] songs = Song.getSongs();
        // The last free instrument and song must be enabled in every case, so a false result means
        // the locked items stayed locked, not that nothing works.
        assertTrue(instruments[2].isEnabled(activity) && songs[1].isEnabled(activity));
        assertEquals(unlocked, instruments[3].isEnabled(activity));
        assertEquals(unlocked, instruments[14].isEnabled(activity));
        assertEquals(unlocked, songs[2].isEnabled(activity));
        assertEquals(unlocked, songs[9].isEnabled(activity));
    }

    @Test
    public void standInAnswersFalseSoItemsStayLockedAndTheCheckIsDone() {
        PianoActivityFreeGooglePlay activity = start();
        assertUnlocked(false, activity);
        // The default of true means this passes only if the check wrote false after getting an
        // answer.
        assertFalse(prefs().getBoolean("should_check", true));
    }

    @Test
    public void recordedCompletionIsStoredAndUnlocksEverything() {
        // The server compares the raw query, so the app must send exactly sid then devid with
        // these values for the recorded completion to match.
        postback.recordCompleted(AnimalPianoOfferActivity.ANIMAL_PIANO_SUBID, Settings.Secure.getString(
                RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID));
        PianoActivityFreeGooglePlay activity = start();
        assertTrue(prefs().getBoolean("offer_completed", false));
        assertUnlocked(true, activity);
    }

    @Test
    public void standInDownLeavesTheCheckPending() {
        postback.stop();
        PianoActivityFreeGooglePlay activity = start();
        // Connection failure does not unlock anything.
        assertUnlocked(false, activity);
        // should_check is still true, either stored or absent, so the next launch checks again.
        assertTrue(prefs().getBoolean("should_check", true));
    }
}

/*
 * Checks a first launch of the free app: the start dialog is showing, the screen holds 15
 * instrument tiles and 10 song tiles, and only the first 3 instruments and first 2 songs are
 * enabled before any rating or offer.
 */
package com.tallerio.animalpiano.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.ViewGroup;

import com.tallerio.animalpiano.Song;
import com.tallerio.animalpiano.resources.AnimalInstruments;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class StartTest extends FreeTestBase {
    @Test
    public void launcherShowsStartDialogAndFreeItemsOnly() {
        PianoActivityFreeGooglePlay activity = start();

        assertTrue(((AlertDialog) ShadowDialog.getLatestDialog()).isShowing());
        ViewGroup instruments = activity.findViewById(R.id.instruments_container);
        ViewGroup songs = activity.findViewById(R.id.song_container);
        assertEquals(15, instruments.getChildCount());
        assertEquals(10, songs.getChildCount());
        AnimalInstruments all = new AnimalInstruments();
        all.setInstruments(activity);
        // Each index is checked both ways, so an extra unlocked or locked item fails.
        for (int i = 0; i < 15; i++) {
            assertEquals(i < 3, all.getInstruments()[i].isEnabled(activity));
        }
        for (int i = 0; i < 10; i++) {
            assertEquals(i < 2, Song.getSongs()[i].isEnabled(activity));
        }
    }
}

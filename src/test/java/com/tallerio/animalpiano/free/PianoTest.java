/*
 * Tests the free piano screen's playing behaviour through Robolectric's SoundPool shadow. The
 * sounds helper reaches the activity's SoundPool by reflection, and rates lists, in play order,
 * the rates at which one sound resource was played, so each test can compare played notes with
 * Note.rates. Other tests cover touching and dragging across the nine keys, selecting instruments
 * and songs, songs driven by the main-looper handler, pause stopping a song, and the FREE,
 * ENABLED_IF_RATED and PRO unlock rules. Several helpers here are also used by DialogTest.
 */
package com.tallerio.animalpiano.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.SoundPool;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lorvora.offer.OfferAndRateStatus;
import com.tallerio.animalpiano.EnabledStatus;
import com.tallerio.animalpiano.Note;
import com.tallerio.animalpiano.Song;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class PianoTest extends FreeTestBase {

    static ShadowSoundPool sounds(PianoActivityFreeGooglePlay activity) {
        // The field names soundManager and soundPool are read by reflection, so renaming them in
        // the activity breaks these helpers.
        Object soundManager = ReflectionHelpers.getField(activity, "soundManager");
        return shadowOf((SoundPool) ReflectionHelpers.getField(soundManager, "soundPool"));
    }

    static List<Float> rates(PianoActivityFreeGooglePlay activity, int soundResId) {
        List<Float> rates = new ArrayList<Float>();
        // Only playbacks of this resource are returned, so the dog and cat sounds can be checked
        // apart.
        for (ShadowSoundPool.Playback playback : sounds(activity).getResourcePlaybacks(soundResId)) {
            rates.add(playback.rate);
        }
        return rates;
    }

    static void touch(View view, int action, float x) {
        // Down time 0, y 10 and meta state 0 are fixed; only the action and x vary, because the
        // key is chosen from x alone.
        view.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, 10, 0));
    }

    static View instrument(PianoActivityFreeGooglePlay activity, int i) {
        return ((ViewGroup) activity.findViewById(R.id.instruments_container)).getChildAt(i);
    }

    static View song(PianoActivityFreeGooglePlay activity, int i) {
        return ((ViewGroup) activity.findViewById(R.id.song_container)).getChildAt(i);
    }

    static void background(PianoActivityFreeGooglePlay activity, View view, int colorResId) {
        // Throws ClassCastException if the view's background is not a plain ColorDrawable.
        assertEquals(activity.getResources().getColor(colorResId), ((ColorDrawable) view.getBackground()).getColor());
    }

    @Test
    public void touchPlaysTheKeyUnderXAndADragOnlyOnEnteringANewKey() {
        PianoActivityFreeGooglePlay activity = start();
        View keys = activity.findViewById(R.id.piano_container);
        float width = keys.getWidth();
        // With nine equal keys, x = 4.5/9 of the width falls in the fifth key, so it plays
        // rates[4].
        touch(keys, MotionEvent.ACTION_DOWN, width * 4.5f / 9);
        // Moving within the same key plays nothing.
        touch(keys, MotionEvent.ACTION_MOVE, width * 4.9f / 9);
        // 8.1/9 of the width enters the ninth key and plays rates[8].
        touch(keys, MotionEvent.ACTION_MOVE, width * 8.1f / 9);
        // x equal to the width still counts as the ninth key, so this move plays nothing new.
        touch(keys, MotionEvent.ACTION_MOVE, width);
        // A new down always plays, even on the key already sounding.
        touch(keys, MotionEvent.ACTION_DOWN, width);
        // A negative x counts as the first key and plays rates[0]; the dog is the default
        // instrument.
        touch(keys, MotionEvent.ACTION_MOVE, -width / 4);
        assertEquals(List.of(Note.rates[4], Note.rates[8], Note.rates[8], Note.rates[0]), rates(activity, R.raw.dog));
        // After 170 ms the ninth key must show its released image again.
        ShadowLooper.idleMainLooper(170, TimeUnit.MILLISECONDS);
        Bitmap released = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.piano_key_9)).getDrawable()).getBitmap();
        assertEquals(R.drawable.piano_key_master, shadowOf(released).getCreatedFromResId());
    }

    @Test
    public void enabledInstrumentIsSelectedAndStopsTheSongWhileALockedOneToasts() {
        PianoActivityFreeGooglePlay activity = start();
        // Song 0 is started first so selecting another instrument can be seen to stop it.
        song(activity, 0).performClick();
        instrument(activity, 1).performClick();
        assertEquals("Cat", ShadowToast.getTextOfLatestToast());
        background(activity, instrument(activity, 1), R.color.instrument_bg_selected);
        background(activity, instrument(activity, 0), R.color.instrument_bg);
        background(activity, song(activity, 0), R.color.song_bg);
        sounds(activity).clearPlayed();
        ShadowLooper.idleMainLooper(1, TimeUnit.MINUTES);
        // One minute of looper time would play the rest of the song, so empty playback lists prove
        // it was stopped.
        assertTrue(rates(activity, R.raw.cat).isEmpty() && rates(activity, R.raw.dog).isEmpty());

        instrument(activity, 3).performClick();
        // Before rating, the frog is refused with a toast and is not selected.
        assertEquals(" Frog is locked: use the menu to unlock more instruments.", ShadowToast.getTextOfLatestToast());
        OfferAndRateStatus.setRated();
        // The sheep needs the completed offer, so rating alone still leaves it locked.
        instrument(activity, 6).performClick();
        assertEquals(" Sheep is in the full version: use the menu to unlock it.", ShadowToast.getTextOfLatestToast());
        assertTrue(rates(activity, R.raw.frog).isEmpty() && rates(activity, R.raw.sheep).isEmpty());
    }

    @Test
    public void enabledSongPlaysItsSheetThroughTheHandlerAndEndsDeselected() {
        PianoActivityFreeGooglePlay activity = start();
        Song bingo = Song.getSongs()[0];
        List<Float> sheet = new ArrayList<Float>();
        // Builds the expected sequence by walking the song's notes; skip beats play nothing, so
        // only note rates are kept.
        for (Note note = bingo.nextNote(); !note.isSongEnd(); note = bingo.nextNote()) {
            if (!note.isSkipBeat()) {
                sheet.add(note.getRate());
            }
        }
        song(activity, 0).performClick();
        assertEquals(bingo.getTitle(), ShadowToast.getTextOfLatestToast());
        background(activity, song(activity, 0), R.color.song_bg_selected);
        // The handler plays the song only as looper time advances; one minute is enough for the
        // whole song here.
        ShadowLooper.idleMainLooper(1, TimeUnit.MINUTES);
        assertEquals(sheet, rates(activity, R.raw.dog));
        // After the last note the song tile goes back to the unselected background.
        background(activity, song(activity, 0), R.color.song_bg);

        song(activity, 2).performClick();
        assertEquals(" " + Song.getSongs()[2].getTitle() + " is locked: use the menu to unlock more instruments.",
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pausingStopsTheSong() {
        ActivityController<PianoActivityFreeGooglePlay> controller =
                Robolectric.buildActivity(PianoActivityFreeGooglePlay.class).setup();
        PianoActivityFreeGooglePlay activity = controller.get();
        song(activity, 1).performClick();
        // Half a second of play, then a pause; the cleared playback list must stay empty
        // afterwards.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        controller.pause();
        sounds(activity).clearPlayed();
        ShadowLooper.idleMainLooper(1, TimeUnit.MINUTES);
        assertTrue(rates(activity, R.raw.dog).isEmpty());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void freeIsAlwaysOnRatingUnlocksEnabledIfRatedAndOnlyTheOfferUnlocksPro() {
        PianoActivityFreeGooglePlay activity = start();
        assertTrue(EnabledStatus.FREE.isEnabled(activity));
        assertFalse(EnabledStatus.ENABLED_IF_RATED.isEnabled(activity));
        // The wrapper only reports the pro package name, which is enough for PRO to count as
        // enabled.
        assertTrue(EnabledStatus.PRO.isEnabled(new ContextWrapper(activity) {
            @Override
            public String getPackageName() {
                return "com.tallerio.animalpiano.pro";
            }
        }));
        OfferAndRateStatus.setRated();
        assertTrue(EnabledStatus.ENABLED_IF_RATED.isEnabled(activity));
        // Rating alone leaves PRO locked; only a completed offer unlocks it in the free package.
        assertFalse(EnabledStatus.PRO.isEnabled(activity));
        OfferAndRateStatus.setOfferCompleted();
        assertTrue(EnabledStatus.PRO.isEnabled(activity));
    }
}

/*
 * Tests how Song turns a sheet string into Notes. Each test builds a Song from a short sheet and
 * pulls notes with nextNote, checking each note's key index and playback rate against Note.rates
 * or fixed expected rates. The sheets cover raise marks, sharps and flats, shifts with automatic
 * sharps and flats, delays bound to letters, skip beats, the song end and reset.
 */
package com.tallerio.animalpiano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SongTest {

    private static Song song(String sheet) {
        return new Song("song", 0, sheet);
    }

    private static void assertNote(int index, float rate, Note note) {
        assertEquals(index, note.getIndex());
        // Rates are floats produced by arithmetic, so they are compared within 0.0001 rather than
        // exactly.
        assertEquals(rate, note.getRate(), 0.0001f);
    }

    @Test
    public void keyNineNotePlaysKeyNineRateAndHigherNotesTheTopRate() {
        Song song = song("9!9");
        // Key n plays Note.rates[n - 1], so key 9 reads the last table entry, rates[8].
        assertNote(9, Note.rates[8], song.nextNote());
        // Raising key 9 keeps index 9 but must play a rate above rates[8], so the table is not
        // indexed past its end.
        assertNote(9, 1.587f, song.nextNote());
    }

    @Test
    public void delaysBoundToLettersApplyBeforeTheirNotes() {
        Song song = song("@300a @100b a1b2");
        // Each note is read before its getDelayMs is checked, so the expected delays hold for the
        // state after that note.
        assertNote(1, Note.rates[0], song.nextNote());
        assertEquals(100, song.getDelayMs());
        assertNote(2, Note.rates[1], song.nextNote());
        assertEquals(100, song.getDelayMs());
        song.reset();
        song.nextNote();
        // reset rewinds the sheet, and the delay seen after the first note again is still 100.
        assertEquals(100, song.getDelayMs());
    }

    @Test
    public void shiftMovesNotesAndAutoSharpsAndFlatsMatchShiftedIndexes() {
        Song song = song("*-1 ^2 v4 351*-2 1");
        // With a shift of -1, '3' becomes index 2, which '^2' sharpens to the midpoint of rates[1]
        // and rates[2]; '5' becomes index 4, which 'v4' flattens.
        assertNote(2, (Note.rates[1] + Note.rates[2]) / 2, song.nextNote());
        assertNote(4, (Note.rates[2] + Note.rates[3]) / 2, song.nextNote());
        // '1' shifted below the keyboard keeps index 1 but plays a rate lower than rates[0], and a
        // shift of -2 lowers it again.
        assertNote(1, 0.63f, song.nextNote());
        assertNote(1, 0.561f, song.nextNote());
    }

    @Test
    public void sharpFlatAndRaiseMarksChangeOnlyTheNextNote() {
        Song song = song("#1$2!34");
        // A sharp on key i plays midway between rates[i - 1] and rates[i], and a flat on key i
        // midway between rates[i - 2] and rates[i - 1], so '#1' and '$2' give the same rate.
        assertNote(1, (Note.rates[0] + Note.rates[1]) / 2, song.nextNote());
        assertNote(2, (Note.rates[0] + Note.rates[1]) / 2, song.nextNote());
        // '!3' plays as key 4, and the plain '4' after it proves the raise did not carry over.
        assertNote(4, Note.rates[3], song.nextNote());
        assertNote(4, Note.rates[3], song.nextNote());
    }

    @Test
    public void spaceSkipsABeatAndTheSheetEndEndsTheSong() {
        Song song = song("1 ");
        song.nextNote();
        // The trailing space yields a skip-beat note, and the next call past the end of the sheet
        // yields the song-end note.
        assertTrue(song.nextNote().isSkipBeat());
        assertTrue(song.nextNote().isSongEnd());
        song.reset();
        assertNote(1, Note.rates[0], song.nextNote());
    }
}

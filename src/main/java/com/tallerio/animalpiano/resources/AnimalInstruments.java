/*
 * Builds the fixed list of instruments the animal piano offers, each pairing a localized name
 * string with a raw resource and a drawable resource. setInstruments must run before
 * getInstruments, because the array is created only there. Callers such as the piano activity then
 * read the array back and register each entry in order.
 */
package com.tallerio.animalpiano.resources;

import android.content.Context;

import com.tallerio.animalpiano.EnabledStatus;
import com.tallerio.animalpiano.Instrument;
import com.tallerio.animalpiano.free.R;

public class AnimalInstruments {
    /**
     * Stays null until setInstruments is called. getInstruments returns this same array rather
     * than a copy, so changes made by a caller show up here.
     */
    private Instrument[] instruments;

    public Instrument[] getInstruments() {
        return instruments;
    }

    /**
     * The context resolves the name strings at call time, so the names follow that context's
     * locale.
     */
    public void setInstruments(Context context) {
        // Callers iterate the entries in this order. The first six pass an explicit EnabledStatus:
        // three are FREE and three are ENABLED_IF_RATED. The remaining nine use the three-argument
        // constructor.
        this.instruments = new Instrument[] {

                new Instrument(context.getString(R.string.dog), R.raw.dog, R.drawable.dog, EnabledStatus.FREE),
                new Instrument(context.getString(R.string.cat), R.raw.cat, R.drawable.cat, EnabledStatus.FREE),
                new Instrument(context.getString(R.string.rubberduck), R.raw.rubber_duck, R.drawable.rubber_duck, EnabledStatus.FREE),
                new Instrument(context.getString(R.string.frog), R.raw.frog, R.drawable.frog, EnabledStatus.ENABLED_IF_RATED),
                new Instrument(context.getString(R.string.chick), R.raw.chick, R.drawable.chick, EnabledStatus.ENABLED_IF_RATED),
                new Instrument(context.getString(R.string.pig), R.raw.pig, R.drawable.pig, EnabledStatus.ENABLED_IF_RATED),

                new Instrument(context.getString(R.string.sheep), R.raw.sheep, R.drawable.sheep),
                new Instrument(context.getString(R.string.donkey), R.raw.donkey, R.drawable.donkey),
                new Instrument(context.getString(R.string.monkey), R.raw.monkey, R.drawable.monkey2),
                new Instrument(context.getString(R.string.horse), R.raw.horse, R.drawable.horse),
                new Instrument(context.getString(R.string.lamb), R.raw.lamb, R.drawable.lamb),
                new Instrument(context.getString(R.string.cowbell), R.raw.cowbell, R.drawable.bell),
                new Instrument(context.getString(R.string.piano), R.raw.piano, R.drawable.piano),
                new Instrument(context.getString(R.string.violin), R.raw.violin, R.drawable.violin),
                new Instrument(context.getString(R.string.cymbal), R.raw.cymbal, R.drawable.cymbal),

        };
    }
}

/*
 * Piano screen that lets the base activity finish its own creation first. It then loads the animal
 * instrument list and registers every entry with addInstrument in array order.
 */
package com.tallerio.animalpiano.resources;

import android.os.Bundle;

import com.tallerio.animalpiano.Instrument;
import com.tallerio.animalpiano.PianoActivity;

public class AnimalPianoActivity extends PianoActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AnimalInstruments animalInstruments = new AnimalInstruments();
        animalInstruments.setInstruments(this);
        for(Instrument instrument : animalInstruments.getInstruments()) {
            addInstrument(instrument);
        }
    }
}

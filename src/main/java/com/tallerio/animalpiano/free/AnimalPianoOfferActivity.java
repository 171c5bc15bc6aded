/*
 * Supplies the inherited offer screen with this app's ad section id and sub id; the sub id is also
 * passed to OfferAndRateStatus at startup.
 */
package com.tallerio.animalpiano.free;

import com.lorvora.leadboltlib.AbstractOfferActivity;

public class AnimalPianoOfferActivity extends AbstractOfferActivity{

	public static final String ANIMAL_PIANO_SUBID = "animalpiano";

	public AnimalPianoOfferActivity() {
		super();
	}

	@Override
	protected String getAdSectionId() {
		return "807001329";
	}

	@Override
	public String getSubId() {
		return ANIMAL_PIANO_SUBID;
	}

}

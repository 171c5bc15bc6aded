package com.tallerio.animalpiano;

public class Note
{
	/**
	 * Shared markers compared by flag rather than identity; their index stays 0.
	 */
	public static final Note SONG_END = new Note(false, true);
	public static final Note SKIP_BEAT = new Note(true, false);

	/**
	 * Playback rates for keys 1 to 9, indexed by note index minus 1 (key 5 plays at 1.0).
	 */
	public static float[] rates = {
			0.6675f,
			0.749f,
			0.841f,
			0.891f,
			1f,
			1.122f,
			1.26f,
			1.335f,
            1.498f
    };
	/**
	 * Rates below key 1: index 0 gives 0.63, -1 gives 0.561 and -2 gives 0.5.
	 */
	private static final float[] lowRates = {
            0.5f,
            0.561f,
            0.63f
    };


	private int index;
	private boolean sharp;
	private boolean flat;
	private boolean skipBeat;
	private boolean songEnd;

	private Note(boolean skipBeat, boolean songEnd)
	{
		this.skipBeat = skipBeat;
		this.songEnd = songEnd;
	}

	public Note(int index)
	{
		this.index = index;
	}

	/**
	 * Modifies this note in place and returns it for chaining.
	 */
	public Note sharp()
	{
		sharp = true;
		return this;
	}

	public Note flat()
	{
		flat = true;
		return this;
	}

	public float getRate()
	{
		// A sharp needs index 1 to 8 and averages this key and the next; index 1 sharp gives
		// (0.6675 + 0.749) / 2 = 0.70825. A flat needs index 2 to 9 and averages this key and the
		// previous. Index 9 gives rates[8]; 10 or more returns 1.587.
		return sharp ? (rates[index-1] + rates[index]) / 2
                : flat ? (rates[index-2] + rates[index-1]) / 2
                : index < 1 ? lowRates[lowRates.length + index - 1]
                : index > rates.length ? 1.587f
                : rates[index-1];
	}

	public boolean isSongEnd()
	{
		return songEnd;
	}

	public boolean isSkipBeat()
	{
		return skipBeat;
	}

	public int getIndex()
	{
		// Clamped to 1..9 so the caller can map it to one of the nine keys even when the rate is
		// outside that range.
		return index >= 1 ? (index > rates.length ? rates.length : index) : 1;
	}

	/**
	 * Changes this note's index in place.
	 */
	public Note higher()
	{
		index++;
		return this;
	}
}

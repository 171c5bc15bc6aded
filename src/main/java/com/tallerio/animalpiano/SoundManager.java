/*
 * Wraps one SoundPool with up to eight streams. Each instrument's sample is loaded once and
 * reached by the position addInstrument returns, and play sets the pitch through the playback
 * rate. Song notes cut off the previous song note; key presses overlap freely.
 */
package com.tallerio.animalpiano;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.ArrayList;
import java.util.List;

public class SoundManager
{
    private SoundPool soundPool;
    private Context context;
    private List<Integer> sounds;
    private int lastSongStreamId;
    private int lastRegularStreamId;

    public SoundManager(Context context)
    {
        sounds = new ArrayList<Integer>();
        this.context = context;
        soundPool = new SoundPool(8, AudioManager.STREAM_MUSIC, 0);
    }

    public int addInstrument(int rId)
    {
        // Returns the sample's position in the list, which callers keep in place of SoundPool's
        // own id; SoundPool loads the sample asynchronously.
        sounds.add(soundPool.load(context, rId, 1));
        return sounds.size()-1;
    }

    public void play(Integer soundIndex, float rate)
    {
        play(soundIndex, rate, false);
    }

    public void play(Integer soundIndex, float rate, boolean songNote)
    {
        // Stopping the last song stream first means only one song note sounds at a time.
        if (songNote)
        {
            soundPool.stop(lastSongStreamId);
            lastSongStreamId = playOnStream(soundIndex, rate);
        }
        else
        {
            lastRegularStreamId = playOnStream(soundIndex, rate);
        }
    }

    private int playOnStream(Integer soundIndex, float rate)
    {
        // Plays at full volume on both channels, priority 1, no loop; the rate scales playback
        // speed and so the pitch, e.g. 1.498 sounds higher than 1.0.
        return soundPool.play(sounds.get(soundIndex), 1, 1, 1, 0, rate);
    }
}

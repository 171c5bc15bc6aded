/*
 * Base screen of the piano: a nine-key strip played by touch, a row of song buttons and a row of
 * instrument buttons that subclasses add through addInstrument. Touches and songs both end in
 * playIndex, which plays the selected instrument's sample at the key's rate and lights the key for
 * 170 ms. A song plays through SongRunnable, which reposts itself on the activity's Handler with
 * each note's delay; choosing a song or an instrument, or pausing, removes the pending run.
 * Drawables, inflated views and decoded bitmaps are recorded so that onDestroy can detach and
 * recycle them.
 */
package com.tallerio.animalpiano;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.tallerio.animalpiano.lib.R;
import com.tallerio.toddler.ToddlerActivity;
import com.tallerio.toddler.ToddlerMenuManager;
import com.lorvora.offer.OfferAndRateStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class PianoActivity extends ToddlerActivity
{
    public static final String PIANO_PRO_VERSION_PACKAGE = "com.tallerio.animalpiano.pro";

    private Toast toast;
    /**
     * Key last sounded by the current gesture, so sliding replays a note only when the finger
     * reaches a different key; -1 before any touch.
     */
    private int lastPlayed = -1;
    private Handler handler;
    private final SongRunnable songRunnable = new SongRunnable();
    private SoundManager soundManager;
    /**
     * The selected instrument's position in SoundManager; the starting 0 matches the first
     * instrument added.
     */
    private int soundIndex = 0;
    /**
     * Icons currently highlighted; null means none, and the deselect methods test for that before
     * restoring a background.
     */
    private ImageView lastSelectedSongIcon;
    private ImageView lastSelectedInstrumentIcon;
    private long lastPlayedAt = System.currentTimeMillis();
    /**
     * Collects everything created here so that onDestroy can release it; cachedBitmaps is keyed by
     * drawable resource id.
     */
    private List<Drawable> cleanupDrawables;
    private Map<Integer, Bitmap> cachedBitmaps;
    private List<View> cleanupViews;
    protected ToddlerMenuManager menuManager;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Runs before the layout, Handler and SoundManager exist, so an override must not use
        // them.
        pianoRateStatusWasInitialized();
        handler = new Handler();
        menuManager = new ToddlerMenuManager(this, PIANO_PRO_VERSION_PACKAGE);

        cleanupDrawables = new ArrayList<Drawable>();
        cachedBitmaps = new HashMap<Integer, Bitmap>();
        cleanupViews = new ArrayList<View>();

        // The layout must be set before the touch listener and the song row look up their
        // containers.
        setContentView(R.layout.main_layout);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // Created before the songs are added and before subclasses call addInstrument, which loads
        // samples into it.
        soundManager = new SoundManager(getApplicationContext());

        findViewById(R.id.piano_container).setOnTouchListener(new View.OnTouchListener()
        {
            public boolean onTouch(View v, MotionEvent event)
            {
                float x = event.getX();
                float width = v.getWidth();
                float rate = x / width;
                // Maps the touch x across the width to one of nine keys, e.g. x = 500 of 900 gives
                // (int)(9 * 0.555) = 4. x equal to the width would give 9, and a finger slid past
                // the left edge a negative index, hence the clamps.
                int index = (int) (Note.rates.length * rate);
                if (index >= Note.rates.length)
                {
                    index = Note.rates.length - 1;
                }
                else if (index < 0)
                {
                    index = 0;
                }

                // DOWN always plays and records the time; MOVE plays only on entering a new key,
                // so holding still does not retrigger. Returning true keeps MOVE events arriving
                // for this gesture.
                switch(event.getAction())
                {
                    case MotionEvent.ACTION_DOWN:
                        playIndex(index, false);
                        lastPlayed = index;
                        lastPlayedAt = System.currentTimeMillis();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (lastPlayed != index)
                        {
                            playIndex(index, false);
                            lastPlayed = index;
                        }
                        break;
                }
                return true;
            }
        });

        // Song titles come from string resources, so the list is rebuilt for this context before
        // the song row is filled.
        Song.setSongs(this);
        for (Song song : Song.getSongs())
        {
            addSong(song);
        }

        // A single reused toast, so quick taps replace its text instead of queueing new toasts.
        toast = Toast.makeText(this, "", Toast.LENGTH_LONG);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        return menuManager.onCreateOptionsMenu(menu);
    }

    /**
     * Empty by default; called right after super.onCreate.
     */
    protected void pianoRateStatusWasInitialized()
    {
    }

    /**
     * Meant to be called after onCreate, once the SoundManager exists. The sample's position is
     * captured so that a click selects this instrument, and the first instrument added is
     * highlighted at once, matching soundIndex 0.
     */
    protected void addInstrument(final Instrument instrument)
    {
        final int soundIndex = soundManager.addInstrument(instrument.getSoundResId());
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final ViewGroup instrumentsContainer = (ViewGroup) findViewById(R.id.instruments_container);
        final ViewGroup viewGroup = (ViewGroup) inflater.inflate(R.layout.instrument, instrumentsContainer, false);
        cleanupViews.add(viewGroup);
        final ImageView icon = (ImageView) viewGroup.findViewById(R.id.instrument_icon);
        // A disabled instrument gets a desaturated icon and the disabled background colour.
        icon.setImageDrawable(drawable(instrument.getIconResId(), instrument.isEnabled(PianoActivity.this)));
        FrameLayout parent = (FrameLayout) icon.getParent();
        if (!instrument.isEnabled(PianoActivity.this))
        {
            parent.setBackgroundColor(getResources().getColor(R.color.disabled_bg));
        }
        else
        {
            parent.setBackgroundColor(getResources().getColor(R.color.instrument_bg));
        }
        if (lastSelectedInstrumentIcon == null)
        {
            selectInstrument(icon);
        }

        viewGroup.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // The suffix serves as the format pattern and the instrument name as its argument.
                if (!instrument.isEnabled(PianoActivity.this))
                {
                    String suffix = getInstrumentNotAvailableSuffix();
                    String str = String.format(suffix, instrument.getName());
                    toast(str);
                }
                else
                {
                    // Switching instruments stops any running song and clears its highlight, then
                    // plays the new sample once at rate 1.0 as a preview.
                    handler.removeCallbacks(songRunnable);
                    deselectSong();
                    PianoActivity.this.soundIndex = soundIndex;
                    soundManager.play(PianoActivity.this.soundIndex, 1.0f);
                    toast(instrument.getName());
                    selectInstrument(icon);
                }
            }
        });
        instrumentsContainer.addView(viewGroup);
    }

    /**
     * Picks the hint text by whether OfferAndRateStatus reports the app as rated; subclasses may
     * override it.
     */
    protected String getInstrumentNotAvailableSuffix()
    {
        return OfferAndRateStatus.isRated() ?
                " " + getString(R.string.usethemenufullversion) :
                " " + getString(R.string.usethemenumoreinstruments);
    }

    /**
     * Keeps exactly one instrument highlighted: the previous one gets its normal background back
     * before the new one is marked.
     */
    private void selectInstrument(final ImageView icon)
    {
        deselectInstrument();
        lastSelectedInstrumentIcon = icon;
        selectInstrumentIcon(R.drawable.instrument_bg_selected, R.color.instrument_bg_selected);
    }

    private void deselectInstrument()
    {
        if(lastSelectedInstrumentIcon != null)
        {
            selectInstrumentIcon(R.drawable.instrument_bg, R.color.instrument_bg);
            lastSelectedInstrumentIcon = null;
        }
    }

    /**
     * Works on lastSelectedInstrumentIcon, so callers must set it first; the icon background and
     * its frame colour change together.
     */
    private void selectInstrumentIcon(final int instrumentBgResId, final int instrumentBgColorResId)
    {
        lastSelectedInstrumentIcon.setBackgroundDrawable(getSmartDrawable(instrumentBgResId, true));
        ((FrameLayout) lastSelectedInstrumentIcon.getParent()).setBackgroundColor(getResources().getColor(instrumentBgColorResId));
    }

    /**
     * Draws the source through a colour matrix with saturation 0.1, so a faint trace of colour
     * remains. It then recycles the source, so the caller must not use the bitmap it passed in
     * afterwards.
     */
    public Bitmap toGrayscale(Bitmap bmpOriginal)
    {
        int height = bmpOriginal.getHeight();
        int width = bmpOriginal.getWidth();

        Bitmap bmpGrayscale = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmpGrayscale);
        Paint paint = new Paint();
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(0.1f);
        ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
        paint.setColorFilter(f);
        c.drawBitmap(bmpOriginal, 0, 0, paint);
        bmpOriginal.recycle();
        return bmpGrayscale;
    }

    /**
     * Each resource is decoded once and then served from cachedBitmaps, but each call wraps the
     * bitmap in a new Drawable that is recorded for cleanup. The enabled flag takes effect only on
     * the first load of a resource.
     */
    private Drawable getSmartDrawable(int resource, boolean enabled)
    {
        Bitmap bitmap;
        if (cachedBitmaps.containsKey(resource))
        {
            bitmap = cachedBitmaps.get(resource);
        }
        else
        {
            bitmap = loadBitmap(resource, enabled);
        }
        cachedBitmaps.put(resource, bitmap);
        Drawable drawable = new BitmapDrawable(bitmap);
        cleanupDrawables.add(drawable);
        return drawable;
    }

    private Bitmap loadBitmap(int resource, boolean enabled)
    {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // Decodes at half width and half height, a quarter of the pixels, to save memory.
        opts.inSampleSize = 2;
        Bitmap loadedBitmap = BitmapFactory.decodeResource(getResources(), resource, opts);
        if (!enabled)
        {
            loadedBitmap = toGrayscale(loadedBitmap);
        }
        return loadedBitmap;
    }

    /**
     * Drawable callbacks and view backgrounds are cleared before the shared bitmaps are recycled,
     * so no view is left holding a recycled bitmap.
     */
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        for (Drawable drawable : cleanupDrawables)
        {
            drawable.setCallback(null);
        }
        cleanupDrawables.clear();
        for (View view : cleanupViews)
        {
            cleanViewBackground(view);
        }
        cleanupViews.clear();
        for (Bitmap bitmap : cachedBitmaps.values())
        {
            bitmap.recycle();
        }
        cachedBitmaps.clear();

        soundManager = null;
        System.gc();
    }

    /**
     * Removes the background of the view and, recursively, of all its descendants.
     */
    private void cleanViewBackground(View view)
    {
        view.setBackgroundResource(0);
        if (view instanceof ViewGroup)
        {
            ViewGroup parent = (ViewGroup) view;
            for (int x = 0; x < parent.getChildCount(); x++)
            {
                View child = parent.getChildAt(x);
                cleanViewBackground(child);
            }
        }
    }

    private Drawable drawable(int resource, boolean enabled)
    {
        return getSmartDrawable(resource, enabled);
    }

    /**
     * Builds one song button; a click restarts the shared SongRunnable on this song from its first
     * character and highlights the icon.
     */
    private void addSong(final Song song)
    {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final ViewGroup songContainer = (ViewGroup) findViewById(R.id.song_container);
        final ViewGroup viewGroup = (ViewGroup) inflater.inflate(R.layout.song, songContainer, false);
        cleanupViews.add(viewGroup);
        final ImageView icon = (ImageView) viewGroup.findViewById(R.id.song_icon);
        icon.setImageDrawable(drawable(song.getIconResId(), song.isEnabled(PianoActivity.this)));
        // Unlike instruments, an enabled song keeps the background colour set in its layout.
        if (!song.isEnabled(PianoActivity.this))
        {
            FrameLayout parent = (FrameLayout) icon.getParent();
            parent.setBackgroundColor(getResources().getColor(R.color.disabled_bg));
        }

        viewGroup.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                if (!song.isEnabled(PianoActivity.this))
                {
                    String suffix = getSongNotAvailableSuffix();
                    String str = String.format(suffix, song.getTitle());
                    toast(str);
                }
                else
                {
                    // Removing the pending callback first keeps only one song running; setSong
                    // rewinds the song, and post starts it at once.
                    handler.removeCallbacks(songRunnable);
                    songRunnable.setSong(song);
                    handler.post(songRunnable);
                    toast(song.getTitle());
                    selectSong(icon);
                }
            }
        });
        songContainer.addView(viewGroup);
    }

    /**
     * Returns the same two strings as getInstrumentNotAvailableSuffix, chosen the same way.
     */
    protected String getSongNotAvailableSuffix()
    {
        return OfferAndRateStatus.isRated() ?
                " " + getString(R.string.usethemenufullversion) :
                " " + getString(R.string.usethemenumoreinstruments);
    }

    private void selectSong(final ImageView icon)
    {
        deselectSong();
        lastSelectedSongIcon = icon;
        selectSongIcon(R.drawable.song_bg_selected, R.color.song_bg_selected);
    }

    private void deselectSong()
    {
        if(lastSelectedSongIcon != null)
        {
            selectSongIcon(R.drawable.song_bg, R.color.song_bg);
            lastSelectedSongIcon = null;
        }
    }

    private void selectSongIcon(final int iconBgResId, final int songBgColorResId)
    {
        lastSelectedSongIcon.setBackgroundDrawable(getSmartDrawable(iconBgResId, true));
        ((FrameLayout) lastSelectedSongIcon.getParent()).setBackgroundColor(getResources().getColor(songBgColorResId));
    }

    /**
     * Replaces the text of the single toast and shows it again.
     */
    protected void toast(String str)
    {
        toast.setText(str);
        toast.show();
    }

    /**
     * Touch path: the 0-based key plays at its natural rate, e.g. index 4 gives rates[4] = 1.0,
     * the sample's own pitch.
     */
    private void playIndex(final int index, boolean songNote)
    {
        playIndex(index, songNote, Note.rates[index]);
    }

    /**
     * Each call posts its own un-highlight 170 ms later, whatever the note's length or any later
     * press.
     */
    private void playIndex(final int index, boolean songNote, float rate)
    {
        soundManager.play(soundIndex, rate, songNote);
        selectKey(index, true);
        handler.postDelayed(new Runnable()
        {
            public void run()
            {
                selectKey(index, false);
            }
        }, 170);
    }

    /**
     * index is 0-based into keyResIds and must lie in 0..8.
     */
    private void selectKey(int index, boolean on)
    {
        ImageView imageView = (ImageView) findViewById(keyResIds[index]);
        imageView.setImageDrawable(getSmartDrawable(on ? R.drawable.piano_key_master_selected : R.drawable.piano_key_master, true));
    }

    /**
     * Pausing ends the song chain and its highlight; key un-highlights that are already posted
     * still run.
     */
    @Override
    protected void onPause()
    {
        super.onPause();
        handler.removeCallbacks(songRunnable);
        deselectSong();
    }

    @Override
    protected boolean finishOnPause()
    {
        return false;
    }

    /**
     * Plays a song one note per post: each run reads a note, plays it unless it is a rest, then
     * reposts itself after the current delay. On SONG_END it stops reposting and clears the song
     * highlight.
     */
    private class SongRunnable implements Runnable
    {
        private Song song;

        public void setSong(Song song)
        {
            this.song = song;
            song.reset();
        }

        public void run()
        {
            Note note = song.nextNote();
            if (!note.isSongEnd())
            {
                if (!note.isSkipBeat())
                {
                    // getIndex is 1-based and clamped to 1..9, so subtracting 1 gives the key to
                    // light, while getRate keeps the true pitch. For example, index 10 lights the
                    // ninth key but plays at 1.587.
                    playIndex(note.getIndex() - 1, true, note.getRate());
                }
                // Called after nextNote, so a delay letter directly after a note sets the gap that
                // follows it: in "a1b2" with b bound to 200, the 1 is followed by 200 ms.
                handler.postDelayed(this, song.getDelayMs());
            }
            else
            {
                deselectSong();
            }
        }
    }

    /**
     * Entry i is the view lit for 0-based key index i.
     */
    private int[] keyResIds = {
            R.id.piano_key_1,
            R.id.piano_key_2,
            R.id.piano_key_3,
            R.id.piano_key_4,
            R.id.piano_key_5,
            R.id.piano_key_6,
            R.id.piano_key_7,
            R.id.piano_key_8,
            R.id.piano_key_9
    };
}

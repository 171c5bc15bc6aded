/*
 * Turns a compact text sheet into notes one at a time, keeping the read position, current delay,
 * note shift and sharp/flat sets as state on each Song. The activity's runnable calls reset, then
 * alternates nextNote and getDelayMs. getDelayMs consumes a bound delay letter at the read
 * position, so the letter changes the tempo from there on. setSongs(Context) must run before
 * getSongs returns the built-in list; until then it returns null.
 */
package com.tallerio.animalpiano;

import android.content.Context;

import com.tallerio.animalpiano.lib.R;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class Song
{
    private static Song[] songs;

    /**
     * Default gap of 300 ms, kept until the sheet's first '@' replaces it.
     */
    private int delayMs = 300;
    private Map<Character, Integer> delayMap = new HashMap<Character, Integer>();

    /**
     * Shifted note indexes played sharp or flat automatically. reset leaves these, the letter
     * bindings and the shift in place; the built-in sheets redefine them at their start.
     */
    private Set<Integer> autoSharps = new HashSet<Integer>();
    private Set<Integer> autoFlats = new HashSet<Integer>();
    /**
     * Set by '*' and added to every digit, e.g. after "*-1" a '2' becomes index 1.
     */
    private int noteDelta;
    private int sheetCounter = 0;
    private String sheet;
    private String title;
    private int iconResId;
    private EnabledStatus enabledStatus;

    public Song(String title, int iconResId, String sheet, EnabledStatus enabledStatus)
    {
        this.sheet = sheet;
        this.title = title;
        this.iconResId = iconResId;
        this.enabledStatus = enabledStatus;

    }

    public static void setSongs(Context context)
    {
        // Two songs are FREE, two are ENABLED_IF_RATED and the other six take the PRO default.
        // Every '@', '*', '^' and 'v' group ends in a space, because their parsers read up to one.
        songs = new Song[]{
                new Song(context.getString(R.string.bingo), R.drawable.bingo,
                        "*1 @220a a14441221144556 4 6 6 777 5 5 666 4 4 5554#31234 4", EnabledStatus.FREE),
                new Song(context.getString(R.string.blacksheep), R.drawable.black_sheep,
                        "*-1 @400a @200b @600c a22667b8976c a5544332c a66b65a5b54a4b43c a66b656754a3b32", EnabledStatus.FREE),
                new Song(context.getString(R.string.brotherjohn), R.drawable.monk,
                        "^149 *-2 @400a @200b @80c a45644564678 678 a8b9876a5b b89876a4c a414a a414", EnabledStatus.ENABLED_IF_RATED),
                new Song(context.getString(R.string.happybirthday), R.drawable.birthday_cake,
                        "v7 @400a @200b a1b12a143 a1b12a154 a1b18a6432 a7b76a454", EnabledStatus.ENABLED_IF_RATED),
                new Song(context.getString(R.string.thisoldman), R.drawable.old_man,
                        "*3 v7 @310a @150b a535 535 6543234b 345a111b 12345a 5224321"),
                new Song(context.getString(R.string.itsybitsyspider), R.drawable.spider,
                        "v7 @300a @200b @200c 1b4c4b456a66b5c45b64  6a67c8a87c67b86  4a45c6a65c45b64a 1b144456a6b65c4564"),
                new Song(context.getString(R.string.twinkletwinklelittlestar), R.drawable.twinkle_star,
                        "*-1 @450 2266776 5544332 6655443 6655443 2266776 5544332"),
                new Song(context.getString(R.string.littlemonkeys), R.drawable.monkey_jumping,
                        "@300a @200b @150c a16b65a61b1665a 1656321 a1656165 86563c3221"),
                new Song(context.getString(R.string.hushlittlebaby), R.drawable.baby_sleep,
                        "^4 *1 @440a @280b @220c 1a6b66a765b55 c11555a5b65a44c 1a667655 c11555a5b65a44c"),
                new Song(context.getString(R.string.alphabetbong), R.drawable.abc,
                        "v7 *3 @400a @200b a1155665 44332b2221a 5544332 b555a44332 1155665 4433221")
        };
    }

    public static Song[] getSongs()
    {
        return songs;
    }

    public static void setSongs(Song[] songs)
    {
        Song.songs = songs;
    }

    public boolean isEnabled(Context context)
    {
        return enabledStatus.isEnabled(context);
    }

    public Song(String title, int iconResId, String sheet) {
        this(title, iconResId, sheet, EnabledStatus.PRO);
    }

    public String getTitle()
    {
        return title;
    }

    /**
     * At the end of the sheet the last delay stays in force. Only a letter already bound by '@' is
     * consumed and changes the delay; any other character is left for nextNote. With 'a' bound to
     * 400 and the read position on 'a', this returns 400 and steps past it.
     */
    public int getDelayMs()
    {
        if (sheetCounter < sheet.length())
        {
            char next = sheet.charAt(sheetCounter);
            if (delayMap.containsKey(next))
            {
                delayMs = delayMap.get(next);
                sheetCounter++;
            }
        }
        return delayMs;
    }

    /**
     * Rewinds to the first character only.
     */
    public void reset()
    {
        sheetCounter = 0;
    }

    /**
     * Swaps in a new sheet from its start; shift, letter bindings and sharp/flat sets are kept.
     */
    public void reset(String sheet)
    {
        sheetCounter = 0;
        this.sheet = sheet;
    }

    /*
     * Sheet syntax: digits are notes, ' ' skips a beat, '@' defines a delay (optionally
     * bound to a letter), '*' shifts notes, '^'/'v' mark automatic sharps/flats,
     * '#'/'$' sharpen/flatten the next note and '!' raises it.
     */
    public Note nextNote()
    {
        // Consumes a bound letter first, so in "b12" the 'b' sets the tempo and is never read as a
        // note.
        getDelayMs();
        if (sheetCounter >= sheet.length())
        {
            return Note.SONG_END;
        }

        char nextChar = nextChar();
        if (nextChar == ' ')
        {
            return Note.SKIP_BEAT;
        }

        // Reads up to the next space: digits build the delay and a non-digit becomes its letter,
        // e.g. "@600c" sets 600 ms now and binds 'c' to 600. The space is consumed, then parsing
        // recurses to reach a real note.
        if (nextChar == '@')
        {
            String delay = "";
            char reference = 0;
            while ((nextChar = nextChar()) != ' ')
            {
                if (Character.isDigit(nextChar))
                {
                    delay += nextChar;
                }
                else
                {
                    reference = nextChar;
                }
            }
            delayMs = Integer.parseInt(delay);
            if (reference != 0)
            {
                delayMap.put(reference, delayMs);
            }
            return nextNote();
        }

        // '!' applies higher() to the note parsed next, raising its index by one.
        if (nextChar == '!')
        {
            return nextNote().higher();
        }

        // Each character up to the space is stored as a digit value, e.g. "^149" marks 1, 4 and 9.
        // They are compared with the shifted index.
        if (nextChar == '^')
        {
            while ((nextChar = nextChar()) != ' ')
            {
                autoSharps.add(nextChar - '0');
            }
            return nextNote();
        }

        if (nextChar == 'v')
        {
            while ((nextChar = nextChar()) != ' ')
            {
                autoFlats.add(nextChar - '0');
            }
            return nextNote();
        }

        if  (nextChar == '#')
        {
            return nextNote().sharp();
        }

        if (nextChar == '$')
        {
            return nextNote().flat();
        }

        // Takes a signed number up to the space, e.g. "*-2" turns a '4' into index 2.
        if (nextChar == '*')
        {
            String delta = "";
            while ((nextChar = nextChar()) != ' ')
            {
                delta += nextChar;
            }

            noteDelta = Integer.parseInt(delta);
            return nextNote();
        }

        // The digit plus the shift gives a 1-based key index; e.g. with "*3" a '6' becomes 9, and
        // with "*-2" a '1' becomes -1, which Note plays at lowRates[1] = 0.561 on the first key.
        // An automatic sharp wins over an automatic flat.
        int index = (nextChar - '0') + noteDelta;
        Note note = new Note(index);
        if (autoSharps.contains(index))
        {
            return note.sharp();
        }
        else if (autoFlats.contains(index))
        {
            return note.flat();
        }
        return note;
    }

    private char nextChar()
    {
        // Advances the read position; reading past the end throws, which is why every group must
        // close with a space.
        return sheet.charAt(sheetCounter++);
    }

    public int getIconResId()
    {
        return iconResId;
    }


}

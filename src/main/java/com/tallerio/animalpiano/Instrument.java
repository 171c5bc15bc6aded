/*
 * Holds an instrument's display name, its sound and icon resource ids and its EnabledStatus, and
 * asks that status whether the instrument can be used in a given context.
 */
package com.tallerio.animalpiano;

import android.content.Context;

public class Instrument
{
	private String name;
	private int soundResId;
    private int iconResId;
    private EnabledStatus enabledStatus;

    public Instrument(String name, int soundResId, int iconResId, EnabledStatus enabledStatus)
    {
        this.name = name;
        this.soundResId = soundResId;
        this.iconResId = iconResId;
        this.enabledStatus = enabledStatus;
    }

    /**
     * An instrument built without a status counts as PRO, so in a free build it needs a completed
     * offer.
     */
    public Instrument(String name, int soundResId, int iconResId)
    {
        this(name, soundResId, iconResId, EnabledStatus.PRO);
    }


    public int getSoundResId()
	{
		return soundResId;
	}

    public String getName()
    {
        return name;
    }

    public int getIconResId()
    {
        return iconResId;
    }

    public boolean isEnabled(Context context)
    {
        return enabledStatus.isEnabled(context);
    }
}

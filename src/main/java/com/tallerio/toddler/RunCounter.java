/*
 * Counts app launches in the default shared preferences and, once the count reaches begAtCount,
 * posts a notification asking the user to rate the app. increment stores the new count, then
 * checks the begged flag. begForRating sets that flag before notifying, so later runs skip the
 * prompt. Both keys persist across restarts.
 */
package com.tallerio.toddler;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.preference.PreferenceManager;

public class RunCounter {

    private static final String KEY_BEGGED = "__BEGGED";
    private static final String KEY_RUN_COUNT = "__RUN_COUNT";
    /**
     * If only the package-private constructor is used, this stays 0, so the first increment
     * already meets the threshold.
     */
    private int begAtCount;
    private int notificationIcon;

    private Context context;
    private final SharedPreferences prefs;


    RunCounter(Context context) {
        this.context = context;
        prefs = PreferenceManager.getDefaultSharedPreferences(this.context.getApplicationContext());
    }

    void confirmBegged() {
        prefs.edit().putBoolean(KEY_BEGGED, true).commit();
    }

    public RunCounter(Context context, int begAtCount, int notificationIcon) {
        this(context);
        this.begAtCount = begAtCount;
        this.notificationIcon = notificationIcon;
    }

    public void increment() {
        // A missing key reads as 0, so the first run stores 1.
        int runCount = prefs.getInt(KEY_RUN_COUNT, 0) + 1;
        prefs.edit().putInt(KEY_RUN_COUNT, runCount).commit();

        // With begAtCount 5, runs 1 to 4 do nothing and run 5 begs. From run 6 onward the code
        // sees the flag and stays quiet.
        if (runCount >= begAtCount && !prefs.getBoolean(KEY_BEGGED, false))
            begForRating();
    }

    public void begForRating() {
        // The flag is committed before the notification is built, so an exception while notifying
        // still suppresses future prompts.
        confirmBegged();
        begWithNotification();

    }

    public void begWithNotification() {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = new Notification(notificationIcon, "", System.currentTimeMillis());
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        // Always targets the market: URI, regardless of MarketHelper's store switch.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
        notification.setLatestEventInfo(context, getAppTitle(), context.getString(R.string.rate_on_googleplay), pendingIntent);

        // The fixed id means a repeat call replaces the earlier notification instead of adding
        // another.
        nm.notify(66, notification);
    }

    /**
     * Returns an empty title when the package's own info cannot be found.
     */
    private CharSequence getAppTitle() {
        CharSequence title = "";
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), 0);
            title = ai.loadLabel(context.getPackageManager());
        } catch (PackageManager.NameNotFoundException e) {
        }
        return title;
    }
}

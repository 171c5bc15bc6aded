/*
 * Tests two library helpers with Robolectric's application context. RunCounter posts a rating
 * notification with id 66 when its count reaches the given number. MarketHelper.goToMarket opens a
 * store link for a package, with the link prefix and store name switchable to the Amazon Appstore.
 * The @After method restores MarketHelper's static prefix and name so later tests start from the
 * Google Play values.
 */
package com.tallerio.toddler;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class LibraryTest {
    final Application app = RuntimeEnvironment.getApplication();

    @After
    public void backToGooglePlay() {
        // MARKET_URL_PREFIX is set by reflection, since the test cannot assign it directly.
        ReflectionHelpers.setStaticField(MarketHelper.class, "MARKET_URL_PREFIX", "market://details?id=");
        MarketHelper.MARKET_NAME = "Google Play";
    }

    @Test
    public void runCounterPostsItsRatingNotificationOnceAtBegAtCount() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        ShadowNotificationManager notifications = shadowOf(manager);
        // A beg count of 3 means the first two increments post nothing.
        RunCounter counter = new RunCounter(app, 3, android.R.drawable.star_on);
        counter.increment();
        counter.increment();
        assertEquals(0, notifications.size());
        counter.increment();
        // The notification's content intent opens the store page of this app's own package.
        Notification notification = notifications.getNotification(66);
        assertEquals("market://details?id=" + app.getPackageName(),
                shadowOf(notification.contentIntent).getSavedIntent().getDataString());
        manager.cancelAll();
        // After the notification is cancelled, a fresh counter's increment posts nothing again.
        new RunCounter(app, 3, android.R.drawable.star_on).increment();
        assertEquals(0, notifications.size());
    }

    @Test
    public void goToMarketOpensTheStoreLinkAndAfterEnableAmazonTheAmazonOne() {
        MarketHelper.goToMarket(app, "a.b");
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals("market://details?id=a.b", intent.getDataString());
        // The start is made from the application, not an activity, so the intent needs
        // FLAG_ACTIVITY_NEW_TASK.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        MarketHelper.enableAmazonAppStore();
        MarketHelper.goToMarket(app, "a.b");
        // enableAmazonAppStore switches both the link prefix and the store name.
        assertEquals("http://www.amazon.com/gp/mas/dl/android?p=a.b", shadowOf(app).getNextStartedActivity().getDataString());
        assertEquals("Amazon Appstore", MarketHelper.MARKET_NAME);
    }
}

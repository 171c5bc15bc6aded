/*
 * Opens a package's store page, by default through a market: URI. Calling enableAmazonAppStore
 * first switches the shared static prefix and display name to the Amazon web link for every later
 * call.
 */
package com.tallerio.toddler;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class MarketHelper {

    public static String MARKET_NAME = "Google Play";
    private static String MARKET_URL_PREFIX = "market://details?id=";

    private static final String GOOGLE_PLAY_NAME = "Google Play";
    private static final String AMAZON_APPSTORE_NAME = "Amazon Appstore";

    private static final String GOOGLE_PLAY_URL_PREFIX = "market://details?id=";
    private static final String AMAZON_APPSTORE_URL_PREFIX = "http://www.amazon.com/gp/mas/dl/android?p=";

    public static void enableAmazonAppStore(){
        MARKET_URL_PREFIX = AMAZON_APPSTORE_URL_PREFIX;
        MARKET_NAME = AMAZON_APPSTORE_NAME;
    }

    public static void goToMarket(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(MARKET_URL_PREFIX + packageName));
        // NEW_TASK lets this start from a non-activity context. NO_HISTORY keeps the store page
        // off the back stack once the user leaves it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}

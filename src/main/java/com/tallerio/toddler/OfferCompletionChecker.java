/*
 * Contract for asking whether a named offer has been completed, given a context.
 */
package com.tallerio.toddler;

import android.content.Context;

public interface OfferCompletionChecker {
    Boolean offerCompleted(String offerName, Context context);
}

/*
 * Decides whether an item can be used: FREE items always, every item in a build whose package name
 * lacks "free", and otherwise by the rating and offer state that OfferAndRateStatus reports.
 */
package com.tallerio.animalpiano;

import android.content.Context;

import com.lorvora.offer.OfferAndRateStatus;

public enum EnabledStatus
{
    FREE,
    ENABLED_IF_RATED,
    PRO;

    public boolean isEnabled(Context context)
    {
        return FREE.equals(this)
                || !context.getPackageName().contains("free")
                || (ENABLED_IF_RATED.equals(this) && (OfferAndRateStatus.isRated()
                || OfferAndRateStatus.isOfferCompleted()))
                || (PRO.equals(this) && OfferAndRateStatus.isOfferCompleted());
    }
}

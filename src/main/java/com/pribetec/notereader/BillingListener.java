/*
 * Callbacks through which BillingFragment's tasks hand their results to the host activity.
 */
package com.pribetec.notereader;

import android.app.PendingIntent;

public interface BillingListener {

    public void onPurchaseIntent(PendingIntent intent);

    public void onUnlockStateChanged(boolean unlocked);

}

/*
 * Checks the billing service for the unlock purchase, then, on the UI thread, caches the answer in
 * the BillingFragment and reports it to the listener.
 */
package com.pribetec.notereader;

import android.content.Context;

import com.inapp.billing.service.BillingService;

class UnlockCheckTask extends ContextAsyncTask {

    final BillingFragment fragment;

    UnlockCheckTask(BillingFragment fragment, Context context) {
        super(context);
        this.fragment = fragment;
    }

    @Override
    protected Object doWithService(BillingService billingService) {
        Boolean unlocked = checkUnlockPurchase(billingService);
        return unlocked;
    }

    protected void deliverUnlockState(Boolean unlocked) {
        // Cached even with no listener, so later isUnlocked calls return it without another check.
        fragment.unlocked = unlocked;
        if (fragment.listener != null) {
            fragment.listener.onUnlockStateChanged(fragment.unlocked);
        }
        super.onPostExecute(fragment.unlocked);
    }

    protected Boolean checkUnlockPurchase(BillingService service) {
        return fragment.hasUnlockPurchase(service);
    }

    @Override
    protected void onPostExecute(Object unlocked) {
        // The cast relies on doWithService having returned a Boolean.
        deliverUnlockState((Boolean)unlocked);
    }

}

/*
 * Fetches, on the billing service, the pending intent for buying the unlock product, and hands it
 * to the BillingFragment's listener on the UI thread.
 */
package com.pribetec.notereader;

import android.app.PendingIntent;
import android.content.Context;

import com.inapp.billing.service.BillingService;

class PurchaseIntentTask extends ContextAsyncTask {

    PurchaseIntentTask(BillingFragment fragment, Context context) {
        super(context);
        this.fragment = fragment;
    }

    @Override
    protected Object doWithService(BillingService billingService) {
        return queryPurchaseIntent(billingService);
    }

    /**
     * The intent is null when billing is unsupported; it is dropped if the fragment has no
     * listener, as after onDetach.
     */
    protected void deliverIntent(PendingIntent intent) {
        if (fragment.listener != null) {
            fragment.listener.onPurchaseIntent(intent);
        }
        super.onPostExecute(intent);
    }

    protected PendingIntent queryPurchaseIntent(BillingService service) {
        return fragment.getUnlockIntent(service);
    }

    @Override
    protected void onPostExecute(Object intent) {
        deliverIntent((PendingIntent)intent);
    }

    final BillingFragment fragment;

}

/*
 * Answers whether the unlock product has been bought, and obtains the intent to buy it, doing the
 * billing-service work in background tasks. isUnlocked returns the cached answer, or returns null
 * and starts an UnlockCheckTask that fills the unlocked field and reports to the listener.
 * requestPurchaseIntent works the same way through PurchaseIntentTask. Both tasks use the
 * application context stored in onAttach, so they need the fragment attached first.
 */
package com.pribetec.notereader;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.support.v4.app.Fragment;

import com.inapp.billing.service.BillingService;

import java.util.List;

public class BillingFragment extends Fragment {

    public static BillingFragment newInstance(Context context) {
        return (BillingFragment)instantiate(context, BillingFragment.class.getName());
    }

    /**
     * Runs on the task's service; false when in-app billing is unsupported or no purchase has the
     * unlock product id.
     */
    boolean hasUnlockPurchase(BillingService service) {
        boolean result = false;
        if (BillingHelper.isBillingSupported(context, service, "inapp")) {
            List<PurchaseItem> purchases = BillingHelper.getPurchases(context, service, "inapp");
            for (PurchaseItem purchase : purchases) {
                if (purchase.productId.equals("com.pribetec.notereader.unlock")) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    PendingIntent getUnlockIntent(BillingService service) {
        PendingIntent result = null;
        if (BillingHelper.isBillingSupported(context, service, "inapp")) {
            result = BillingHelper.getBuyIntent(context, service, "com.pribetec.notereader.unlock", "inapp");
        }
        return result;
    }

    /**
     * A null result means the answer is not known yet; each such call starts another check.
     */
    public Boolean isUnlocked() {
        Boolean result = null;
        if (unlocked != null) {
            result = unlocked;
        } else {
            UnlockCheckTask task = new UnlockCheckTask(this, context);
            task.execute();
        }
        return result;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity.getApplicationContext();
        listener = (BillingListener)activity;
    }

    public void requestPurchaseIntent() {
        PurchaseIntentTask task = new PurchaseIntentTask(this, context);
        task.execute();
    }

    /**
     * Clearing the cache forces isUnlocked to start a fresh check.
     */
    public void refreshUnlockState() {
        unlocked = null;
        isUnlocked();
    }

    @Override
    public void onDetach() {
        listener = null;
        super.onDetach();
    }

    Boolean unlocked;
    BillingListener listener;
    private Context context;

}

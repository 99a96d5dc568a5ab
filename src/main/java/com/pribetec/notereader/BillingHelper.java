/*
 * Wraps three billing service calls, each made with API version 3 and this app's package name: a
 * support check, the owned products of a type, and a buy intent for one product. An answer counts
 * only when its response code is 0; otherwise the methods give false, an empty list or null.
 */
package com.pribetec.notereader;

import android.app.PendingIntent;
import android.content.Context;
import android.os.Bundle;

import com.inapp.billing.service.BillingService;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the billing service's answers; a response code other than 0 means failure.
 */
class BillingHelper {
    private static final int API_VERSION = 3;

    static boolean isBillingSupported(Context context, BillingService service, String type) {
        // True only for response code 0; any other code reads as unsupported.
        return service.isBillingSupported(API_VERSION, context.getPackageName(), type) == 0;
    }

    static List<PurchaseItem> getPurchases(Context context, BillingService service, String type) {
        List<PurchaseItem> purchases = new ArrayList<PurchaseItem>();
        Bundle owned = service.getPurchases(API_VERSION, context.getPackageName(), type, null);
        // On any nonzero code the list stays empty, so callers can't tell a failed request from
        // owning nothing.
        if (owned.getInt("RESPONSE_CODE") == 0) {
            for (String productId : owned.getStringArrayList("INAPP_PURCHASE_ITEM_LIST")) {
                // Each entry of the item list becomes one PurchaseItem that holds just the product
                // id.
                purchases.add(new PurchaseItem(productId));
            }
        }
        return purchases;
    }

    static PendingIntent getBuyIntent(Context context, BillingService service, String productId, String type) {
        Bundle answer = service.getBuyIntent(API_VERSION, context.getPackageName(), productId, type, null);
        // Failure gives null, not an exception, so callers must check the result before using it.
        return answer.getInt("RESPONSE_CODE") == 0 ? (PendingIntent) answer.getParcelable("BUY_INTENT") : null;
    }
}

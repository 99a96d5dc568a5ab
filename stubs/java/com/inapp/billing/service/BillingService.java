/*
 * STAND-IN for the app store's in-app billing service, which can't be had here. Billing is
 * supported, but nothing is bought through it: its buy intent starts no purchase, so the user stays
 * unpaid. Only a test's own call to recordPurchase adds a purchase (kept in the app's preferences).
 */
package com.inapp.billing.service;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashSet;

public class BillingService {
    private final SharedPreferences purchases;
    private final Context context;

    public BillingService(Context context) {
        this.context = context;
        purchases = context.getSharedPreferences("billing_stand_in", Context.MODE_PRIVATE);
    }

    public int isBillingSupported(int apiVersion, String packageName, String type) {
        return "inapp".equals(type) ? 0 : 3;
    }

    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        Bundle answer = new Bundle();
        answer.putInt("RESPONSE_CODE", 0);
        answer.putStringArrayList("INAPP_PURCHASE_ITEM_LIST",
                new ArrayList<String>(purchases.getStringSet(type, new HashSet<String>())));
        return answer;
    }

    public Bundle getBuyIntent(int apiVersion, String packageName, String productId, String type, String payload) {
        Intent purchase = new Intent("com.inapp.billing.service.PURCHASE").putExtra("product_id", productId);
        Bundle answer = new Bundle();
        answer.putInt("RESPONSE_CODE", 0);
        answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, purchase, 0));
        return answer;
    }

    /** For tests only: records that the user owns productId. */
    public void recordPurchase(String type, String productId) {
        HashSet<String> owned = new HashSet<String>(purchases.getStringSet(type, new HashSet<String>()));
        owned.add(productId);
        purchases.edit().putStringSet(type, owned).commit();
    }
}

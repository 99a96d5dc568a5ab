package com.pribetec.notereader;

import android.content.Context;
import android.os.AsyncTask;

import com.inapp.billing.service.BillingService;

/**
 * A background task that talks to the billing service for the given context.
 */
abstract class ContextAsyncTask extends AsyncTask<Void, Void, Object> {

    private final Context context;

    ContextAsyncTask(Context context) {
        this.context = context;
    }

    protected abstract Object doWithService(BillingService billingService);

    @Override
    protected Object doInBackground(Void... params) {
        return doWithService(new BillingService(context));
    }
}

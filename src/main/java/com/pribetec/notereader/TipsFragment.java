/*
 * Shows the tips page in a WebView, choosing the unlocked or locked version from the host's
 * BillingFragment, with an OK button that acts like Back. Links in the page go through
 * TipsWebViewClient, which reads host, so the fragment must stay attached while they are tapped.
 */
package com.pribetec.notereader;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;

public class TipsFragment extends Fragment {

    public static TipsFragment newInstance(Context context) {
        return (TipsFragment)instantiate(context, TipsFragment.class.getName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.tips_and_hints, container, false);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement BillingProvider, or the cast throws.
        host = (BillingProvider)activity;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        boolean isUnlocked = false;
        // A null answer means the check has only just started, and the locked page is shown.
        Boolean unlockCheck = host.getBillingFragment().isUnlocked();
        if (unlockCheck != null) {
            isUnlocked = unlockCheck.booleanValue();
        }
        WebView webView = (WebView)view.findViewById(R.id.tips_view);
        if (isUnlocked) {
            webView.loadUrl("file:///android_asset/tips_unlocked.html");
        } else {
            webView.loadUrl("file:///android_asset/tips_locked.html");
        }
        webView.setWebViewClient(new TipsWebViewClient(this));
        Button okButton = (Button)view.findViewById(R.id.tips_ok);
        okButton.setOnClickListener(new TipsOkClickListener(this));
    }

    @Override
    public void onDetach() {
        // Cleared so a detached fragment keeps no reference to the activity.
        host = null;
        super.onDetach();
    }

    BillingProvider host;

}

/*
 * Keeps the tips WebView from loading links itself.
 */
package com.pribetec.notereader;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class TipsWebViewClient extends WebViewClient {

    final TipsFragment fragment;

    TipsWebViewClient(TipsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // A link ending in email_address opens the email dialog and passes the current unlock
        // state, with unknown treated as locked; any other link is opened by an outside viewer.
        if (url.endsWith("email_address")) {
            boolean isUnlocked = false;
            Boolean unlockState = fragment.host.getBillingFragment().isUnlocked();
            if (unlockState != null) {
                isUnlocked = unlockState.booleanValue();
            }
            EmailDialogFragment.newInstance(fragment.getActivity(), "2", isUnlocked ? "1" : "0");
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            fragment.startActivity(intent);
        }
        // Returning true tells the WebView it need not load the URL.
        return true;
    }

}

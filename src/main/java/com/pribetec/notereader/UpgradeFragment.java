/*
 * Shows the upgrade page in a WebView with an unlock button and a cancel button. Unlock reports to
 * the host through listener before leaving, so the fragment must be attached when it is clicked;
 * cancel only goes back. The host activity is cast to UpgradeListener in onAttach and dropped in
 * onDetach.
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

public class UpgradeFragment extends Fragment {

    public static UpgradeFragment newInstance(Context context) {
        return (UpgradeFragment)instantiate(context, UpgradeFragment.class.getName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.upgrade, container, false);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the host activity does not implement UpgradeListener.
        listener = (UpgradeListener)activity;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        WebView webView = (WebView)view.findViewById(R.id.upgrade_view);
        // Loaded from the app's assets folder.
        webView.loadUrl("file:///android_asset/upgrade.html");
        Button button = (Button)view.findViewById(R.id.upgrade_unlock);
        button.setOnClickListener(new UpgradeUnlockClickListener(this));
        button = (Button)view.findViewById(R.id.upgrade_cancel);
        button.setOnClickListener(new UpgradeCancelClickListener(this));
    }

    @Override
    public void onDetach() {
        listener = null;
        super.onDetach();
    }

    UpgradeListener listener;

}

/*
 * Reports the unlock request to the host, then leaves the upgrade screen; the listener is called
 * first, while the fragment is still attached.
 */
package com.pribetec.notereader;

import android.view.View;

class UpgradeUnlockClickListener implements View.OnClickListener {

    final UpgradeFragment fragment;

    UpgradeUnlockClickListener(UpgradeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.listener.onUnlockRequested();
        fragment.getActivity().onBackPressed();
    }

}

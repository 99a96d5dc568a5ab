/*
 * Cancel on the upgrade screen leaves it as the Back key would, asking for nothing.
 */
package com.pribetec.notereader;

import android.view.View;

class UpgradeCancelClickListener implements View.OnClickListener {

    final UpgradeFragment fragment;

    UpgradeCancelClickListener(UpgradeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.getActivity().onBackPressed();
    }

}

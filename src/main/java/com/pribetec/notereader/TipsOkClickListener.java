/*
 * OK on the tips screen leaves it by the same path as the Back key.
 */
package com.pribetec.notereader;

import android.view.View;

class TipsOkClickListener implements View.OnClickListener {

    final TipsFragment fragment;

    TipsOkClickListener(TipsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.getActivity().onBackPressed();
    }

}

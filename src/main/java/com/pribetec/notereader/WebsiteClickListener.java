/*
 * Click handler that asks the about fragment to open the product web page whose address is fixed
 * in onClick.
 */
package com.pribetec.notereader;

import android.view.View;

class WebsiteClickListener implements View.OnClickListener {
    final AboutFragment owner;

    WebsiteClickListener(AboutFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onClick(View v) {
        String uri="http://www.scorevendor.example/score-player.html";
        owner.openUrl(uri);
    }
}

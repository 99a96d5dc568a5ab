/*
 * Walks the unlock path twice. The first pass comes back from the store without buying and the app
 * stays locked. The second records a purchase before returning and the app unlocks. After each
 * pass the bottom bar and the tips page are checked, since the locked and unlocked tips pages
 * differ. Finally a session is selected so play and send appear, and the upgrade button opens the
 * store's web page.
 */
package com.pribetec.notereader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.inapp.billing.service.BillingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class UnlockTest extends AppTestBase {

    @Test
    public void onlyARecordedPurchaseUnlocksAndTheBottomBarAndTipsFollow() throws Exception {
        NoteReaderActivity app = startApp();
        assertTrue(shown(app, R.id.bottom_unlock_container) && !shown(app, R.id.bottom_upgradeToX2_container));

        purchaseFlow(app, false);
        assertTrue(shown(app, R.id.bottom_unlock_container));
        // Tips are read after the flow, so the page reflects the billing answer that was just
        // waited for.
        assertEquals("file:///android_asset/tips_locked.html", tipsPage(app));

        purchaseFlow(app, true);
        assertTrue(shown(app, R.id.bottom_upgradeToX2_container) && !shown(app, R.id.bottom_unlock_container));
        assertEquals("file:///android_asset/tips_unlocked.html", tipsPage(app));

        // Any selected session is enough to make play and send appear on the bar.
        app.selectedSession = new SessionId(1, app.getCacheDir());
        app.findViewById(R.id.bottom_more).performClick();
        idle();
        assertTrue(shown(app, R.id.bottom_play_container) && shown(app, R.id.bottom_send_container));
        app.findViewById(R.id.bottom_upgradeToX2).performClick();
        assertEquals("http://www.vendor.example/store/Mobile_To_Pro.html", shadowOf(app).getNextStartedActivity().getDataString());
    }

    /** Unlock page, its unlock button, the store's purchase screen, and back with or without a purchase. */
    private static void purchaseFlow(NoteReaderActivity app, boolean buy) throws Exception {
        app.findViewById(R.id.bottom_unlock).performClick();
        idle();
        assertEquals("file:///android_asset/upgrade.html", shadowOf((WebView) app.findViewById(R.id.upgrade_view)).getLastLoadedUrl());
        // The earlier request is kept so the wait can tell, by identity, when the unlock button
        // has sent a new purchase request.
        ShadowActivity.IntentSenderRequest earlier = shadowOf(app).getLastIntentSenderRequest();
        app.findViewById(R.id.upgrade_unlock).performClick();
        waitUntil(() -> shadowOf(app).getLastIntentSenderRequest() != earlier);
        ShadowActivity.IntentSenderRequest purchase = shadowOf(app).getLastIntentSenderRequest();
        // The buy intent starts no purchase here, so the test records the purchase itself before
        // handing back the result that triggers the new billing check.
        if (buy) {
            new BillingService(app).recordPurchase("inapp", "com.pribetec.notereader.unlock");
        }
        // Reusing the request code lets the app match this result to its purchase request.
        shadowOf(app).callOnActivityResult(purchase.requestCode, buy ? Activity.RESULT_OK : Activity.RESULT_CANCELED, new Intent());
        // equals is used instead of unboxing, so a null answer keeps the wait going instead of
        // throwing.
        waitUntil(() -> Boolean.valueOf(buy).equals(app.getBillingFragment().isUnlocked()));
        assertTrue(top(app) instanceof WelcomeFragment);
    }

    private static String tipsPage(NoteReaderActivity app) {
        // Closing the tips page with its OK button brings back the page underneath, so later
        // clicks reach the main views.
        app.findViewById(R.id.help).performClick();
        idle();
        String page = shadowOf((WebView) app.findViewById(R.id.tips_view)).getLastLoadedUrl();
        app.findViewById(R.id.tips_ok).performClick();
        idle();
        return page;
    }

    private static boolean shown(NoteReaderActivity app, int id) {
        // Checks only this view's own visibility, not its parents', unlike isShown.
        return app.findViewById(id).getVisibility() == View.VISIBLE;
    }
}

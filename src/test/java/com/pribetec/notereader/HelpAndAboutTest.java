/*
 * Exercises the tips page's email link and the about page. The email test runs a local mail server
 * on port 80 and opens the email dialog through the tips WebView's link handler. It checks the
 * toast for an invalid address, the form sent for a valid one, and the failure toast once the
 * server stops. The about test checks that the bottom-bar buttons are hidden, that the web-site
 * link opens, and that back leads to the welcome page.
 */
package com.pribetec.notereader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.View;
import android.webkit.WebView;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.MailServerStandIn;

@RunWith(RobolectricTestRunner.class)
public class HelpAndAboutTest extends AppTestBase {

    @Test
    public void theTipsEmailLinkRefusesAnInvalidAddressAndSendsAValidOne() throws Exception {
        MailServerStandIn mailServer = new MailServerStandIn(80);
        try {
            NoteReaderActivity app = startApp();
            app.findViewById(R.id.help).performClick();
            idle();
            assertTrue(top(app) instanceof TipsFragment);

            askByEmail(app, "not an address");
            assertEquals(app.getString(R.string.more_email_not_valid), ShadowToast.getTextOfLatestToast());
            askByEmail(app, "player@example.org");
            waitUntil(() -> app.getString(R.string.email_email_sent_success).equals(ShadowToast.getTextOfLatestToast()));
            waitUntil(() -> !mailServer.requests.isEmpty());
            // The server must have received exactly one form body, carrying the address, message 2
            // and unlocked=0, as no purchase is recorded here.
            assertEquals(Collections.singletonList("email=player@example.org&message=2&unlocked=0"), mailServer.requests);

            // Stopped here so the next send fails; the finally block stops it again so the port is
            // freed even after an early assertion failure.
            mailServer.stop();
            askByEmail(app, "player@example.org");
            waitUntil(() -> app.getString(R.string.email_email_sent_failure).equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            mailServer.stop();
        }
    }

    @Test
    public void aboutWithoutASessionOffersOnlyBackAndLinksTheWebSite() {
        NoteReaderActivity app = startApp();
        app.findViewById(R.id.bottom_more).performClick();
        idle();
        assertTrue(top(app) instanceof AboutFragment);
        // Without a selected session, none of these bottom-bar containers is shown.
        for (int id : new int[] {R.id.bottom_play_container, R.id.bottom_send_container, R.id.bottom_more_container, R.id.bottom_unlock_container}) {
            assertEquals(View.GONE, app.findViewById(id).getVisibility());
        }
        app.findViewById(R.id.about_website).performClick();
        assertEquals("http://www.scorevendor.example/score-player.html", shadowOf(app).getNextStartedActivity().getDataString());
        app.findViewById(R.id.bottom_back).performClick();
        idle();
        assertTrue(top(app) instanceof WelcomeFragment);
    }

    private static void askByEmail(NoteReaderActivity app, String address) {
        WebView tips = (WebView) app.findViewById(R.id.tips_view);
        shadowOf(tips).getWebViewClient().shouldOverrideUrlLoading(tips, "tips://email_address");
        idle();
        // The dialog is found by its class name used as its fragment tag.
        EmailDialogFragment dialog = (EmailDialogFragment) app.getSupportFragmentManager()
                .findFragmentByTag(EmailDialogFragment.class.getName());
        dialog.emailInput.setText(address);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }
}

/*
 * Starts the app with nothing bought and checks the first screen: the welcome page is on top with
 * its four entries shown, the bottom bar offers unlock and more, and upgrade and send stay hidden.
 */
package com.pribetec.notereader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTestBase {

    @Test
    public void opensOnTheWelcomePageWithTheLockedBottomBar() {
        NoteReaderActivity activity = startApp();
        assertTrue(top(activity) instanceof WelcomeFragment);
        for (int id : new int[] {R.id.welcome_capture, R.id.welcome_load_tiff, R.id.welcome_session_manager, R.id.welcome_pdf_import}) {
            // isShown also requires every parent view to be visible, so this is stricter than
            // checking getVisibility.
            assertTrue(activity.findViewById(id).isShown());
        }
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bottom_unlock_container).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bottom_more_container).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.bottom_upgradeToX2_container).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.bottom_send_container).getVisibility());
    }
}

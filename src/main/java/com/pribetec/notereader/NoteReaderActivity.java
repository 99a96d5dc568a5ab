/*
 * Hosts every page in the content area through the support back stack and keeps the selected
 * session, which is saved and restored across recreation. showFragment swaps the pages. Results
 * from the crash screen, the session manager and a purchase come back through onActivityResult,
 * which posts runnables to a handler. Billing state lives in a BillingFragment that is looked up
 * by tag, so an existing instance is reused after recreation. The bottom bar listens to back-stack
 * changes to follow the current page.
 */
package com.pribetec.notereader;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;

import java.util.ArrayList;

/**
 * The main screen: one page at a time above the bottom bar. Each page is added with its tag as
 * its back-stack name, which the bottom bar reads.
 */
public class NoteReaderActivity extends FragmentActivity implements WelcomeListener, RecognitionHost,
        BillingListener, BillingProvider, UpgradeListener, SendCallback, ReaderStatus {

    /**
     * onActivityResult tells these request codes apart, so each must differ from the others.
     */
    private static final int REQUEST_CRASH = 10;
    private static final int REQUEST_SESSION_MANAGER = 11;
    private static final int REQUEST_PURCHASE = 12;

    /**
     * The session that is shown, played and sent; null on the start page.
     */
    SessionId selectedSession;
    private BillingFragment billingFragment;
    private BottomBar bottomBar;
    /**
     * Created while the activity is built on the main thread, so posted runnables run on the UI
     * thread after the current work.
     */
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);

        FragmentManager fm = getSupportFragmentManager();
        // After recreation the fragment manager restores the billing and binding fragments, so
        // they are added only on a first start; adding them again would duplicate them.
        billingFragment = (BillingFragment) fm.findFragmentByTag("BillingFragment");
        if (billingFragment == null) {
            billingFragment = BillingFragment.newInstance(this);
            fm.beginTransaction().add(billingFragment, "BillingFragment")
                    .add(new BindingFragment(), "BindingFragment").commit();
        }

        // The bar takes this activity as its delegate and, as a back-stack listener, hears each
        // push and pop.
        bottomBar = (BottomBar) findViewById(R.id.bottom_bar);
        bottomBar.setDelegate(this);
        fm.addOnBackStackChangedListener(bottomBar);
        findViewById(R.id.bottom_back).setOnClickListener(new BackClickListener(this));
        findViewById(R.id.bottom_play).setOnClickListener(new NavigateClickListener(this));
        findViewById(R.id.bottom_more).setOnClickListener(new MenuClickListener(this));
        findViewById(R.id.bottom_unlock).setOnClickListener(new SettingsClickListener(this));
        findViewById(R.id.help).setOnClickListener(new HelpClickListener(this));
        findViewById(R.id.close).setOnClickListener(new CloseClickListener(this));

        // A restored activity keeps its restored back stack and reads back only the session. A
        // fresh start shows the crash screen when startIfCrashed reports one, and otherwise opens
        // the start page.
        if (savedInstanceState != null) {
            selectedSession = savedInstanceState.getParcelable("selected_session");
        } else if (!CrashActivity.startIfCrashed(this, REQUEST_CRASH)) {
            openStartPage();
        }
    }

    /**
     * A PDF that the app is asked to view is recognised; otherwise the welcome page opens.
     */
    private void openStartPage() {
        Intent intent = getIntent();
        // Only a VIEW intent that carries data counts as an opened PDF; any other start, such as
        // from the launcher, goes to the welcome page.
        if (Intent.ACTION_VIEW.equals(intent.getAction()) && intent.getData() != null) {
            showFragment(RecognitionFragment.newInstanceFromPdf(this, intent.getData()), "RecognitionFragment", true);
        } else {
            returnToStart();
        }
    }

    void showFragment(Fragment fragment, String tag, boolean clearHistory) {
        FragmentManager fm = getSupportFragmentManager();
        if (clearHistory) {
            // Popping with a null name and INCLUSIVE empties the whole back stack, so the new page
            // becomes the only entry and Back then finishes the activity.
            fm.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        // The tag doubles as the back-stack entry name, which showSession pops by and the bottom
        // bar reads.
        fm.beginTransaction().replace(R.id.content, fragment, tag).addToBackStack(tag).commit();
    }

    void returnToStart() {
        // Runs the runnable at once; onActivityResult posts the same runnable instead.
        new WelcomeRunnable(this).run();
    }

    void closeCurrent() {
        // Closing a page goes back to the start page, not to the previous page.
        returnToStart();
    }

    void showHelp() {
        showFragment(TipsFragment.newInstance(this), "TipsFragment", false);
    }

    void showMenu() {
        showFragment(AboutFragment.newInstance(this), "AboutFragment", false);
    }

    void showSettings() {
        showFragment(UpgradeFragment.newInstance(this), "UpgradeFragment", false);
    }

    /**
     * A recognition page that has ended in the session leaves the back stack, so Back does not run
     * it again.
     */
    void showSession() {
        // Pops the newest RecognitionFragment entry and every entry above it; when no such entry
        // exists, nothing is popped.
        getSupportFragmentManager().popBackStackImmediate("RecognitionFragment", FragmentManager.POP_BACK_STACK_INCLUSIVE);
        // Precondition: selectedSession is set, since its MIDI file is read here.
        showFragment(PlaybackFragment.newInstance(this, selectedSession.getMidiFile()), "PlaybackFragment", false);
    }

    /**
     * Click handler of the bottom bar's send button (android:onClick in main.xml).
     */
    public void showSend(View view) {
        // Same precondition: selectedSession must be set, since it and its current name go to the
        // send page.
        showFragment(SendFragment.newInstance(this, selectedSession, selectedSession.getName()), "SendFragment", false);
    }

    /**
     * Only the latest session is kept until the app is unlocked.
     */
    boolean keepsOnlyLatestSession() {
        // isUnlocked gives a Boolean; null counts like false, so only true lifts the limit.
        Boolean unlocked = billingFragment.isUnlocked();
        return unlocked == null || !unlocked;
    }

    @Override
    public void onBackPressed() {
        // With one entry left, a pop would leave the content area empty, so the activity finishes
        // instead.
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            super.onBackPressed();
        } else {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Calling super lets the framework deliver results to fragments that started their own
        // requests.
        super.onActivityResult(requestCode, resultCode, data);
        // Pages change only after the activity has resumed, so each follow-up is posted.
        if (requestCode == REQUEST_CRASH) {
            handler.post(new WelcomeRunnable(this));
        } else if (requestCode == REQUEST_SESSION_MANAGER && resultCode == Activity.RESULT_OK) {
            // A cancelled session manager changes nothing; RESULT_OK carries the chosen session in
            // the session extra.
            handler.post(new SessionSelectRunnable(this, (SessionId) data.getParcelableExtra("session")));
        } else if (requestCode == REQUEST_PURCHASE) {
            // Any purchase result, including a cancel, leads to a refresh.
            handler.post(new DeferredRefreshRunnable(this));
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with the read in onCreate; a null session is stored as null.
        outState.putParcelable("selected_session", selectedSession);
    }

    // WelcomeListener

    public void onTiffsCreated(ArrayList<String> tiffPaths, ArrayList<String> grayTiffPaths) {
        // The recognition page stays on the stack under its tag until showSession pops it.
        showFragment(RecognitionFragment.newInstanceFromTiffs(this, tiffPaths, grayTiffPaths), "RecognitionFragment", false);
    }

    public void onFileOpened(String filePath) {
        showFragment(RecognitionFragment.newInstanceFromTiff(this, filePath), "RecognitionFragment", false);
    }

    public void openSessionManager() {
        // The answer comes back in onActivityResult under REQUEST_SESSION_MANAGER.
        startActivityForResult(new Intent(this, SessionManagerActivity.class), REQUEST_SESSION_MANAGER);
    }

    public void importPdf() {
        showFragment(PdfImportFragment.newInstance(this), "PdfImportFragment", false);
    }

    // RecognitionHost

    public void onRecognitionFinished(boolean recognitionSuccessful, SessionId session, boolean singleSource) {
        // Posted, not run at once, so the page change happens after the current callback returns.
        handler.post(new SessionSaveRunnable(this, recognitionSuccessful, session));
    }

    /**
     * getSettings, getBillingFragment and getSession all return the same billing fragment.
     */
    public BillingFragment getSettings() {
        return billingFragment;
    }

    /**
     * The recognition page always follows the progress here.
     */
    public boolean isSingleSource() {
        return true;
    }

    // BillingListener, BillingProvider, UpgradeListener

    public void onPurchaseIntent(PendingIntent intent) {
        // A null intent is ignored without any message.
        if (intent != null) {
            try {
                // The purchase flow's result returns to onActivityResult as REQUEST_PURCHASE; the
                // empty Intent and zero flags add nothing to the send.
                startIntentSenderForResult(intent.getIntentSender(), REQUEST_PURCHASE, new Intent(), 0, 0, 0);
            } catch (IntentSender.SendIntentException e) {
                ErrorLogger.logError(e, "purchase");
            }
        }
    }

    public void onUnlockStateChanged(boolean unlocked) {
        // Only the bottom bar is refreshed here; the unlocked value itself is not used.
        bottomBar.refresh();
    }

    public BillingFragment getBillingFragment() {
        return billingFragment;
    }

    public void onUnlockRequested() {
        billingFragment.requestPurchaseIntent();
    }

    // SendCallback

    public void onSessionChanged(SessionId session) {
        // The send page reports its session here, and it replaces the selected one.
        selectedSession = session;
    }

    // ReaderStatus

    public boolean isLoaded() {
        // True whenever a session is selected, whatever page is showing.
        return selectedSession != null;
    }

    public BillingFragment getSession() {
        return billingFragment;
    }
}

/*
 * Runnable that returns the activity to its welcome page: it clears the selected session, then
 * shows a new WelcomeFragment under the tag WelcomeFragment through showFragment.
 */
package com.pribetec.notereader;

/**
 * Display the initial (welcome) page.
 */
class WelcomeRunnable implements Runnable {
    final NoteReaderActivity owner;

    WelcomeRunnable(NoteReaderActivity activity) {
        owner = activity;
    }

    @Override
    public void run() {
        owner.selectedSession = null; // clear the selected session
        WelcomeFragment welcomeFragment = WelcomeFragment.newInstance(owner);
        owner.showFragment(welcomeFragment, "WelcomeFragment", true);
    }
}

/*
 * Runnable that, when run, has the activity's session re-check its unlock state through
 * refreshUnlockState.
 */
package com.pribetec.notereader;

class DeferredRefreshRunnable implements Runnable {
    final NoteReaderActivity owner;

    DeferredRefreshRunnable(NoteReaderActivity activity) {
        owner = activity;
    }

    @Override
    public void run() {
        owner.getSession().refreshUnlockState();
    }
}

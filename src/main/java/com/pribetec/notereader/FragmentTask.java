/*
 * Background task that a TaskFragment holds and runs; when it finishes on the UI thread, it
 * removes that fragment, found by the task's tag, from the current activity. TaskFragment sets the
 * activity on attach and clears it on detach, so subclasses must reach it through getActivity.
 */
package com.pribetec.notereader;

import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

/**
 * Task run from a TaskFragment; removes the tagged fragment when it is done.
 *
 */

public abstract class FragmentTask extends AsyncTask<Void, Void, Void> {

    public FragmentTask(String tag) {
        this.tag = tag;
    }

    String getTag() {
        return tag;
    }

    public void setActivity(FragmentActivity activity) {
        this.activity = activity;
    }

    /**
     * Needs an activity set; the lookup uses the same tag that TaskFragment.addToActivity added
     * the fragment under.
     */
    protected void removeTaggedFragment(Void result) {
        super.onPostExecute(result);
        FragmentManager fm = activity.getSupportFragmentManager();
        Fragment taskFragment = fm.findFragmentByTag(tag);
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.remove(taskFragment);
        transaction.commit();
    }

    public FragmentActivity getActivity() {
        return activity;
    }

    @Override
    protected void onPostExecute(Void result) {
        removeTaggedFragment(result);
    }

    private final String tag;
    private FragmentActivity activity;

}

/*
 * Headless fragment that keeps a FragmentTask alive across activity recreation. It is retained,
 * starts the task in onCreate, and points the task at whichever activity it is attached to, so the
 * task's end can remove this fragment by its tag.
 */
package com.pribetec.notereader;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

public class TaskFragment extends Fragment {

    public static TaskFragment newInstance(Context context, FragmentTask task) {
        TaskFragment taskFragment = (TaskFragment)instantiate(context, TaskFragment.class.getName());
        taskFragment.task = task;
        return taskFragment;
    }

    FragmentTask getTask() {
        return task;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        task.setActivity((FragmentActivity)activity);
    }

    void addToActivity(FragmentActivity activity) {
        activity.getSupportFragmentManager().beginTransaction().add(this, getTask().getTag()).commit();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retention keeps onCreate from running again on recreation, so the task is executed only
        // once.
        this.setRetainInstance(true);
        task.execute();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        task.setActivity(null);
    }

    private FragmentTask task;

}

/*
 * Inflates the about layout and attaches a WebsiteClickListener, built with this fragment, to the
 * website view; openUrl starts a VIEW intent for the address it is given.
 */
package com.pribetec.notereader;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The about page, with a link to the web site.
 */
public class AboutFragment extends Fragment {

    /**
     * Created through Fragment.instantiate with no arguments, so this fragment has no argument
     * bundle.
     */
    public static AboutFragment newInstance(Context context) {
        return (AboutFragment)instantiate(context, AboutFragment.class.getName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.about, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Runs after onCreateView, so the inflated layout already holds the about_website view.
        view.findViewById(R.id.about_website).setOnClickListener(new WebsiteClickListener(this));
    }

    /**
     * Shows the page in an external browser.
     */
    void openUrl(String url) {
        // When no app can view the parsed address, startActivity throws ActivityNotFoundException,
        // and it reaches the caller.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}

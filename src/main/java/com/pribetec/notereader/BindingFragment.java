package com.pribetec.notereader;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * Each NoteReaderApp.bind made here is paired with the unbind below, following this fragment's
 * lifecycle.
 */
public class BindingFragment extends Fragment {

    // Binds when the fragment is created.
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NoteReaderApp.bind(getActivity(), NoteReaderApp.class);
    }

    // Unbinds again when the fragment goes away.
    @Override
    public void onDestroy() {
        super.onDestroy();
        NoteReaderApp.unbind();
    }

}

/*
 * Shows a form to name a recognition session and pick which of its output files to send and how.
 * The session and the typed name come from the arguments on first creation, or from saved state,
 * and are saved back so edits survive recreation. On send, a non-blank name is first written to
 * the session store and reported to the host through SendCallback; only then are the checked files
 * sent by email, Dropbox or Google Drive. For Google Drive, an uploader fragment is added by tag
 * and a posted GoogleDriveUploadRunnable later fetches it and passes it getSelectedFiles.
 */
package com.pribetec.notereader;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Send fragment lets the user send the results of the recognition.
 */
public class SendFragment extends Fragment {
    /**
     * These views are set only in onViewCreated, so sendFiles, getSelectedFiles and
     * onSaveInstanceState need the view to exist.
     */
    private EditText filenameField;
    private CheckBox tiffBox;
    private CheckBox enfBox;
    private CheckBox musicXmlBox;
    private CheckBox midiBox;
    private RadioGroup methodGroup;

    /**
     * Read from the "session_id" parcelable; updateSession replaces it with the equal entry from
     * the store, so the renamed object is the one kept.
     */
    private SessionId session;

    private SendCallback callback;

    /**
     * Create a new instance of SendFragment.
     *
     * @param context  the context
     * @param sessionId the session to export
     * @param fileName the share file name.
     * @return the new fragment
     */
    public static SendFragment newInstance(Context context,
                                           SessionId sessionId,
                                           String fileName) {
        Bundle args = new Bundle();
        args.putParcelable("session_id", sessionId);
        // With no name the key is absent, getString then returns null, and the filename field
        // starts empty.
        if (null != fileName) {
            args.putString("filename", fileName);
        }

        return (SendFragment) instantiate(context, SendFragment.class.getName(), args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.send, container, false);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        ErrorLogger.setLoggingEnabled(activity instanceof SendCallback);
        // The cast throws ClassCastException if the host activity does not implement SendCallback.
        callback = (SendCallback) activity;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        // Saved state wins over the arguments because onSaveInstanceState stores the current
        // session and the name as typed.
        Bundle args = null == savedInstanceState ? getArguments() : savedInstanceState;

        session = args.getParcelable("session_id");
        String sessionName = args.getString("filename");

        final Button send = (Button) view.findViewById(R.id.send_send);
        send.setOnClickListener(new SendClickListener(this));
        send.setEnabled(false);

        filenameField = (EditText) view.findViewById(R.id.send_filename);
        // The watcher is added before setText, so filling in the stored name enables send.
        filenameField.addTextChangedListener(new SendFilenameWatcher(this, send));
        if (!TextUtils.isEmpty(sessionName)) {
            filenameField.setText(sessionName);
        }

        tiffBox = (CheckBox) view.findViewById(R.id.send_tiff);
        enfBox = (CheckBox) view.findViewById(R.id.send_enf);
        musicXmlBox = (CheckBox) view.findViewById(R.id.send_musicxml);
        midiBox = (CheckBox) view.findViewById(R.id.send_midi);
        methodGroup = (RadioGroup) view.findViewById(R.id.send_method);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable("session_id", session);
        CharSequence sessionName = filenameField.getText();
        // An empty name is not saved, so after recreation the key is missing and the field stays
        // empty.
        if (!TextUtils.isEmpty(sessionName)) {
            outState.putString("filename", sessionName.toString());
        }

        super.onSaveInstanceState(outState);
    }

    final void sendFiles() {
        // A blank or whitespace-only name, such as "  " which trims to length 0, sends nothing and
        // leaves the stored session unchanged.
        if (0 == filenameField.getText().toString().trim().length()) {
            return;
        }

        // If the session is not in the store or the rename fails, nothing is sent.
        if (!updateSession()) {
            return;
        }

        // With no method checked this returns -1, which matches no branch, so the session is
        // renamed but no files go out.
        int checkedId = methodGroup.getCheckedRadioButtonId();
        if (checkedId == R.id.send_email) {
            sendByEmail();
        } else if (checkedId == R.id.send_dropbox) {
            sendByDropbox();
        } else if (checkedId == R.id.send_google_drive) {
            openGoogleDrive();
        }
    }

    private void openGoogleDrive() {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();

        // GoogleDriveUploadRunnable looks the fragment up by this same tag, so the two strings
        // must stay identical.
        final String UPLOAD_FRAGMENT_TAG = "GoogleDriveUpploaderFragment";
        GoogleDriveUploaderFragment uploaderFragment =
                (GoogleDriveUploaderFragment) fragmentManager.findFragmentByTag(UPLOAD_FRAGMENT_TAG);
        // An uploader fragment left from an earlier send is reused instead of adding a second one.
        if (null == uploaderFragment) {
            uploaderFragment = new GoogleDriveUploaderFragment();
            fragmentManager.beginTransaction().add(uploaderFragment, UPLOAD_FRAGMENT_TAG).commit();
        }

        // commit only schedules the add, so the lookup and upload are posted to run on a later
        // main-thread turn instead of being called here.
        getView().post(new GoogleDriveUploadRunnable(this));
    }

    /**
     * Reads the whole session list, finds the entry equal to the current session, renames it to
     * the typed name and writes the full list back. Returns true only when the entry is found and
     * the rename succeeds, in which case the host is told of the changed session.
     */
    private boolean updateSession() {
        boolean done = false;

        CharSequence sessionName = filenameField.getText();
        SessionStore sessionStore = SessionStore.getInstance(getActivity());
        ArrayList sessions = sessionStore.readSessions();
        int index = sessions.indexOf(session);

        if (-1 != index) {
            session = (SessionId) sessions.get(index);
            if (session.rename(sessionName.toString())) {
                // The whole list is rewritten so the new name is stored along with the other
                // sessions.
                sessionStore.writeSessions(sessions);
                ErrorLogger.setLoggingEnabled(callback != null);
                callback.onSessionChanged(session);
                done = true;
            }
        }

        return done;
    }

    private void sendByEmail() {

        Intent sendMultipleEmail =
                new Intent(Intent.ACTION_SEND_MULTIPLE);

        // This MIME type narrows the chooser to apps that handle email messages.
        sendMultipleEmail.setType("message/rfc822");
        sendMultipleEmail.putExtra(Intent.EXTRA_SUBJECT, getActivity().getString(R.string.send_your_files));

        AssetManager assetManager = getActivity().getAssets();
        String msgContent = null;
        try {
            msgContent = FileUtils.readStream(assetManager.open("email_files.html"));
        } catch (IOException e) {
            e.printStackTrace();
        }
        // If the asset cannot be read, msgContent stays null and the email goes out with
        // attachments but no body text.
        if (null != msgContent) {
            sendMultipleEmail.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(msgContent));
        }

        // Each selected file becomes a file Uri; with no boxes checked the stream list is empty.
        List fileList = getSelectedFiles();
        List streams = new ArrayList();
        for (Iterator i = fileList.iterator(); i.hasNext(); ) {
            File f = (File) i.next();
            streams.add(Uri.fromFile(f));
        }

        // The cast holds because streams was created as an ArrayList.
        sendMultipleEmail.putParcelableArrayListExtra(Intent.EXTRA_STREAM, (ArrayList) streams);

        try {
            startActivity(Intent.createChooser(
                    sendMultipleEmail,
                    getActivity().getString(R.string.send_email_prompt)
            ));
        } catch (ActivityNotFoundException ex) {
            // Shown when no app can take the email intent, instead of letting the exception
            // escape.
            Toast.makeText(getActivity(), R.string.send_email_no_clients, Toast.LENGTH_LONG).show();
        }
    }

    private void sendByDropbox() {
        // The Dropbox upload fragment receives the same file selection that email and Google Drive
        // use.
        DropboxUploadFragment dbxUploadFragment =
                DropboxUploadFragment.newInstance(getActivity(), getSelectedFiles());
        dbxUploadFragment.show(getActivity());
    }

    /**
     * Builds the list in a fixed order: tiff, enf, MusicXML, MIDI. For example, with the tiff and
     * MIDI boxes checked it returns [tiff, midi], and with none checked an empty list.
     * GoogleDriveUploadRunnable calls it as well, so the check boxes must already be set.
     */
    final List getSelectedFiles() {
        List fileList = new LinkedList();

        if (tiffBox.isChecked()) {
            fileList.add(session.getTiffFile());
        }
        if (enfBox.isChecked()) {
            fileList.add(session.getEnfFile());
        }
        if (musicXmlBox.isChecked()) {
            fileList.add(session.getMusicXmlFile());
        }
        if (midiBox.isChecked()) {
            fileList.add(session.getMidiFile());
        }

        return fileList;
    }
}

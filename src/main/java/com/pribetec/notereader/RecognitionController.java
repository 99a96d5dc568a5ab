package com.pribetec.notereader;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;

import com.pribetec.smartscore.AccessMode;
import com.pribetec.smartscore.ProgressListener;
import com.pribetec.smartscore.TiffImage;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.CyclicBarrier;

/**
 * Controller piloting the recognition process.
 */
public class RecognitionController implements ProgressListener {

    /**
     * Only one controller is tracked: each construction replaces it, and the UI reaches the
     * running task through getInstance.
     */
    private static RecognitionController instance;

    /**
     * Written on the recognition thread and read from the UI poll through the getters.
     */
    private volatile int progress;
    private volatile String statusMessage;
    private SessionId session;
    private boolean singleSource;
    private BillingFragment listener;
    /**
     * Set by RecognitionRunnable once runRecognition returns or throws, which is why it is
     * package-private. Being volatile, it also shows the UI the session written before it.
     */
    volatile boolean done;

    /**
     * Constructor for a recognition copying and converting a tiff file into the session.
     *
     * @param context  the context.
     * @param tiffPath the path of the tiff to recognize.
     * @param listener the callback object.
     */
    public RecognitionController(Context context,
                                 String tiffPath,
                                 BillingFragment listener) {
        this(context, tiffPath, null, null, listener);
    }

    /**
     * Constructor for a recognition converting a pdf file into the session.
     *
     * @param context the context.
     * @param pdfUri  the uri of the pdf to recognize.
     * @param listener the callback object.
     */
    public RecognitionController(Context context,
                                 Uri pdfUri,
                                 BillingFragment listener) {
        this(context, null, pdfUri, null, listener);
    }

    /**
     * Constructor for a recognition merging several tiff files into the session.
     *
     * @param context  the context.
     * @param tiffList the list of tiff paths to merge.
     * @param listener the callback object.
     */
    public RecognitionController(Context context,
                                 List tiffList,
                                 BillingFragment listener) {
        this(context, null, null, tiffList, listener);
    }

    private RecognitionController(Context context,
                                  String tiffPath,
                                  Uri pdfUri,
                                  List tiffList,
                                  BillingFragment listener) {
        ErrorLogger.setLoggingEnabled(null == instance);
        // Published before the worker thread starts, so the fragment's poll finds the controller
        // at once.
        instance = this;
        this.listener = listener;

        // make sure the app is initialized before starting the recognition in a separate thread
        NoteReaderApp.ensureInitialized(context, NoteReaderApp.class);
        // All conversion and recognition work runs off the calling thread, so the constructor
        // returns immediately.
        new Thread(new RecognitionRunnable(this, tiffPath, pdfUri, tiffList)).start();
    }

    /**
     * Exactly one source is used, checked in the order tiff path, pdf uri, list; when both of the
     * first two are null, the list branch is taken.
     */
    final void runRecognition(String tiffPath, Uri pdfUri, List tiffList) {
        if (null != tiffPath) {
            session = convertTiff(tiffPath);
            singleSource = true;
        } else if (null != pdfUri) {
            session = convertPdf(pdfUri);
            singleSource = true;
        } else {
            session = mergeTiffs(tiffList);
            singleSource = false;
        }

        // A null session, from a failed tiff copy, skips recognition; done is still set by the
        // runnable, and hasOutputFiles then reports false.
        if (null != session) {
            startRecognition();
        }
    }

    /**
     * Writes page 0 of each listed tiff into the session tiff and deletes each source file after
     * it is copied.
     */
    private SessionId mergeTiffs(List colorList) {
        progress = 0;

        SessionId id = createSession();

        String finalFile = id.getTiffFile().getAbsolutePath();
        TiffImage finalTiff = new TiffImage(finalFile, AccessMode.WRITE);

        for (int i = 0; i < colorList.size(); i++) {
            File tiffFile = new File((String) colorList.get(i));
            String colorPath = tiffFile.getAbsolutePath();
            TiffImage tiff = new TiffImage(colorPath, AccessMode.READ);
            Bitmap bitmap = tiff.readBitmap(0);
            tiff.close();
            ErrorLogger.setLoggingEnabled(bitmap != null);
            ErrorLogger.setLoggingEnabled(finalTiff.writeBitmap(bitmap, 0, false));
            bitmap.recycle();
            tiffFile.delete();
            // Percentage of files merged: with 3 files this gives 33, 66, then 100.
            progress = (int) (100.0 * (i + 1) / colorList.size());
        }

        finalTiff.close();

        progress = 100;

        return id;
    }

    /**
     * Copies every page of the tiff into the session; an unreadable page or any failed write makes
     * this return null.
     */
    private SessionId convertTiff(String tiffPath) {
        ErrorLogger.setLoggingEnabled(new File(tiffPath).exists());

        // Create the session.
        SessionId id = createSession();
        File sessionTiff = id.getTiffFile();

        // Copy the pages into the session's tiff file.

        TiffImage tiff = new TiffImage(tiffPath, AccessMode.READ);
        TiffImage recoTiff = new TiffImage(sessionTiff.getAbsolutePath(), AccessMode.WRITE);

        int i = 0;
        boolean ok = true;
        while (i < tiff.getImageCount()) {
            Bitmap bitmap = tiff.readBitmap(i);
            if (bitmap == null) {
                ok = false;
                break;
            }
            // With &=, one failed write fails the whole copy, while the remaining pages are still
            // copied.
            ok &= recoTiff.writeBitmap(bitmap, 0, true);
            bitmap.recycle();
            i++;
        }

        recoTiff.close();
        tiff.close();

        return ok ? id : null;
    }

    /**
     * Blocks this thread until the conversion callback reaches the same barrier; the session id is
     * returned whether or not the conversion succeeded.
     */
    private SessionId convertPdf(Uri pdfUri) {

        final NoteReaderApp app = NoteReaderApp.getApp();

        // Create the session.
        final SessionId id = createSession();
        final String tiffPath = id.getTiffFile().getAbsolutePath();

        // Convert the pdf into the session's tiff file.

        final WeakReference<String> tiffPathRef = new WeakReference<String>(tiffPath);
        // Two parties, this thread and the conversion callback; each await returns only once both
        // have arrived.
        final CyclicBarrier barrier = new CyclicBarrier(2);

        // The conversion is posted to its own looper thread, which the callback quits after the
        // barrier trips.
        HandlerThread thread = new HandlerThread("Pdf2TiffConversion");
        thread.start();
        new Handler(thread.getLooper()).post(
                new PdfConversionRunnable(this, app, pdfUri, tiffPathRef, barrier, thread));

        // Wait until the conversion has finished.
        try {
            barrier.await();
        } catch (Exception e) {
        }

        return id;
    }

    private SessionId createSession() {
        // A null unlock state counts as locked and selects the default folder.
        Boolean unlocked = listener.isUnlocked();
        boolean isUnlocked = unlocked != null && unlocked;

        Context context = NoteReaderApp.getApp().getContext();
        SessionStore sessionStore = SessionStore.getInstance(context);
        StoragePaths paths = StoragePaths.getInstance(context);
        int id = sessionStore.getSessionCounter();
        File folder = isUnlocked ? paths.getUnlockedFolder() : paths.getDefaultFolder();
        return new SessionId(id, folder);
    }

    private void startRecognition() {

        // Reset so the bar starts again from zero when recognition follows a merge that ended at
        // 100.
        progress = 0;

        NoteReaderApp.getApp()
                .recognize(session.getTiffFile().getAbsolutePath(), session.getEnfFile().getAbsolutePath(),
                        session.getMusicXmlFile().getAbsolutePath(), session.getMidiFile().getAbsolutePath(), this);
    }

    /**
     * Get the recognition status text. The result depends on the current progress of the
     * recognition task.
     *
     * @param context the context.
     * @return the status text.
     */
    public String getStatusText(Context context) {
        // A message from the engine takes precedence; before one arrives, the text depends on
        // whether a session exists yet.
        if (null != statusMessage) {
            return statusMessage;
        }
        return null == session ? context.getString(R.string.recognition_saving_tiff)
                : context.getString(R.string.recognition_in_progress);
    }

    @Override
    public void onPosition(int value) {
        progress = value;
    }

    @Override
    public void onMessage(String message) {
        statusMessage = message;
    }

    public static RecognitionController getInstance() {
        return instance;
    }

    /**
     * Clears the static slot no matter which controller is currently stored there.
     */
    public void clearInstance() {
        instance = null;
    }

    /**
     * Check if the processing is finished.
     *
     * @return {@code true} of the processing is finished, {@code false} otherwise.
     */
    public boolean isDone() {
        return done;
    }

    /**
     * Check if all output files exist. This method should be called after the processing
     * controlled by this object is finished.
     *
     * @return {@code true} if all output files exist.
     */
    public boolean hasOutputFiles() {
        // All three outputs must exist; the tiff is not checked.
        return null != session &&
                session.getEnfFile().exists() && session.getMusicXmlFile().exists() && session.getMidiFile().exists();
    }

    public SessionId getSession() {
        return session;
    }

    /**
     * Check if the recognition source is a single tiff file or a pdf.
     *
     * @return {@code true} for a single tiff file or a pdf, {@code false} for several tiff files.
     */
    public final boolean isSingleSource() {
        return singleSource;
    }

    /**
     * Get the current progress of the recognition task.
     *
     * @return the progress value.
     */
    public int getProgress() {
        return progress;
    }
}

/*
 * Covers importing PDFs: the explanation page reached from the welcome page, and a PDF opened with
 * an ACTION_VIEW intent. A converter installed before each test turns the PDF into a TIFF. The app
 * then either recognises it and shows playback, or shows the failure toast and stays on the
 * welcome page. view() stores the activity in the base class's controller, so closeApp tears it
 * down after the test.
 */
package com.pribetec.notereader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.webkit.WebView;

import com.pribetec.pdf2tiffconverter.ConverterStandIn;

import java.io.File;
import java.io.FileOutputStream;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PdfImportTest extends AppTestBase {

    @Before
    public void installConverter() {
        // Installed before each test so that a viewed PDF can be converted.
        ConverterStandIn.install(RuntimeEnvironment.getApplication());
    }

    @Test
    public void theImportPageExplainsAndOkGoesBack() {
        NoteReaderActivity activity = startApp();
        activity.findViewById(R.id.welcome_pdf_import).performClick();
        idle();
        assertTrue(top(activity) instanceof PdfImportFragment);
        assertEquals("file:///android_asset/pdf_import.html",
                shadowOf((WebView) activity.findViewById(R.id.tips_view)).getLastLoadedUrl());
        activity.findViewById(R.id.ok).performClick();
        idle();
        assertTrue(top(activity) instanceof WelcomeFragment);
    }

    @Test
    public void aViewedPdfIsConvertedAndRecognisedIntoASession() throws Exception {
        File pdf = new File(Environment.getExternalStorageDirectory(), "score.pdf");
        try (PDDocument document = new PDDocument()) {
            for (int p = 0; p < 2; p++) {
                PDPage page = new PDPage();
                document.addPage(page);
                try (PDPageContentStream content = new PDPageContentStream(document, page)) {
                    // Each page gets one filled band, 200 points lower on the second page, so the
                    // two pages differ.
                    content.addRect(50, 500 - 200 * p, 500, 20);
                    content.fill();
                }
            }
            document.save(pdf);
        }
        NoteReaderActivity activity = view(Uri.fromFile(pdf));

        waitUntil(() -> top(activity) instanceof PlaybackFragment);
        assertEquals(activity.getString(R.string.recognition_success), ShadowToast.getTextOfLatestToast());
        // Both PDF pages end up in the session's TIFF, and the file PdfProvider points to no
        // longer exists afterwards.
        assertEquals(2, pageCount(activity.selectedSession.getTiffFile()));
        assertFalse(PdfProvider.getPdfFile(activity).exists());
    }

    @Test
    public void aFileThatIsNotAPdfOrCannotBeReadEndsInTheFailureMessage() throws Exception {
        File notPdf = new File(Environment.getExternalStorageDirectory(), "letter.pdf");
        try (FileOutputStream out = new FileOutputStream(notPdf)) {
            out.write("Dear reader".getBytes());
        }
        // gone.pdf is never written, so the second round covers a file that cannot be read.
        File gone = new File(notPdf.getParentFile(), "gone.pdf");
        for (File file : new File[] {notPdf, gone}) {
            // Each round starts a new activity, so the one from the previous round is torn down
            // first.
            if (controller != null) controller.pause().stop().destroy();
            // The count taken beforehand makes the wait end on this round's toast rather than on a
            // toast from the previous round.
            int toasts = ShadowToast.shownToastCount();
            NoteReaderActivity activity = view(Uri.fromFile(file));

            waitUntil(() -> ShadowToast.shownToastCount() > toasts);
            idle();
            assertEquals(activity.getString(R.string.recognition_failure), ShadowToast.getTextOfLatestToast());
            assertTrue(top(activity) instanceof WelcomeFragment);
        }
    }

    private NoteReaderActivity view(Uri pdf) {
        // The MIME type marks the view request as a PDF.
        Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(pdf, "application/pdf");
        controller = Robolectric.buildActivity(NoteReaderActivity.class, intent).setup();
        return controller.get();
    }
}

/*
 * STAND-IN for the PDF-to-TIFF converter app, another program that can't be had here. It answers
 * the request that a bound client sends through a Messenger (the PDF's content Uri under "PDF"):
 * it reads the PDF through the client's provider, renders each page with PDFBox into one multi-page
 * TIFF served by TiffProvider at tiff/0, and replies arg1 = 1, or 0 when the PDF can't be read.
 * install() makes it known to Robolectric as the service of com.pribetec.pdf2tiffconverter.ACTION.
 */
package com.pribetec.pdf2tiffconverter;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import java.awt.image.BufferedImage;
import java.io.InputStream;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.rendering.ImageType;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

public class ConverterStandIn extends Handler {
    private final Context context;

    private ConverterStandIn(Context context) {
        super(Looper.getMainLooper());
        this.context = context;
    }

    public static void install(Application application) {
        Messenger service = new Messenger(new ConverterStandIn(application));
        Shadows.shadowOf(application).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.pribetec.pdf2tiffconverter.ACTION").setPackage("com.pribetec.pdf2tiffconverter"),
                new ComponentName("com.pribetec.pdf2tiffconverter", "com.pribetec.pdf2tiffconverter.ConverterService"),
                service.getBinder());
        // As on a device, unbinding doesn't call the client's onServiceDisconnected.
        Shadows.shadowOf(application).setUnbindServiceCallsOnServiceDisconnected(false);
        Robolectric.setupContentProvider(TiffProvider.class, "com.pribetec.pdf2tiffconverter.tiffprovider");
    }

    @Override
    public void handleMessage(Message request) {
        boolean converted = convert(Uri.parse(request.getData().getString("PDF")));
        try {
            request.replyTo.send(Message.obtain(null, 0, converted ? 1 : 0, 0));
        } catch (RemoteException e) {
            // The client is gone.
        }
    }

    private boolean convert(Uri pdf) {
        try (InputStream in = context.getContentResolver().openInputStream(pdf);
             PDDocument document = Loader.loadPDF(in.readAllBytes());
             ImageOutputStream out = ImageIO.createImageOutputStream(TiffProvider.tiffFile(context))) {
            ImageWriter writer = ImageIO.getImageWritersByFormatName("tiff").next();
            writer.setOutput(out);
            writer.prepareWriteSequence(null);
            PDFRenderer renderer = new PDFRenderer(document);
            for (int page = 0; page < document.getNumberOfPages(); page++) {
                BufferedImage image = renderer.renderImageWithDPI(page, 100, ImageType.RGB);
                writer.writeToSequence(new IIOImage(image, null, null), null);
            }
            writer.endWriteSequence();
            writer.dispose();
            return document.getNumberOfPages() > 0;
        } catch (Exception e) {
            TiffProvider.tiffFile(context).delete();
            return false;
        }
    }
}

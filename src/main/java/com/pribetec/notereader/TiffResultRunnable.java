/*
 * Posted by WelcomeFragment so the TIFF and gray TIFF path lists returned from the capture
 * activity reach its listener on the UI thread.
 */
package com.pribetec.notereader;

import java.util.ArrayList;

class TiffResultRunnable implements Runnable {

    TiffResultRunnable(WelcomeFragment fragment, ArrayList<String> tiffList, ArrayList<String> grayList) {
        this.fragment = fragment;
        this.tiffPaths = tiffList;
        this.grayTiffPaths = grayList;
    }

    @Override
    public void run() {
        fragment.listener.onTiffsCreated(tiffPaths, grayTiffPaths);
    }

    final WelcomeFragment fragment;
    private final ArrayList<String> tiffPaths;
    private final ArrayList<String> grayTiffPaths;

}

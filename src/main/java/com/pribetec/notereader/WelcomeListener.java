/*
 * What WelcomeFragment's host activity must do with capture and file results and with the other
 * buttons.
 */
package com.pribetec.notereader;

import java.util.ArrayList;

public interface WelcomeListener {

    public void onTiffsCreated(ArrayList<String> tiffPaths, ArrayList<String> grayTiffPaths);

    public void onFileOpened(String filePath);

    public void openSessionManager();

    public void importPdf();

}

package com.pribetec.notereader;

import android.app.ProgressDialog;
import android.graphics.Bitmap;

import com.pribetec.smartscore.AccessMode;
import com.pribetec.smartscore.TiffImage;

import java.io.File;
import java.util.Date;

/*
 * Task for saving a pair of images with progress indication
 */
class ImageSaveTask extends FragmentTask
{
	// The camera fragment to save the images for
	final CameraFragment cameraFragment;
    private byte[] imageData;
	// File for color image
	public File colorFile;
	// File for gray image
	public File grayFile;
	// Quality setting passed to the TIFF writer
	public final int quality;
	
	/*
	 * Create the save task for a camera fragment
	 */
	public ImageSaveTask(CameraFragment fragment, byte[] imgData, int jpegQuality)
	{
		super("AsyncProcessImage");
		cameraFragment = fragment;
		quality = jpegQuality;
    	// Preserve image data
        imageData = imgData;
		// Create and show a progress indicator
		ProgressDialogFragment progress = ProgressDialogFragment.newInstance(cameraFragment.getActivity(), cameraFragment.getString(R.string.camera_progress_title), cameraFragment.getString(R.string.please_wait), false, ProgressDialog.STYLE_SPINNER);
		DialogHelper.showProgress(cameraFragment.getActivity(), progress);
	}

	/*
	 * Save color and gray versions of the image in background
	 */
	protected Void saveImages(Void... params)
	{
		TempFileManager tempFiles = NoteReaderApp.getApp().getDataStore();
		// Generate unique file path
		String fileName = Long.toString(new Date().getTime());
		String grayName = fileName + "-gray";
		// Create file for color image
		colorFile = tempFiles.createTempFile(fileName + ".tiff");
		// Create file for gray image
		grayFile = tempFiles.createTempFile(grayName);
		TiffImage tiff = null;
		try {
			// Decode the image
			Bitmap image = CameraFragment.decodeImage(imageData);
			// Save full color version
        	tiff = new TiffImage(colorFile.getAbsolutePath(), AccessMode.WRITE);
			tiff.writeBitmap(image, quality, true);
			tiff.close();
			// Save gray version
			tiff = new TiffImage(grayFile.getAbsolutePath(), AccessMode.WRITE);
			tiff.writeBitmap(image, quality, false);
			tiff.close();
		} catch (Throwable e) {
			// The image being written is closed; closing one that is closed already does nothing
			if (tiff != null) tiff.close();
			colorFile = null;
			grayFile = null;
		}
		return null;
	}

	/*
	 * Save the images in background
	 */
	@Override
	protected Void doInBackground(Void... params)
	{
		return saveImages(params);
	}
	
	/*
	 * Called after the save is complete
	 */
	@Override
	protected void removeTaggedFragment(Void result)
	{
		// Get the camera fragment in main activity
		CameraFragment fragment = (CameraFragment) getActivity().getSupportFragmentManager().findFragmentByTag("CameraFragment");
    	// Pass the saved images to the fragment
    	fragment.onImageCaptured(colorFile, grayFile);
    	// Task is no longer running
    	super.removeTaggedFragment(result);
	}
}

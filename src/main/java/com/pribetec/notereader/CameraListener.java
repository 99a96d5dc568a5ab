package com.pribetec.notereader;

/*
 * Interface for the camera fragment to communicate with its owner
 */
public interface CameraListener
{
	/*
	 * Get indication whether the preview surface is being shown or not
	 */
	public boolean isPreviewShowing();
	/*
	 * Show the preview of the pictures taken, from the first
	 */
	public void showFirstPreview();
	/*
	 * Finish taking pictures
	 */
	public void finishCapture();
	/*
	 * Apply paths for the images that were saved
	 */
	public void onImagesSaved(String colorPath, String grayPath);	
}

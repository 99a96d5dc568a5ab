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
	 * Set the camera or reset it
	 */
	public void resetCamera();
	/*
	 * Release the camera while not needed
	 */
	public void releaseCamera();
	/*
	 * Apply paths for the images that were saved
	 */
	public void onImagesSaved(String colorPath, String grayPath);	
}

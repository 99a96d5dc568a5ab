package com.pribetec.notereader;

import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.os.AsyncTask;

/*
 * Asynchronous task for opening the camera and setting its parameters
 */
class CameraOpenTask extends AsyncTask<Void, Void, Void>
{
	// The camera fragment to open the camera at
	final CameraFragment fragment;
	
	/*
	 * Create the open task for a camera fragment
	 */
	CameraOpenTask(CameraFragment fragment)
	{
		this.fragment = fragment;
	}
	
	/*
	 * Find the best picture size to use from all sizes supported by the camera.
	 * Sizes with an aspect ratio between 1.25 and 1.4 (such as 4:3) are preferred,
	 * among them the one closest to 2560x1920 pixels is chosen.
	 */
	private Camera.Size chooseBestPictureSize(Camera.Parameters parameters)
	{
		Camera.Size defaultSize = null;
		Camera.Size bestSize = null;
		int best4_3Diff = 0;
		int bestDiff = 0;
		int optimalSize = 2560 * 1920;
		int size, diff;
		// Process the options
		for (Camera.Size option : parameters.getSupportedPictureSizes())
		{
			float ratio = (float)option.width / (float)option.height;
			size = option.width * option.height;
			diff = size - optimalSize;
			diff = (diff < 0 ? -diff : diff);
			
			// First preference is for ratios around 4:3
			if (ratio >= 1.25 && ratio <= 1.4)
			{
				if (bestSize == null || diff < best4_3Diff)
				{
					best4_3Diff = diff;
					bestSize = option;
				}
			}
			else
			{
				if (defaultSize == null || diff < bestDiff)
				{
					bestDiff = diff;
					defaultSize = option;
				}
			}
		}
		// Return the best available one. Prefer aspect ratio around 4:3
		return bestSize != null ? bestSize : defaultSize;
	}
	
	/*
	 * Perform the open request
	 */
	@Override
	protected Void doInBackground(Void... params)
	{
		try {
			// Open the camera
			fragment.camera = Camera.open();
			// Get the default parameters
			Camera.Parameters parameters = fragment.camera.getParameters();
			// Set output format
			parameters.setPictureFormat(ImageFormat.JPEG);
			parameters.setJpegQuality(100);

			// Use auto focus mode
			parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
			// Choose best picture size
			Camera.Size size = chooseBestPictureSize(parameters);
			
			// Set chosen picture size
			parameters.setPictureSize(size.width, size.height);
			// Set the parameters back
			fragment.camera.setParameters(parameters);
			// Apply flash mode
			fragment.setFlash(fragment.flashOn);
		}
		catch (Throwable t) {
			ErrorLogger.logError(t, "Cannot open camera");
		}
		return null;
	}
	
	/*
	 * Called after the open request is complete
	 */
	protected void onOpenFinished(Void result)
	{
		// Task is no longer running
    	fragment.asyncTaskRunning = false;
    	// Update button states
    	fragment.updateButtons();
    	// Start the preview if we are visible
    	if (fragment.callbacks.isPreviewShowing()) fragment.startPreview();
    	// Release the camera if we are not visible
    	else fragment.releaseCamera();
	}

	/*
	 * Called after the open request is complete
	 */
	@Override
	protected void onPostExecute(Void result)
	{
		onOpenFinished(result);
	}
}

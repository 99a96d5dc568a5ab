package com.pribetec.notereader;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.WindowManager;

import java.util.ArrayList;

/**
 * Wrapper activity to manage TIFF data.
 */
public class CameraActivity extends FragmentActivity
		implements PreviewListener, CameraListener {

	// Paths to TIFF files.
	private ArrayList tiffPaths = new ArrayList();
	/**
	 * Kept parallel with tiffPaths: entry i of each list belongs to the same capture.
	 */
	private ArrayList grayTiffPaths = new ArrayList();
	private final String EXTRA_TIFF_PATHS =
			"tiff_paths";
	private final String EXTRA_GRAY_TIFF_PATHS =
			"gray_tiff_paths";
	
	/**
	 * True while the activity is resumed.
	 */
	@Override
	public boolean isPreviewShowing() {
		return resumed;
	}
	
	/**
	 * Cleared before super.onPause() and set after super.onResume(), so it is true only while
	 * fully resumed.
	 */
	private boolean resumed;
	
	/**
	 * Sync local data from the preview.
	 */
	private void syncFromPreview() {
		// Get the preview fragment (if it is showing)
		Fragment fragment = getSupportFragmentManager().findFragmentByTag("PreviewFragment");
		if (fragment != null) {
			// Get the TIFF images from the fragment.
			PreviewFragment previewFragment = (PreviewFragment) fragment;
			// The preview's lists replace the local ones, so changes made in the preview carry
			// into the camera arguments, saved state and result.
			tiffPaths = previewFragment.getTiffPaths();
			grayTiffPaths = previewFragment.getGrayTiffPaths();
		}
	}
	
	/**
	 * Show the camera fragment.
	 */
	@Override
	public void startCapture() {
		// Sync local data.
		syncFromPreview();
		
		// Create a new instance of CameraFragment
        android.support.v4.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        
        // Arguments to camera fragment.
		Bundle arguments = new Bundle();
		// True once at least one image has been captured.
		arguments.putBoolean("image_available",
				!tiffPaths.isEmpty());

        Fragment fragment = Fragment.instantiate(this,
        		CameraFragment.class.getName(), arguments);
        		
        // Replace the content with the fragment.
        transaction.replace(R.id.content, fragment, "CameraFragment");
        transaction.commit();
	}

	/**
	 * Called when a new image is added.
	 */
	@Override
	public void onImagesSaved(String tiffPath, String grayTiffPath) {
		tiffPaths.add(tiffPath);
		grayTiffPaths.add(grayTiffPath);
		// Logging stays enabled only while both path lists have the same length.
		ErrorLogger.setLoggingEnabled(
				tiffPaths.size() == grayTiffPaths.size());
		// Opens the preview on the newest image; after the third capture the page index is 2.
		showPreview(tiffPaths.size() - 1);
	}
	
	/**
	 * Show a preview of the camera picture.
	 * @param index The view pager index.
	 */
	private void showPreview(int index) {
		Bundle arguments = new Bundle();
		arguments.putStringArrayList(EXTRA_TIFF_PATHS,
				tiffPaths);
		arguments.putStringArrayList(EXTRA_GRAY_TIFF_PATHS,
				grayTiffPaths);
		// View pager index.
		arguments.putInt("page_index", index);
		
		// Create the preview fragment and add it to the container.
		android.support.v4.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Fragment fragment = Fragment.instantiate(this,
        		PreviewFragment.class.getName(), arguments);
		transaction.replace(R.id.content, fragment, "PreviewFragment");
        transaction.commit();
	}
	
	/**
	 * Show the preview page from the first image.
	 */
	@Override
	public void showFirstPreview() {
		// Reset the ViewPager.
		showPreview(0);
	}

	/**
	 * Finish with Activity Result OK.
	 */
	@Override
	public void finishCapture() {
		finishWithResult(Activity.RESULT_OK);
	}

	/**
	 * RESULT_OK with no images is downgraded to RESULT_CANCELED, so a caller never receives an OK
	 * result with empty path lists.
	 */
	private void finishWithResult(int resultCode) {
		// Sync data from the preview fragment.
		if (resultCode == Activity.RESULT_OK) {
			// Sync local data.
			syncFromPreview();
			
			// Update the result if there are any TIFF data.
			if (!tiffPaths.isEmpty()) {
				Intent resultData = new Intent();
				resultData.putStringArrayListExtra(EXTRA_TIFF_PATHS,
						tiffPaths);
				resultData.putStringArrayListExtra(EXTRA_GRAY_TIFF_PATHS,
						grayTiffPaths);
				setResult(Activity.RESULT_OK, resultData);
				finish();
				return;
			}
		}
		
		// Cancelled, or no TIFF data.
		setResult(Activity.RESULT_CANCELED);
		finish();
	}

	/**
	 * Called from the preview page.
	 */
	@Override
	public void onFinish() {
		finishWithResult(Activity.RESULT_OK);
	}
	
	@SuppressLint("NewApi")
	@Override
	public boolean navigateUpTo(Intent upIntent) {
		// Going up keeps the captured images, while back discards them.
		finishWithResult(Activity.RESULT_OK);
		return true;
	}
	
	@Override
	public void onBackPressed() {
		finishWithResult(Activity.RESULT_CANCELED);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Don't show the status bar.
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// Set the main content view.
		setContentView(R.layout.camera_container);
		
		// Add the CameraFragment if there is no savedInstanceState.
		if (savedInstanceState == null) {
	        // Create a new instance of CameraFragment
	        android.support.v4.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
	        // Only on a fresh start; after recreation the fragment manager restores the existing
	        // fragment, and adding another would stack a duplicate.
	        Fragment fragment = Fragment.instantiate(this, CameraFragment.class.getName());
	        // Add the fragment to the content view.
	        transaction.add(R.id.content, fragment, "CameraFragment");
	        transaction.commit();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		// The back key is consumed here and cancels, so the default back handling never runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finishWithResult(Activity.RESULT_CANCELED);
			result = true;
		}
		else
			result = super.onKeyDown(keyCode, event);
		return result;
	}
	
	@Override
	public void onPause() {
		// Remember we are paused.
		resumed = false;
		super.onPause();
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if (savedInstanceState != null) {
			// Both keys are always written by onSaveInstanceState, so both lists are restored
			// together.
			tiffPaths = savedInstanceState.getStringArrayList(
					EXTRA_TIFF_PATHS);
			grayTiffPaths = savedInstanceState.getStringArrayList(
					EXTRA_GRAY_TIFF_PATHS);
			ErrorLogger.setLoggingEnabled(
					tiffPaths.size() == grayTiffPaths.size());
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		resumed = true;
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Saved before super so the lists go into the same bundle the fragments are saved with.
		outState.putStringArrayList(EXTRA_TIFF_PATHS, tiffPaths);
		outState.putStringArrayList(EXTRA_GRAY_TIFF_PATHS, grayTiffPaths);
		super.onSaveInstanceState(outState);
	}
}

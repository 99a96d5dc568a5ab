/*
 * Shows captured pages one at a time as scaled TIFF bitmaps and lets the user step through them or
 * delete one. onViewCreated takes two parallel path lists and a current index from the arguments
 * or saved state, and onSaveInstanceState writes them back under the same keys. Each page change
 * first moves pageIndex, then showPage redraws and updateButtons enables previous and next only
 * where such a page exists. Requests to capture again or to finish go to the host activity, which
 * onAttach casts to PreviewListener.
 */
package com.pribetec.notereader;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.pribetec.smartscore.AccessMode;
import com.pribetec.smartscore.TiffImage;

import java.util.ArrayList;

/**
 * Display the current page as an image.  Enable deletion of the current
 * page.  Enable navigation to the next or previous page, when available.
 */
public class PreviewFragment extends Fragment {
	private int pageIndex;
	/**
	 * Parallel lists: entry i of each belongs to page i, so deletePage removes the same index from
	 * both.
	 */
	private ArrayList tiffPaths, grayTiffPaths;
	private ImageView previewImage;
	private ImageButton previousButton, nextButton;
	PreviewListener host;
	
	/**
	 * Has no bounds check of its own; it relies on updateButtons enabling the next button only
	 * when another page follows.
	 */
	final void nextPage() {
		++pageIndex;
		showPage();
		updateButtons();
	}

	final void deletePage() {
		tiffPaths.remove(pageIndex);
		grayTiffPaths.remove(pageIndex);
		if (!tiffPaths.isEmpty()) {
			// When the last page was the one removed, the index steps back: with 3 pages at index
			// 2, removal leaves size 2, so the index becomes 1.
			if (pageIndex == tiffPaths.size())
				--pageIndex;
			showPage();
			updateButtons();
		}
		else {
			host.startCapture(); // resume image capture if all pages have been deleted
		}
	}

	/**
	 * Uses the image view's current width and height, which are zero until the view has been laid
	 * out.
	 */
	final void showPage() {
		// Open the current page's TIFF image.
		TiffImage tiff = new TiffImage((String)tiffPaths.get(pageIndex), AccessMode.READ);
		
		// Scale the page to fit the preview image.
		int w = previewImage.getWidth();
		int h = previewImage.getHeight();
		// Only image 0 of the file is read; when no bitmap comes back, the previous image stays on
		// screen.
		Bitmap bitmap = tiff.readScaledBitmap(0, w, h);
		tiff.close();
		if (bitmap != null)
			previewImage.setImageBitmap(bitmap);
	}

	/**
	 * Example: with 3 pages, index 0 enables only next, index 1 enables both, and index 2 enables
	 * only previous.
	 */
	final void updateButtons() {
		previousButton.setEnabled(pageIndex > 0);
		nextButton.setEnabled(pageIndex + 1 < tiffPaths.size());
	}

	/**
	 * Mirrors nextPage and relies on the previous button being enabled only when pageIndex is
	 * above 0.
	 */
	final void previousPage() {
		--pageIndex;
		showPage();
		updateButtons();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.preview, container, false);
	}

	public ArrayList getTiffPaths() {
		return tiffPaths;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity must implement PreviewListener, or attach throws
		// ClassCastException.
		host = (PreviewListener)activity;
	}

	@Override
	public void onViewCreated(View root, Bundle savedInstanceState) {
		// Saved state takes precedence over arguments; both are read with the keys that
		// onSaveInstanceState writes.
		Bundle args = savedInstanceState == null ? getArguments() : savedInstanceState;
		if (args != null) {
			tiffPaths = args.getStringArrayList("tiff_paths");
			grayTiffPaths = args.getStringArrayList("gray_tiff_paths");
			// ErrorLogger logging is enabled only when both path lists have the same length.
			ErrorLogger.setLoggingEnabled(tiffPaths.size() == grayTiffPaths.size());
			// Bundle.getInt yields 0 when the key is absent, so the preview then starts at the
			// first page.
			pageIndex = args.getInt("page_index");
		}
		
		// Find UI components.
		previewImage = (ImageView)root.findViewById(R.id.preview_image);

		ImageButton finishedButton = (ImageButton)root.findViewById(R.id.preview_finished);
		finishedButton.setOnClickListener(new PreviewFinishedListener(this));

		ImageButton cameraButton = (ImageButton)root.findViewById(R.id.preview_camera);
		cameraButton.setOnClickListener(new PreviewCameraListener(this));

		previousButton = (ImageButton)root.findViewById(R.id.preview_previous_page);
		previousButton.setOnClickListener(new PreviousPageClickListener(this));

		nextButton = (ImageButton)root.findViewById(R.id.preview_next_page);
		nextButton.setOnClickListener(new NextPageClickListener(this));

		ImageButton deleteButton = (ImageButton)root.findViewById(R.id.preview_delete_page);
		deleteButton.setOnClickListener(new DeletePageClickListener(this));
		// The first page is displayed by a runnable queued on the image view, so it runs after
		// onViewCreated has returned.
		previewImage.post(new InitialPageRunnable(this));
	}

	public ArrayList getGrayTiffPaths() {
		return grayTiffPaths;
	}


	/**
	 * Save the current preview data in outState.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Writes the same keys onViewCreated reads back, so the page lists and position survive
		// re-creation.
		outState.putStringArrayList("tiff_paths", tiffPaths);
		outState.putStringArrayList("gray_tiff_paths", grayTiffPaths);
		outState.putInt("page_index", pageIndex);
		super.onSaveInstanceState(outState);
	}
}

package com.pribetec.notereader;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.Toast;

import java.io.File;

/**
 * Camera screen. The host activity must implement CameraListener, or the cast on attach throws
 * ClassCastException.
 */
public class CameraFragment extends Fragment {

    private ImageButton previewButton;
    private ImageButton flashButton;
    private ImageButton triggerButton;
    private boolean imageAvailable;
    Camera camera;
    /**
     * This default is replaced by the stored "flash" preference once the view is created.
     */
    boolean flashOn = true;
    /**
     * True while the camera is opening or a captured image is being saved. It blocks a second open
     * or capture in the meantime.
     */
    boolean asyncTaskRunning;
    CameraListener callbacks;

    /**
     * The preview stops before release, and the field is then nulled, so every other method sees
     * no camera and does nothing.
     */
    final void releaseCamera() {
        if (camera != null) {
            stopPreview();
            camera.release();
            camera = null;
        }
    }

    /**
     * A failure while attaching the surface or setting size and orientation is only printed. The
     * preview is still started afterwards.
     */
    final void startPreview() {
        if (camera != null) {
            try {
                SurfaceView surfaceView = (SurfaceView)getView().findViewById(R.id.camera_surface);
                camera.setPreviewDisplay(surfaceView.getHolder());
                int surfaceWidth = surfaceView.getWidth();
                int surfaceHeight = surfaceView.getHeight();
                Camera.Parameters parameters = camera.getParameters();
                // The camera takes only a preview size it supports: the one nearest the surface's
                // size in pixels.
                Camera.Size size = parameters.getSupportedPreviewSizes().get(0);
                for (Camera.Size option : parameters.getSupportedPreviewSizes()) {
                    if (Math.abs(option.width * option.height - surfaceWidth * surfaceHeight) < Math.abs(size.width * size.height - surfaceWidth * surfaceHeight)) {
                        size = option;
                    }
                }
                parameters.setPreviewSize(size.width, size.height);
                camera.setParameters(parameters);
                camera.setDisplayOrientation(getDisplayRotation());
            } catch (Throwable t) {
                t.printStackTrace();
            }
            camera.startPreview();
        }
    }

    private void stopPreview() {
        if (camera != null) {
            camera.stopPreview();
        }
    }

    /**
     * This does nothing without a camera or while a task runs. The picture itself is taken in the
     * autofocus callback.
     */
    final void focusAndCapture() {
        if (camera != null && !asyncTaskRunning) {
            updateButtons();
            camera.autoFocus(new AutoFocusListener(this));
        }
    }

    /**
     * Flash and trigger are usable only with an open camera and no running task. The preview
     * button depends only on whether an image is available.
     */
    final void updateButtons() {
        boolean isActionOK = camera != null && !asyncTaskRunning;
        flashButton.setEnabled(isActionOK);
        flashButton.setImageResource(flashOn ? R.drawable.flash_on : R.drawable.flash_off);
        triggerButton.setEnabled(isActionOK);
        previewButton.setEnabled(imageAvailable);
    }

    /**
     * Orientation comes from the surface shape, not the device rotation. A 1280x720 surface gives
     * 0 degrees; 720x1280 gives 90.
     */
    final int getDisplayRotation() {
        SurfaceView surfaceView = (SurfaceView)getView().findViewById(R.id.camera_surface);
        int rotation;
        if (surfaceView.getWidth() > surfaceView.getHeight()) {
            rotation = 0;   //Landscape
        } else {
            rotation = 90;  //Portrait
        }
        return rotation;
    }

    /**
     * Does nothing without a camera, or with one that lacks the mode (a camera without a flash has
     * none). The parameters are read, changed and written back as a whole.
     */
    void setFlash(boolean isFlash) {
        if (camera != null) {
            Camera.Parameters parameters = camera.getParameters();
            String mode = isFlash ? Camera.Parameters.FLASH_MODE_ON : Camera.Parameters.FLASH_MODE_OFF;
            if (parameters.getSupportedFlashModes() != null && parameters.getSupportedFlashModes().contains(mode)) {
                parameters.setFlashMode(mode);
                camera.setParameters(parameters);
            }
        }
    }

    /**
     * With inScaled off, the bitmap keeps the image's own pixel size and is not scaled for screen
     * density.
     */
    @SuppressLint("NewApi")
    static Bitmap decodeImage(byte[] image) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inScaled = false;
        return BitmapFactory.decodeByteArray(image, 0, image.length, options);
    }

    /**
     * The new state is stored under "flash" so it outlives this fragment. commit writes it
     * synchronously.
     */
    final void toggleFlash() {
        flashOn = !flashOn;
        setFlash(flashOn);
        updateButtons();
        SharedPreferences prefs = getActivity().getSharedPreferences("camera_fragment", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("flash", flashOn);
        editor.commit();
    }

    /**
     * The flag is set before execute, so a second call cannot start another open while this one
     * runs.
     */
    private void openCamera() {
        if (camera == null && !asyncTaskRunning) {
            CameraOpenTask cameraOpenTask = new CameraOpenTask(this);
            asyncTaskRunning = true;
            cameraOpenTask.execute();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.camera, container, false);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        callbacks = (CameraListener)activity;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Without saved state, the bundle from getArguments() is read instead, and that may be null too.
        if (savedInstanceState == null) {
            savedInstanceState = getArguments();
        }
        if (savedInstanceState != null) {
            imageAvailable = savedInstanceState.getBoolean("image_available");
            // Only a save outlives recreation, in its retained task fragment, and it clears the flag
            // when done; an open ends with the old fragment. So the busy flag is restored only
            // while the save's fragment is there, and otherwise openCamera runs below.
            asyncTaskRunning = savedInstanceState.getBoolean("async_task_in_progress")
                    && getActivity().getSupportFragmentManager().findFragmentByTag("AsyncProcessImage") != null;
        }
        // Flash defaults to on when nothing is stored.
        SharedPreferences prefs = getActivity().getSharedPreferences("camera_fragment", Context.MODE_PRIVATE);
        flashOn = prefs.getBoolean("flash", true);
        ImageButton finishedButton = (ImageButton)view.findViewById(R.id.camera_finished);
        finishedButton.setOnClickListener(new FinishClickListener(this));
        previewButton = (ImageButton)view.findViewById(R.id.camera_preview);
        previewButton.setOnClickListener(new PreviewClickListener(this));
        flashButton = (ImageButton)view.findViewById(R.id.camera_flash);
        flashButton.setOnClickListener(new FlashClickListener(this));
        triggerButton = (ImageButton)view.findViewById(R.id.camera_trigger);
        triggerButton.setOnClickListener(new TriggerClickListener(this));
        SurfaceView surfaceView = (SurfaceView)view.findViewById(R.id.camera_surface);
        // Before API 11 the surface must be declared as push buffers to show a camera preview.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            surfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
        // With no camera yet, the buttons start disabled until the open finishes.
        updateButtons();
        openCamera();
    }

    /**
     * A null imageFile means the capture failed. In either case the dialog is dismissed and the
     * busy flag cleared. After a failed save the camera stays in use, and it opens here if the
     * fragment was recreated while saving.
     */
    public void onImageCaptured(File imageFile, File previewFile) {
        if (imageFile != null) {
            // previewFile must be non-null here, since the runnable takes its absolute path.
            getView().post(new PictureSavedRunnable(this, imageFile, previewFile));
        } else {
            Toast.makeText(getActivity(), R.string.camera_capture_failed, Toast.LENGTH_LONG).show();
        }
        DialogHelper.dismiss(getActivity());
        asyncTaskRunning = false;
        updateButtons();
        if (imageFile == null) {
            openCamera();
        }
    }

    // Keeps the capture state across recreation.
    @Override
    public void onSaveInstanceState(Bundle savedState) {
        savedState.putBoolean("image_available", imageAvailable);
        savedState.putBoolean("async_task_in_progress", asyncTaskRunning);
        super.onSaveInstanceState(savedState);
    }

    // Reopens the camera when the fragment becomes active again.
    @Override
    public void onResume() {
        super.onResume();
        openCamera();
    }

    // Releases the camera when the fragment becomes inactive.
    @Override
    public void onPause() {
        super.onPause();
        releaseCamera();
    }

}

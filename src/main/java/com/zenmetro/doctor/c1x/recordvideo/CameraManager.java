package com.zenmetro.doctor.c1x.recordvideo;

import android.hardware.Camera;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * The camera shown in the recording preview: which one (back or front), its torch, and switching
 * between them.
 */
@SuppressWarnings("deprecation")
public class CameraManager {

	private Camera camera;
	private int cameraId = Camera.CameraInfo.CAMERA_FACING_BACK;

	/** Opens the current camera in portrait and shows its preview on holder. */
	public Camera openCamera(SurfaceHolder holder) {
		if (camera == null) {
			try {
				camera = Camera.open(cameraId);
				camera.setDisplayOrientation(90);
				camera.setPreviewDisplay(holder);
				camera.startPreview();
			} catch (IOException | RuntimeException e) {
				e.printStackTrace();
				releaseCamera();
			}
		}
		return camera;
	}

	public Camera getCamera() {
		return camera;
	}

	public int getCameraId() {
		return cameraId;
	}

	public void releaseCamera() {
		if (camera != null) {
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	public void openFlashLight() {
		setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
	}

	public void closeFlashLight() {
		setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
	}

	private void setFlashMode(String mode) {
		if (camera == null) {
			return;
		}
		Camera.Parameters parameters = camera.getParameters();
		if (parameters.getSupportedFlashModes() != null && parameters.getSupportedFlashModes().contains(mode)) {
			parameters.setFlashMode(mode);
			camera.setParameters(parameters);
		}
	}

	/** Switches between the back and the front camera, when the device has both. */
	public void changeCamera(SurfaceHolder holder) {
		if (Camera.getNumberOfCameras() < 2) {
			return;
		}
		releaseCamera();
		cameraId = cameraId == Camera.CameraInfo.CAMERA_FACING_BACK ? Camera.CameraInfo.CAMERA_FACING_FRONT
				: Camera.CameraInfo.CAMERA_FACING_BACK;
		openCamera(holder);
	}
}

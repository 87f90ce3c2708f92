package com.zenmetro.doctor.c1x.recordvideo;

import android.app.Activity;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.zenmetro.doctor.c1x.utils.PictureUtil;

import java.io.File;

/**
 * Records the camera preview of a SurfaceView to an MP4 file (H.264 + AAC, at most 300 s). The
 * camera opens when the surface appears and is released when it goes.
 */
@SuppressWarnings("deprecation")
public class RecorderManager implements SurfaceHolder.Callback {

	private static final int MAX_DURATION_MS = 300 * 1000;

	private final CameraManager cameraManager;
	private final SurfaceView surfaceView;
	private MediaRecorder mediaRecorder;
	private boolean start;
	private String filePath;

	public RecorderManager(CameraManager cameraManager, SurfaceView surfaceView, Activity activity) {
		this.cameraManager = cameraManager;
		this.surfaceView = surfaceView;
		surfaceView.getHolder().addCallback(this);
	}

	public boolean isStart() {
		return start;
	}

	/** The file of the last recording; null when there is no valid one. */
	public String getFilePath() {
		return filePath;
	}

	/** Starts recording the preview, with the microphone when withAudio is set. */
	public void startRecord(boolean withAudio) {
		Camera camera = cameraManager.openCamera(surfaceView.getHolder());
		if (start || camera == null) {
			return;
		}
		File dir = PictureUtil.getAlbumDir();
		filePath = new File(dir, "VID_" + System.currentTimeMillis() + ".mp4").getAbsolutePath();
		mediaRecorder = new MediaRecorder();
		try {
			camera.unlock();
			mediaRecorder.setCamera(camera);
			if (withAudio) {
				mediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
			}
			mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
			mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
			mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
			if (withAudio) {
				mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
			}
			mediaRecorder.setVideoSize(640, 480);
			mediaRecorder.setVideoEncodingBitRate(1024 * 1024);
			boolean front = cameraManager.getCameraId() == Camera.CameraInfo.CAMERA_FACING_FRONT;
			mediaRecorder.setOrientationHint(front ? 270 : 90);
			mediaRecorder.setMaxDuration(MAX_DURATION_MS);
			mediaRecorder.setOutputFile(filePath);
			mediaRecorder.setPreviewDisplay(surfaceView.getHolder().getSurface());
			mediaRecorder.prepare();
			mediaRecorder.start();
			start = true;
		} catch (Exception e) {
			e.printStackTrace();
			reset();
		}
	}

	/** Ends the recording; the file is complete afterwards. */
	public void stopRecord() {
		if (start) {
			start = false;
			try {
				mediaRecorder.stop();
			} catch (RuntimeException e) {
				// stopped right after starting: no valid file was written
				e.printStackTrace();
				new File(filePath).delete();
				filePath = null;
			}
		}
		reset();
	}

	/** Frees the recorder and gives the camera back to the preview; the file path is kept. */
	public void reset() {
		start = false;
		if (mediaRecorder != null) {
			mediaRecorder.reset();
			mediaRecorder.release();
			mediaRecorder = null;
			Camera camera = cameraManager.getCamera();
			if (camera != null) {
				camera.lock();
			}
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		cameraManager.openCamera(holder);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		stopRecord();
		cameraManager.releaseCamera();
	}
}

/*
 * Process-wide camera helper: init creates the single instance once, openDriver opens and
 * configures the camera, startPreview and stopPreview ignore repeated calls, and
 * requestPreviewFrame delivers one frame per call as a Handler message. The framing square is
 * computed separately in screen pixels for drawing and in preview pixels for decoding, centred in
 * each.
 */
package com.zalnolia.bankps.zxing.client.android.camera;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.List;

/**
 * 相机管理：打开/关闭相机、预览、取一帧预览数据、闪光灯，以及屏幕上和预览中的取景框
 */
public final class CameraManager {

	/**
	 * Null until init; callers of get such as ViewfinderView check for that.
	 */
	private static CameraManager cameraManager;

	private final Context context;
	private Camera camera;
	private Camera.Size previewSize;
	private boolean previewing;

	private CameraManager(Context context) {
		this.context = context;
	}

	public static void init(Context context) {
		// Later init calls keep the first instance and its context.
		if (cameraManager == null) {
			cameraManager = new CameraManager(context);
		}
	}

	public static CameraManager get() {
		return cameraManager;
	}

	public void openDriver(SurfaceHolder holder) throws IOException {
		if (camera == null) {
			// Camera.open returns null when the device has no back-facing camera, which is
			// reported here as an IOException.
			camera = Camera.open();
			if (camera == null) {
				throw new IOException("no camera");
			}
			camera.setPreviewDisplay(holder);
			// Only the on-screen preview is rotated; the frame data keep the sensor orientation.
			if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				camera.setDisplayOrientation(90);
			}
			Camera.Parameters parameters = camera.getParameters();
			List<String> focusModes = parameters.getSupportedFocusModes();
			if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
				parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
				camera.setParameters(parameters);
			}
			// Read back after setParameters, since this is the size the frame data will have.
			previewSize = camera.getParameters().getPreviewSize();
		}
	}

	public void closeDriver() {
		if (camera != null) {
			stopPreview();
			camera.release();
			camera = null;
		}
	}

	public void startPreview() {
		if (camera != null && !previewing) {
			camera.startPreview();
			previewing = true;
		}
	}

	public void stopPreview() {
		if (camera != null && previewing) {
			// Clearing the one-shot callback first means a pending frame request is not answered.
			camera.setOneShotPreviewCallback(null);
			camera.stopPreview();
			previewing = false;
		}
	}

	/**
	 * 下一帧预览数据以 message(what, 宽, 高, 数据) 发给 handler
	 */
	public void requestPreviewFrame(final Handler handler, final int what) {
		if (camera != null && previewing) {
			camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
				public void onPreviewFrame(byte[] data, Camera c) {
					handler.obtainMessage(what, previewSize.width, previewSize.height, data).sendToTarget();
				}
			});
		}
	}

	/**
	 * 屏幕中央的正方形取景框，边长为屏幕短边的 5/8
	 */
	public Rect getFramingRect() {
		return centredSquare(context.getResources().getDisplayMetrics().widthPixels,
				context.getResources().getDisplayMetrics().heightPixels);
	}

	/**
	 * 取景框在预览数据中的位置；相机打开前为 null
	 */
	public Rect getFramingRectInPreview() {
		return previewSize == null ? null : centredSquare(previewSize.width, previewSize.height);
	}

	private static Rect centredSquare(int width, int height) {
		// Example: a 1080 x 1920 screen gives side 675, left 202, top 622; a 1280 x 720 preview
		// gives side 450, left 415, top 135.
		int side = Math.min(width, height) * 5 / 8;
		int left = (width - side) / 2;
		int top = (height - side) / 2;
		return new Rect(left, top, left + side, top + side);
	}

	public void turnOnLight() {
		setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
	}

	public void turnOffLight() {
		setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
	}

	private void setFlashMode(String mode) {
		// Without an open camera the light request is ignored.
		if (camera != null) {
			Camera.Parameters parameters = camera.getParameters();
			parameters.setFlashMode(mode);
			camera.setParameters(parameters);
		}
	}
}

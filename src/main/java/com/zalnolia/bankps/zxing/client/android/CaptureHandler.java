/*
 * Runs the scan loop between the main thread and a decode thread: a requested preview frame goes
 * to the decode thread, which crops it to the framing rectangle and tries a QR decode, then posts
 * success or failure back here on the main looper. Failure requests the next frame; success hands
 * the result and a thumbnail to CaptureActivity.handleDecode and requests nothing more, so
 * scanning pauses until restartPreviewAndDecode is called again. quit stops the loop.
 */
package com.zalnolia.bankps.zxing.client.android;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.zalnolia.bankps.zxing.client.android.camera.CameraManager;

import java.util.Hashtable;
import java.util.Vector;

/**
 * 扫描循环：取一帧预览，在解码线程中识别取景框内的二维码，成功交给 CaptureActivity.handleDecode，失败再取下一帧
 */
final class CaptureHandler extends Handler {
	private static final int DECODE = 1;
	private static final int DECODE_SUCCEEDED = 2;
	private static final int DECODE_FAILED = 3;

	private final CaptureActivity activity;
	private final HandlerThread decodeThread;
	private final Handler decodeHandler;
	private final Hashtable<DecodeHintType, Object> hints = new Hashtable<DecodeHintType, Object>();
	private final QRCodeReader reader = new QRCodeReader();
	/**
	 * Cleared by quit; results that arrive afterwards are ignored.
	 */
	private boolean running = true;

	CaptureHandler(CaptureActivity activity, Vector decodeFormats, String characterSet) {
		super(Looper.getMainLooper());
		this.activity = activity;
		if (characterSet != null) {
			hints.put(DecodeHintType.CHARACTER_SET, characterSet);
		}
		decodeThread = new HandlerThread("decode");
		decodeThread.start();
		// Frames from CameraManager arrive as DECODE messages with the width in arg1, the height
		// in arg2 and the data in obj.
		decodeHandler = new Handler(decodeThread.getLooper()) {
			@Override
			public void handleMessage(Message msg) {
				decode((byte[]) msg.obj, msg.arg1, msg.arg2);
			}
		};
		// The preview must be running before a frame can be requested, since requestPreviewFrame
		// does nothing otherwise.
		CameraManager.get().startPreview();
		restartPreviewAndDecode();
	}

	void restartPreviewAndDecode() {
		CameraManager.get().requestPreviewFrame(decodeHandler, DECODE);
		activity.drawViewfinder();
	}

	/** 在解码线程中运行 */
	private void decode(byte[] data, int width, int height) {
		Rect rect = CameraManager.get().getFramingRectInPreview();
		// Defaults to failure, so a missing preview rectangle and an undecodable frame both lead
		// to the next frame.
		Message message = obtainMessage(DECODE_FAILED);
		if (rect != null) {
			PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, rect.left, rect.top,
					rect.width(), rect.height(), false);
			try {
				Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)), hints);
				int[] pixels = source.renderThumbnail();
				Bitmap barcode = Bitmap.createBitmap(source.getThumbnailWidth(), source.getThumbnailHeight(), Bitmap.Config.ARGB_8888);
				barcode.setPixels(pixels, 0, source.getThumbnailWidth(), 0, 0, source.getThumbnailWidth(), source.getThumbnailHeight());
				message = obtainMessage(DECODE_SUCCEEDED, new Object[] { result, barcode });
			} catch (ReaderException e) {
				// 本帧没有可识别的二维码
			} finally {
				// Resets the reader's state after each attempt so the next frame starts fresh.
				reader.reset();
			}
		}
		message.sendToTarget();
	}

	@Override
	public void handleMessage(Message msg) {
		if (!running) {
			return;
		}
		if (msg.what == DECODE_SUCCEEDED) {
			Object[] decoded = (Object[]) msg.obj;
			activity.handleDecode((Result) decoded[0], (Bitmap) decoded[1]);
		} else if (msg.what == DECODE_FAILED) {
			CameraManager.get().requestPreviewFrame(decodeHandler, DECODE);
		}
	}

	void quit() {
		running = false;
		// Stopping the preview also clears the one-shot frame callback, so no further frame is
		// delivered.
		CameraManager.get().stopPreview();
		decodeThread.quit();
		removeMessages(DECODE_SUCCEEDED);
		removeMessages(DECODE_FAILED);
	}
}

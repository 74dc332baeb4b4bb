package com.zalnolia.bankps.zxing.client.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.zalnolia.bankps.BaseView;
import com.zalnolia.bankps.DisplayUtil;
import com.zalnolia.bankps.ExitApplication;
import com.zalnolia.bankps.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.zalnolia.bankps.zxing.client.android.camera.CameraManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Set;
import java.util.Vector;

public final class CaptureActivity extends BaseView implements SurfaceHolder.Callback {

	private static final Set supportedFormats = new HashSet<com.google.zxing.BarcodeFormat>(5);
	static {

		supportedFormats.add(com.google.zxing.BarcodeFormat.EAN_13);
		supportedFormats.add(com.google.zxing.BarcodeFormat.EAN_8);
		supportedFormats.add(com.google.zxing.BarcodeFormat.CODE_128);
		supportedFormats.add(com.google.zxing.BarcodeFormat.QR_CODE);

	}

	private InactivityTimer inactivityTimer;
	private MediaPlayer beepPlayer;
	private boolean playBeep;
	private static final float BEEP_VOLUME = 0.50f;
	private boolean vibrate;
	/**
	 * onActivityResult decodes a picked image only when the result carries this code, RESULT_OK
	 * and non-null data; any other result is ignored.
	 */
	static int pickImageRequestCode = 1;
	String style;

	CaptureHandler handler;
	private ViewfinderView viewfinderView; // 取景扫描窗口对象
	Bundle extras;
	private Vector decodeFormats;
	private String characterSet;
	Intent sourceIntent;
	/**
	 * Reset to NONE on every resume. handleDecode forwards a result that comes with a bitmap only
	 * while status is NONE.
	 */
	private ScanStatus status;
	/**
	 * True between surfaceCreated and surfaceDestroyed. onResume checks it to open the camera at
	 * once instead of waiting for the surface callback.
	 */
	private boolean hasSurface;

	public final Handler getHandler() {
		return handler;
	}

	// 相拍获取图片处理
	@Override
	protected final void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == pickImageRequestCode && resultCode == Activity.RESULT_OK && data != null) {
			Uri originalUri = data.getData(); // 获得图片的uri

			ContentResolver resolver = this.getContentResolver();
			// 使用ContentProvider通过URI获取原始图片
			InputStream inputStream = null;
			try {
				inputStream = resolver.openInputStream(originalUri);
			} catch (Exception e3) {
				e3.printStackTrace();
			}
			// BitmapFactory解析流创建出Bitmap对象
			try {
				// The size in whole kilobytes comes from the bytes the stream reports as
				// available. For example, 512000 bytes gives 500, which is above 400, so the image
				// is subsampled.
				int filesize = Integer.parseInt(String.valueOf(inputStream.available() / 1024));
				Bitmap bitmap;
				if (filesize > 400) {
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inJustDecodeBounds = false;
					// A sample size above 1 shrinks each dimension by roughly that factor. The
					// platform may round it down to a power of two, so 10 can act as 8, and a
					// 4000x3000 photo decodes near 500x375.
					options.inSampleSize = 10;
					bitmap = BitmapFactory.decodeStream(inputStream, null, options);
				} else {
					bitmap = BitmapFactory.decodeStream(inputStream);
				}

				Hashtable<DecodeHintType, Object> hints = new Hashtable<DecodeHintType, Object>();
				hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
				Result result = null;
				// The labelled block lets a failure to build the luminance source skip the reader
				// with break decode, while still reaching the bitmap recycle and the stream close
				// below.
				decode: {
					BitmapLuminanceSource source;
					try {
						source = new BitmapLuminanceSource(bitmap);
					} catch (Exception e2) {
						showWarningDialog("温馨提示");
						break decode;
					}
					BinaryBitmap bitmap2 = new BinaryBitmap(new com.google.zxing.common.HybridBinarizer(source));

					com.google.zxing.qrcode.QRCodeReader reader = new com.google.zxing.qrcode.QRCodeReader();
					try {
						// Only QRCodeReader is used here, so an image that holds only a linear
						// barcode ends in NotFoundException and then the warning dialog.
						result = reader.decode(bitmap2, hints);
						handleDecodeResult(result);
					} catch (com.google.zxing.NotFoundException e) {
						e.printStackTrace();
					} catch (com.google.zxing.ChecksumException e) {
						e.printStackTrace();
					} catch (com.google.zxing.FormatException e) {
						e.printStackTrace();
					} finally {
						// Any of the three decode exceptions leaves result null, so each ends in
						// the same single warning dialog; a successful decode skips it.
						if (result == null) showWarningDialog("温馨提示");

					}
				}

				// Recycling frees the decoded pixels at once instead of waiting for collection,
				// since this bitmap is not kept after decoding.
				if (bitmap != null) {
					bitmap.recycle();
					System.gc();
				}

				inputStream.close();
			} catch (Exception e1) {
				// Any other exception from reading or decoding ends here, including one from a
				// stream that failed to open above, and shows the same warning as an unsupported
				// code.
				showWarningDialog("温馨提示");
			}
		}
	}

	private void handleDecodeResult(Result result) {
		viewfinderView.setVisibility(View.GONE);

		String text = result.toString();

		String[] texts = text.split(" ");

		if (texts != null && texts.length > 1) {
			if (texts[0].startsWith("psbc://")) {
				text = texts[0];
				setResult(Activity.RESULT_FIRST_USER, sourceIntent);
				finish();
			} else if (texts[1].startsWith("psbc://")) {
				text = texts[1];
				setResult(Activity.RESULT_FIRST_USER, sourceIntent);
				finish();
			}

		}
		if (text.startsWith("psbc://") || text.startsWith("http")) {
			Intent resultIntent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("url", text);
			resultIntent.putExtras(bundle);
			this.setResult(RESULT_FIRST_USER, resultIntent);
			((redLineView) findViewById(R.id.search_realLine)).scanning = false;
			finish();
			result.getText();
		} else {
			showWarningDialog("温馨提示");
		}
	}

	private void showWarningDialog(String title) {
		new AlertDialog.Builder(this).setTitle(title).setMessage("该二维码图片不是范例金融所支持的二维码，请重试。").setPositiveButton("确定", new WarningDialogListener(this)).show();

	}

	private void showCameraErrorDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.app_name));
		builder.setMessage(getString(R.string.ocr_camera_error));
		builder.setPositiveButton(R.string.button_ok, new CameraErrorListener(this));
		builder.setOnCancelListener(new CameraErrorListener(this));
		builder.show();
	}

	/**
	 * onResume calls this to undo the GONE set in handleDecodeResult, so a returning screen shows
	 * the scan frame again.
	 */
	final void showViewfinder() {
		if (viewfinderView != null) {
			viewfinderView.setVisibility(View.VISIBLE);
		}
	}

	
	@Override
	public final void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		sourceIntent = getIntent();
		extras = sourceIntent.getExtras();

		// extras must be non-null, so the launching intent has to carry a bundle. style is only
		// overwritten when the style key is present.
		String from = extras.getString("style");
		if (from != null) {
			style = from;
		}

		// Keeps the screen awake while the preview runs, so a slow scan is not cut off by the
		// screen timeout.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		setContentView(R.layout.capture);

		// 初始化 CameraManager
		CameraManager.init(getApplication());

		viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);

		Button cancelBtn = (Button) this.findViewById(R.id.btn_cancel_scan);
		cancelBtn.setOnClickListener(new FirstButtonListener(this));

			((Button) this.findViewById(R.id.btn_photo)).setOnClickListener(new SecondButtonListener(this));


		// No handler exists until initCamera runs on a ready surface. hasSurface starts false, so
		// the first resume waits for surfaceCreated.
		handler = null;
		hasSurface = false;
		inactivityTimer = new InactivityTimer(this);
		ExitApplication.getInstance().addActivity(this);

	}

	
	@Override
	protected final void onDestroy() {

		if (inactivityTimer != null) {
			inactivityTimer.shutdown();
		}

		super.onDestroy();
	}

	
	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every key press clears the cameraOpened flag, not only Back. Back also returns
		// RESULT_CANCELED and finishes, and camera and focus keys are consumed without action.
		DisplayUtil.cameraOpened = false;
		boolean result = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(RESULT_CANCELED);
			this.finish();
		} else if (keyCode == KeyEvent.KEYCODE_CAMERA || keyCode == KeyEvent.KEYCODE_FOCUS) {
			// Consume camera and focus keys
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	
	@Override
	protected final void onPause() {
		super.onPause();

		// The handler is quit and dropped before the driver closes. initCamera recreates it on the
		// next resume because it checks for null.
		if (handler != null) {
			handler.quit();
			handler = null;
		}
		if (CameraManager.get() != null) {
			CameraManager.get().closeDriver();
		}
	}

	
	@Override
	protected final void onResume() {
		super.onResume();
		showViewfinder();
		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
		SurfaceHolder surfaceHolder = surfaceView.getHolder();
		
		if (hasSurface) {
			initCamera(surfaceHolder);
		} else {
			// Without a surface yet, this activity registers as its callback so surfaceCreated
			// opens the camera once it exists. The push-buffer type matters only on old Android
			// versions that need it for camera previews.
			surfaceHolder.addCallback(this);
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}

		// Scan state and decode options are reset on each resume, so a new CaptureHandler starts
		// with null formats and a null character set.
		status = ScanStatus.NONE;
		decodeFormats = null;
		characterSet = null;

		playBeep = true;
		// The beep is turned off in silent or vibrate ringer modes, but playBeepSoundAndVibrate
		// still vibrates.
		if (playBeep && ((AudioManager) getSystemService(AUDIO_SERVICE)).getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
			playBeep = false;
		}
		if (playBeep && beepPlayer == null) {
			setVolumeControlStream(AudioManager.STREAM_MUSIC);

			// The player is built once and reused across resumes. If the raw beep fails to load it
			// stays null, which playBeepSoundAndVibrate checks.
			beepPlayer = new MediaPlayer();
			beepPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			beepPlayer.setOnCompletionListener(beepCompletionListener);

			AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.beep);
			try {
				beepPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
				file.close();
				beepPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
				beepPlayer.prepare();
			} catch (IOException e) {
				beepPlayer = null;
			}
		}
	}

	/**
	 * After the activity timer, beep and vibration, a non-null bitmap gets a border and the result
	 * points painted on it: a line when there are exactly two points, dots otherwise. A result
	 * with a bitmap goes on only while status is NONE. With a null bitmap the result goes straight
	 * to handleDecodeResult.
	 */
	public final void handleDecode(Result rawResult, Bitmap barcode) {
		inactivityTimer.onActivity();

		if (barcode != null) {
			playBeepSoundAndVibrate();

			// 生成条码扫描的那一个条形和四个边
			ResultPoint[] points = rawResult.getResultPoints();
			if (points != null && points.length > 0) {
				Canvas canvas = new Canvas(barcode);
				Paint paint = new Paint();

				paint.setColor(getResources().getColor(R.color.result_image_border));
				paint.setStrokeWidth(3.0f);
				paint.setStyle(Paint.Style.STROKE);
				// The border is inset by 2 pixels so the 3-pixel stroke stays on the bitmap; a
				// 100x100 bitmap gets a rectangle from (2,2) to (98,98).
				Rect border = new Rect(2, 2, barcode.getWidth() - 2, barcode.getHeight() - 2);
				canvas.drawRect(border, paint);

				paint.setColor(getResources().getColor(R.color.result_points));

				if (points.length == 2) {
					paint.setStrokeWidth(4.0f);
					ResultPoint point1 = points[0];
					ResultPoint point2 = points[1];
					canvas.drawLine(point1.getX(), point1.getY(), point2.getX(), point2.getY(), paint);
				} else {
					paint.setStrokeWidth(10.0f);
					for (ResultPoint point : points) {
						canvas.drawPoint(point.getX(), point.getY(), paint);
					}
				}
			}

			switch (status) {
			case NONE:
				break;
			default:
				return;
			}
		}
		handleDecodeResult(rawResult);
	}

	private void playBeepSoundAndVibrate() {
		if (playBeep && beepPlayer != null) {
			beepPlayer.start();
		}
		// vibrate is set just before the check, so every call vibrates for 200 ms.
		vibrate = true;
		if (vibrate) {
			Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			vibrator.vibrate(200L);
		}
	}

	private final MediaPlayer.OnCompletionListener beepCompletionListener = new BeepCompletionListener(this);

	
	@Override
	public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	
	@Override
	public final void surfaceCreated(SurfaceHolder holder) {
		// The guard keeps a repeated surfaceCreated from opening the camera a second time while
		// hasSurface is already set.
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}
	}

	public final void drawViewfinder() {
		viewfinderView.refresh();

	}

	private void initCamera(SurfaceHolder surfaceHolder) {
		try {
			DisplayUtil.cameraOpened = true;
			if (CameraManager.get() != null) {
				CameraManager.get().openDriver(surfaceHolder);
			}
		} catch (IOException ioe) {
			showCameraErrorDialog();
			return;
		} catch (RuntimeException e) {
			showCameraErrorDialog();
			return;
		}
		// A failure to open returns before this point, so no CaptureHandler is made without a
		// camera, and an existing handler is kept on repeat calls.
		if (handler == null) {
			handler = new CaptureHandler(this, decodeFormats, characterSet);
		}
	}

	
	@Override
	public final void surfaceDestroyed(SurfaceHolder holder) {
		// Clearing the flag makes the next onResume wait for surfaceCreated again instead of
		// opening the camera on a destroyed surface.
		hasSurface = false;
	}

	final ViewfinderView getViewfinderView() {
		return viewfinderView;
	}

	final void showImageSizeHint() {

		new AlertDialog.Builder(this).setTitle("温馨提示").setMessage("所读取照片需要保持100kb以下，请尽量选取低分辨率所拍摄的照片")
				.setPositiveButton("确定", new ImageSizeHintListener(this)).show();

	}

}

/*
 * Shows a GIF from a raw resource or a byte array, and falls back to a still bitmap when the
 * decoder gives back no frame. A background thread runs this view's run loop: it posts a redraw,
 * sleeps for the frame delay divided by the speed factor, then steps to the next frame while
 * holding the view's monitor, which onDraw and setGifData also hold. Playback goes on until stop
 * clears the playing flag, which the loop checks on each pass.
 */
package com.zalnolia.bankps.dazhihui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.zalnolia.bankps.R;

import java.io.ByteArrayInputStream;

public class GifView extends View implements Runnable {
	private boolean playing = false;
	private boolean gifValid = false;
	private GifDecoder decoder;
	private Bitmap frame;
	public boolean autoPlay = true;
	/**
	 * Stays 0 when the SpeedFactor attribute is absent; run turns any value below 1 into 1 before
	 * dividing by it.
	 */
	private int speedFactor;
	private boolean ready = true;

	public GifView(Context context) {
		this(context, null);
	}

	public GifView(Context context, AttributeSet attrs) {
		super(context, attrs);

		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.gifView);
		int gifId;
		int N = typedArray.getIndexCount();
		for (int i = 0; i < N; i++) {
			int attr = typedArray.getIndex(i);
			switch (attr) {
			case R.styleable.gifView_ResID:// 图片资源
				gifId = typedArray.getResourceId(R.styleable.gifView_ResID, 0);
				decoder = new GifDecoder();
				decoder.read(getResources().openRawResource(gifId));
				frame = decoder.getImage();
				// A null frame means the decoder produced no image, so the resource is decoded as
				// an ordinary still bitmap and no playback thread is started.
				if (frame == null) {
					gifValid = false;
					frame = BitmapFactory.decodeResource(getResources(), gifId);
				} else {
					gifValid = true;
				}
				break;
			case R.styleable.gifView_SpeedFactor:// 速度因子
				speedFactor = typedArray.getInteger(R.styleable.gifView_SpeedFactor, 1);
				break;
			case R.styleable.gifView_AutoPlay:// 自动播放
				if (!typedArray.getBoolean(R.styleable.gifView_AutoPlay, false)) {
					this.autoPlay = false;
				}
				break;

			default:
				break;
			}
		}
		typedArray.recycle();
		if (gifValid && autoPlay) {
			playing = true;
			new Thread(this).start();
		}
	}

	/** 停止GifView的播放 */
	public final void stop() {
		playing = false;
	}

	/** 设置GifView数据源 */
	public final void setGifData(final byte[] data) {
		// Shares the monitor with onDraw and the frame step in run, so neither of them interleaves
		// with the swap of decoder and frame.
		synchronized (this) {
			decoder = new GifDecoder();
			decoder.read(new ByteArrayInputStream(data));
			frame = decoder.getImage();
			if (frame == null) {
				playing = false;
				playing = false;
				gifValid = false;
				frame = BitmapFactory.decodeByteArray(data, 0, data.length);
				postInvalidate();
			} else {
				gifValid = true;
				// When a loop is already running, no second thread is started; the running loop
				// reads the new decoder on its next pass.
				if (!playing) {
					playing = true;
					if (gifValid && autoPlay)
						new Thread(GifView.this).start();
				}
			}
		}
	}

	protected synchronized void onDraw(Canvas canvas) {
		if (frame != null) {
			frame = Bitmap.createScaledBitmap(frame, getWidth(), getHeight(),
					false);
			canvas.drawBitmap(frame, 0.0F, 0.0F, new Paint(Paint.ANTI_ALIAS_FLAG));
		}
	}

	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = gifValid ? resolveSize(decoder.getWidth(), widthMeasureSpec)
				: frame == null ? 0 : resolveSize(frame.getWidth(), widthMeasureSpec);
		int height = frame == null ? getHeight()
				: gifValid ? resolveSize(decoder.getHeight(), heightMeasureSpec)
						: resolveSize(frame.getHeight(), heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	public void run() {
		while (playing) {
			try {
				postInvalidate();
				if (speedFactor <= 0) {
					speedFactor = 1;
				}
				// Example: a delay of 100 with speed factor 2 sleeps for 50 ms.
				Thread.sleep(decoder.getDelay() / speedFactor);
				// Both flags are checked again under the lock because stop or a failed setGifData
				// may have cleared them during the sleep.
				synchronized (this) {
					if (this.gifValid && playing)
						frame = decoder.nextBitmap();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}

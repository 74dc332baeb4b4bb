/*
 * Draws a two-state switch from an on bitmap and an off bitmap, and turns the camera light on or
 * off when a touch is released. Touch events move thumbX, and onDraw picks the on bitmap once
 * thumbX reaches half the on bitmap's width. ACTION_UP sets isOn from the release position and
 * calls CameraManager.get() to switch the light, so CameraManager must already be initialised.
 * setEnabled only toggles whether touches are handled and does not call the Button version.
 */
package com.zalnolia.bankps.zxing.client.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.zalnolia.bankps.R;
import com.zalnolia.bankps.zxing.client.android.camera.CameraManager;

public class SlipButton extends Button implements View.OnTouchListener {

	private Bitmap onBitmap;
	private Bitmap offBitmap;
	private boolean touchEnabled = true;
	public boolean resetPosition = false;

	public boolean isOn = false;
	private boolean isPressed = false;
	public float downX = 0;
	public float thumbX = 0;
	private boolean trackingChange = false;
	private String label;
	private OnSlipChangedListener listener;

	public SlipButton(Context context) {
		super(context);
		initView();
	}

	public SlipButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	private void initView() {
		this.setBackgroundColor(Color.TRANSPARENT);
		onBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.zx_checkbox_on);
		offBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.zx_checkbox_off);
		this.setOnTouchListener(this);
	}

	@Override
	protected void onDraw(Canvas canvas) {

		Paint paint = new Paint();

		// resetPosition moves the thumb to 80 for one draw. With a 120-wide bitmap that is past
		// the midpoint of 60, so the on image is drawn.
		if (resetPosition) {
			thumbX = 80;
			resetPosition = false;
		}

		if (thumbX < onBitmap.getWidth() / 2) {
			canvas.drawBitmap(offBitmap, 0, 0, paint);
		} else {
			canvas.drawBitmap(onBitmap, 0, 0, paint);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		boolean isTouch = false;
		if (touchEnabled) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// A press beyond the bitmap's right or bottom edge is not handled and leaves the
				// state unchanged.
				if (event.getX() > onBitmap.getWidth() || event.getY() > onBitmap.getHeight()) {
					return false;
				}
				isPressed = true;
				downX = event.getX();
				thumbX = downX;
				break;
			case MotionEvent.ACTION_MOVE:
				thumbX = event.getX();
				break;
			case MotionEvent.ACTION_UP:
				isPressed = false;
				boolean lastStatus = isOn;
				// The release position decides the state, not the thumb. On a 120-wide bitmap,
				// lifting at x=60 or more turns the light on, and lifting below 60 turns it off.
				if (event.getX() >= onBitmap.getWidth() / 2) {
					isOn = true;
					CameraManager.get().turnOnLight();
				} else {
					isOn = false;
					CameraManager.get().turnOffLight();
				}

				if (trackingChange && lastStatus != isOn) {
					OnSlipChangedListener listener = this.listener;
					String label = this.label;
					boolean checked = this.isOn;
				}
				break;
			default:
				break;
			}
			// Redraws after every handled event, so the image follows thumbX during a drag before
			// the state is set on release.
			invalidate();
			isTouch = true;
		}
		return isTouch;
	}

	@Override
	public void setEnabled(boolean enabled) {
		if (enabled) {
			touchEnabled = true;
		} else {
			touchEnabled = false;
		}
	}
}

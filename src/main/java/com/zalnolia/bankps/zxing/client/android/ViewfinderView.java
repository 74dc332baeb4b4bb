/*
 * Darkens the screen outside the framing rectangle from CameraManager and outlines the rectangle
 * in white; it draws nothing while CameraManager has not been initialised.
 */
package com.zalnolia.bankps.zxing.client.android;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.zalnolia.bankps.zxing.client.android.camera.CameraManager;

/**
 * 取景窗口：取景框外罩半透明黑色，框线为白色
 */
public final class ViewfinderView extends View {
	private final Paint paint = new Paint();

	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onDraw(Canvas canvas) {
		Rect frame = CameraManager.get() == null ? null : CameraManager.get().getFramingRect();
		if (frame == null) {
			return;
		}
		int width = canvas.getWidth();
		int height = canvas.getHeight();
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(0x60000000);
		// Four bands cover everything but the frame: full-width strips above and below, and left
		// and right strips only between frame.top and frame.bottom, so no area is darkened twice.
		canvas.drawRect(0, 0, width, frame.top, paint);
		canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
		canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
		canvas.drawRect(0, frame.bottom, width, height, paint);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(2);
		paint.setColor(Color.WHITE);
		canvas.drawRect(frame, paint);
	}

	/**
	 * Schedules a redraw, which picks up a changed framing rectangle.
	 */
	public void refresh() {
		invalidate();
	}
}

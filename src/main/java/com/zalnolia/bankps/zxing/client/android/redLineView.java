/*
 * Animates a red line moving down through the framing rectangle and wrapping to its top, redrawing
 * only that rectangle every 40 ms while scanning is true.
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
 * 扫描中在取景框内上下移动的红线；scanning 为 false 时不再绘制
 */
public final class redLineView extends View {
	private static final int STEP = 5;
	private static final long FRAME_DELAY = 40L;
	public boolean scanning = true;
	private final Paint paint = new Paint();
	private int offset;

	public redLineView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.RED);
		paint.setStrokeWidth(2);
	}

	@Override
	public void onDraw(Canvas canvas) {
		Rect frame = CameraManager.get() == null ? null : CameraManager.get().getFramingRect();
		if (!scanning || frame == null) {
			return;
		}
		// Example: with a frame 675 high the offset goes 5, 10, ... 670, then 675 % 675 = 0 again.
		offset = (offset + STEP) % frame.height();
		canvas.drawLine(frame.left, frame.top + offset, frame.right, frame.top + offset, paint);
		// Setting scanning to false ends the animation, as no further redraw is scheduled.
		postInvalidateDelayed(FRAME_DELAY, frame.left, frame.top, frame.right, frame.bottom);
	}
}

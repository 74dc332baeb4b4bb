/*
 * Draws a horizontal bar from three nine-patch images: a full-width track, a progress highlight
 * clipped from the left edge out to value/maxValue of the bar width, and a thumb clipped to the
 * rightmost thumbValue/maxValue of the bar. The constructor decodes the images once. onLayout
 * records the size and asks for a redraw, and onDraw rebuilds the patches and clip rectangles on
 * every pass from the current values.
 */
package com.zalnolia.bankps.dazhihui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.zalnolia.bankps.R;

public class GressBar extends View {

	private NinePatch thumbPatch;
	private NinePatch progressPatch;
	private NinePatch trackPatch;

	private Bitmap thumbBitmap;
	private Bitmap progressBitmap;
	private Bitmap trackBitmap;

	private Paint thumbPaint;
	private Paint progressPaint;
	private Paint trackPaint;

	private int viewWidth;
	private int maxValue;
	private int thumbValue;
	private int value;
	/**
	 * View width minus 2; every image is stretched from x = 1 to this value.
	 */
	private int barWidth;
	private int barHeight;
	private int bitmapHeight;

	private int drawX;
	private int drawY;

	private DisplayMetrics displayMetrics = new DisplayMetrics();

	private RectF thumbRect;
	private RectF progressRect;

	public GressBar(Context context) {
		this(context, null);
	}

	public GressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		displayMetrics = context.getApplicationContext().getResources()
				.getDisplayMetrics();
		trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

		trackBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.gress_track);
		progressBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.gress_track_selected);
		thumbBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.gress);
	}
	/**
	 * Example: value 30, maxValue 100 and barWidth 200 give a progress clip from 0 to 60, and
	 * thumbValue 25 gives a thumb clip from 150 to 200. With barHeight 40 and a track image 20
	 * pixels high, drawY is 10, so the images are centred vertically.
	 */
	protected void onDraw(Canvas canvas) {
		// The clip rectangles are built only here, so if the track image failed to decode they
		// stay null and neither progress nor thumb is drawn.
		if (trackBitmap != null) {
			// 避免除以0
			if (maxValue == 0) {
				maxValue = 1;
			}

			// 获取背景图片高度
			bitmapHeight = trackBitmap.getHeight();
			// 背景片
			trackPatch = new NinePatch(trackBitmap,
					trackBitmap.getNinePatchChunk(), null);

			// 左侧缩放图片 高亮区域
			progressPatch = new NinePatch(progressBitmap,
					progressBitmap.getNinePatchChunk(), null);

			// 鼠标点
			thumbPatch = new NinePatch(thumbBitmap,
					thumbBitmap.getNinePatchChunk(), null);
			// 进度区域
			progressRect = new RectF(0, 0, value * 1.0f / maxValue * barWidth, barHeight);

			// 移动区域
			thumbRect = new RectF(barWidth - thumbValue * 1.0f / maxValue * barWidth, 0,
					barWidth, barHeight);
		} else {
			bitmapHeight = 0;
		}
		// X轴绘制坐标
		drawX = (int) (1);
		// Y轴绘制坐标，居中绘制
		drawY = (barHeight - bitmapHeight) / 2;

		// 画背景
		if (trackBitmap != null) {
			canvas.save();
			trackPatch.draw(canvas,
					new Rect((int) drawX, (int) drawY, barWidth, drawY + bitmapHeight),
					trackPaint);
			canvas.restore();
		}

		// 画进度
		if (progressBitmap != null && progressRect != null) {
			canvas.save();
			// The highlight image is always stretched across the whole bar; clipping shows only
			// the part that the progress covers.
			canvas.clipRect(progressRect);
			progressPatch.draw(
					canvas,
					new Rect((int) drawX, (int) drawY, barWidth, drawY + bitmapHeight),
					progressPaint);
			canvas.restore();
		}

		if (thumbBitmap != null && thumbRect != null) {
			canvas.save();
			// The thumb is also stretched across the bar but shows only inside its right-anchored
			// clip, so it grows leftward as thumbValue rises.
			canvas.clipRect(thumbRect);
			thumbPatch.draw(
					canvas,
					new Rect((int) drawX, (int) drawY, barWidth, drawY + bitmapHeight),
					thumbPaint);
			canvas.restore();
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		//View宽度
		viewWidth = right - left;
		//View高度
		barHeight = bottom - top;
		//描绘宽度
		barWidth = viewWidth - 2;
		// Sizes are known only after layout, so a redraw is requested here to paint with them.
		postInvalidate();
	}
}

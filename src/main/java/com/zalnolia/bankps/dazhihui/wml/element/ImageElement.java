/*
 * Image element whose size comes either from a bitmap scaled to the screen or from an alt text.
 * setImage clears alt, and setAlt sets it; draw and drawSelect both use that state, drawing the
 * alt string when it is non-null and the bitmap otherwise. When a selectable image is the selected
 * link, drawSelect adds a green outline.
 */
package com.zalnolia.bankps.dazhihui.wml.element;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.zalnolia.bankps.dazhihui.AppConfig;
import com.zalnolia.bankps.dazhihui.util.BaseFuction;
import com.zalnolia.bankps.dazhihui.wml.Browser;

/**
 * Class ImageElement. 表示图片元素
 * 
 */
public class ImageElement extends Element {
	Bitmap img;
	private int width;
	private int height;
	String src;// 图片路径
	Browser browser;// 一个对象就的引用
	String alt;// 没有图片时用来显示

	public ImageElement(boolean canSelect, int hyperlinks, int lineId, byte type) {
		super(canSelect, hyperlinks, lineId, type);
		browser = browser;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	/**
	 * The image must be non-null. It is scaled against a 240x320 base screen, so on a 480-wide
	 * screen a 50-pixel-wide bitmap becomes 100 pixels; width and height are then taken from the
	 * scaled bitmap.
	 */
	public void setImage(Bitmap image) {
		img = image;
			float scale_w = AppConfig.screenWidth / 240f;
			float scale_h = (AppConfig.screenHeight + AppConfig.beginY) / 320f;
			int bmpWidth = image.getWidth();
			int bmpHeight = image.getHeight();
			float scaleWidth = 1 * scale_w;
			float scaleHeight = 1 * scale_h;
			// 获取需要变换的矩阵参数
			// Matrix Class provides operations on a 3x3 matrix for 2D
			// transformations
			Matrix matrix = new Matrix();
			matrix.postScale(scaleWidth, scaleHeight);
			// 返回修改的位图
			img = Bitmap.createBitmap(img, 0, 0, bmpWidth, bmpHeight, matrix,
					true);
		// Clearing alt makes the draw methods use the bitmap from now on.
		alt = null;
		width = img.getWidth();
		height = img.getHeight();
	}

	public void setAlt(String str) {
		alt = str;
		// The width follows the text, while the height is set to the full screen height.
		width = BaseFuction.stringWidth(alt);
		height = AppConfig.screenHeight;
	}

	public void setSrc(String src) {
		this.src = src;
	}

	public String getSrc() {
		return src;
	}

	public void draw(int x, int y, int hyperlinks, Canvas g) {
		if (alt != null) {
			BaseFuction.drawString(alt, x, y, Paint.Align.LEFT, g);
		} else {
			if (canSelect) {
			}
			BaseFuction.drawBitmap(img, x, y, g);
		}
	}

	public void drawSelect(int x, int y, int hyperlinks, Canvas g) {
		if (alt != null) {
			BaseFuction.drawString(alt, x, y, Paint.Align.LEFT, g);
		} else {
			BaseFuction.drawBitmap(img, x, y, g);
			// Two green rectangles, each offset by one pixel, give a thicker outline; this happens
			// only when this image's link is the one now selected.
			if (canSelect && hyperlinksId == hyperlinks) {
				BaseFuction.drawRect(x + 1, y, width - 1, height, 0xff00ff00, g);
				BaseFuction.drawRect(x, y - 1, width - 1, height, 0xff00ff00,g);
			}
		}
	}
}

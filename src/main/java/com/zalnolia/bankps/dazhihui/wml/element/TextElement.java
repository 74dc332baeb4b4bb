/*
 * Single run of text with a fixed height passed in by the caller and a width measured from the
 * string. Selectable text is underlined when drawn, and when its link is the selected one it is
 * shown as dark text on a white box.
 */
package com.zalnolia.bankps.dazhihui.wml.element;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.zalnolia.bankps.dazhihui.AppConfig;
import com.zalnolia.bankps.dazhihui.util.BaseFuction;

/**
 * Class TextElement. 表示字符串元素
 * 
 */
public class TextElement extends Element {
	String text;
	int width;
	int height;

	public TextElement(String str, boolean canSelect, int hyperlinks,int lineId, byte type, int www) {
		super(canSelect, hyperlinks, lineId, type);
		text = str;
		width = BaseFuction.stringWidth(text);
		height = www;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public String getString() {
		return text;
	}

	public void draw(int x, int y, int hyperlinks, Canvas g) {
		// 设置字体
		BaseFuction.mPaint.setTextSize(AppConfig.gameFontHeight);
		if (canSelect) {
			int w = width;
			BaseFuction.drawString(text, x, y, color, Paint.Align.LEFT, g);
			// The underline runs across the measured text width, 2 pixels above the bottom of the
			// element's height.
			int i = y + height;
			BaseFuction.drawLine(x, i - 2, x + w, i - 2, color, g);
		} else {
			BaseFuction.drawString(text, x, y, color, Paint.Align.LEFT, g);
		}
	}

	public void drawSelect(int x, int y, int hyperlinks, Canvas g) {
		// 设置字体
		BaseFuction.mPaint.setTextSize(AppConfig.gameFontHeight);
		if (canSelect) {
			int w = width;
			int h = height;
			// Only the element whose hyperlinksId equals the selected id gets the white box; the
			// paint is set to black before the drawString call that has no colour argument.
			if (hyperlinksId == hyperlinks) {
				BaseFuction.fillRect(x, y, w, h, 0xffffffff, g);
				BaseFuction.mPaint.setColor(0xff000000);
			}
			BaseFuction.drawString(text, x, y, Paint.Align.LEFT, g);
		} else {
			BaseFuction.drawString(text, x, y, color, Paint.Align.LEFT, g);
		}
	}
}

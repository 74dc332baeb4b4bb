/*
 * Text cell of a table row laid out in equal-width columns across the screen. setRow fixes the
 * column count and the cell's centre x; getWidth, draw and drawSelect divide by that count, so
 * setRow must run before them. Property 0 positions text against the column centre, and other
 * values draw at the given x. Border 1 clips drawing to the cell and outlines it.
 */
package com.zalnolia.bankps.dazhihui.wml.element;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.zalnolia.bankps.dazhihui.AppConfig;
import com.zalnolia.bankps.dazhihui.util.BaseFuction;

/**
 * Class TableElement. 表示表格标签的显示元素
 * 
 */
public class TableElement extends Element {
	String text;
	private int width;
	private int height;
	private int Col;// 一共多少格
	private int curXText;// 显示字体的X坐标
	private int border = 0;// 有无边框
	private int property = 0;// 居左还是居中
	private int scolor = 0xffffffff;
	private int bgcolor = 0x00000000;
	private Typeface typeface;

	public void setRow(int curCol, int Col) {
		this.Col = Col;
		// Gives the centre of column curCol: with screenWidth 240, Col 3 and curCol 1, this is
		// 240*1/3 + 240/3/2 = 80 + 40 = 120.
		curXText = (AppConfig.screenWidth * curCol) / Col+ AppConfig.screenWidth / Col / 2;
	}

	public void setBorder(String _border) {
		if (_border != null && _border.length() != 0)
			border = Integer.parseInt(_border);
	}

	/**
	 * Parsed as decimal; 0 makes the cell width one column and positions text against curXText,
	 * and any other value uses the text width and the caller's x.
	 */
	public void setProperty(String _property) {
		if (_property != null && _property.length() != 0) {
			property = Integer.parseInt(_property);
		}
	}

	public void setSelectcolor(String _scolor) {
		if (_scolor != null && _scolor.length() != 0) {
			// Same hex parsing as setColor, with the alpha forced to 0xff; the colour fills the
			// row when a property-nonzero cell is selected.
			scolor = Integer.parseInt(_scolor, 16);
			scolor &= 0x00ffffff;
			scolor |= 0xff000000;
		}
	}

	public void setBgtablecolor(String _bgcolor) {
		if (_bgcolor != null && _bgcolor.length() != 0) {
			// Because the alpha is forced to 0xff, a colour that has been set is never 0, so
			// draw's bgcolor != 0 test means "a background was given".
			bgcolor = Integer.parseInt(_bgcolor, 16);
			bgcolor &= 0x00ffffff;
			bgcolor |= 0xff000000;
		}
	}

	public TableElement(String str, boolean canSelect, int hyperlinks,
			int lineId, byte type, int www) {
		super(canSelect, hyperlinks, lineId, type);
		text = str;
		width = BaseFuction.stringWidth(text);
		height = www;
	}

	public int getWidth() {
		if (property == 0)
			return AppConfig.screenWidth / Col;
		else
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
		// The save here is paired with the restore at the end of draw, so the clip to the cell (6
		// pixels short on the right) does not leak to later elements.
		if (border == 1) {
			g.save();
			g.clipRect(curXText-AppConfig.screenWidth / Col / 2, y - 2, curXText
					+ AppConfig.screenWidth / Col / 2 - 6, (height + y) + 2);
			BaseFuction.drawRect(curXText-AppConfig.screenWidth / Col / 2, y - 1,AppConfig.screenWidth / Col - 6, 1 + height, 0xff8b8b8b, g);
		}
		if (bgcolor != 0) {// 背景色
			BaseFuction.fillRect(1, y, AppConfig.screenWidth, height + 2, bgcolor, g);
		}
		if (canSelect) {
			int w = width;
			int h = height;
			if (property == 0) {
				// Text more than 8 pixels wider than its column is left-aligned at the cell's left
				// edge, and shorter text is centred. For example, with an 80-pixel column, text
				// 100 pixels wide exceeds 88 and starts at curXText - 40.
				if (width > AppConfig.screenWidth / Col + 8) {
					BaseFuction.drawString(text, curXText
							- AppConfig.screenWidth / Col / 2, y, color,
							Paint.Align.LEFT, g);
				} else {
					BaseFuction.drawString(text, curXText, y, color,Paint.Align.CENTER, g);
				}
				int i = y + height;
				// The underline starts where the text starts under the same width test, so it sits
				// under the text in either alignment; it is skipped when the cell has a border.
				int lx = width > AppConfig.screenWidth / Col + 8 ? curXText
						- AppConfig.screenWidth / Col / 2 : curXText - w / 2;
				if (border == 0) {
					BaseFuction.drawLine(lx, i - 2, lx + w, i - 2, color, g);
				}
			} else {
				BaseFuction.drawString(text, x, y, color, Paint.Align.LEFT, g);
				int i = y + height;

				BaseFuction.drawLine(x, i - 2, x + w, i - 2, color, g);
			}
		} else {
			if (property == 0) {
				if (width > AppConfig.screenWidth / Col + 8) {
					BaseFuction.drawString(text, curXText- AppConfig.screenWidth / Col / 2, y, color,
							Paint.Align.LEFT, g);
				} else {
					BaseFuction.drawString(text, curXText, y, color,Paint.Align.CENTER, g);
				}
			} else {
				BaseFuction.drawString(text, x, y, color, Paint.Align.LEFT, g);
			}
		}
		if (border == 1) {
			g.restore();
		}
	}


	// 被选择状态下的绘制
	public void drawSelect(int x, int y, int hyperlinks, Canvas g) {
		// 设置字体
		BaseFuction.mPaint.setTextSize(AppConfig.gameFontHeight);
		if (canSelect) {
			int w = width;
			int h = height;
			if (property == 0) {
				// For the selected link, the text is drawn on a white box centred on the column,
				// and the shared paint is set to black before the drawString call that has no
				// colour argument.
				if (hyperlinksId == hyperlinks) {
					BaseFuction.fillRect(curXText - w / 2, y, w, h, 0xffffffff,
							g);
					BaseFuction.mPaint.setColor( 0xff000000);//设置颜色
				}
				BaseFuction.drawString(text, curXText, y, Paint.Align.CENTER, g);
			} else {
				if (hyperlinksId == hyperlinks) {
					// In the non-column layout, the whole row width is filled with the select
					// colour.
					BaseFuction.fillRect(0, y - 1, AppConfig.screenWidth - 2, h + 2, scolor,
							g);
					BaseFuction.mPaint.setColor(0xff000000);
				}
				BaseFuction.drawString(text, x, y, Paint.Align.LEFT, g);
				int i = y + height;
				BaseFuction.drawLine(x, i - 2, x + w, i - 2, 0xff000000, g);
			}
		} else {
			if (property == 0) {
				BaseFuction.drawString(text, curXText, y, color, Paint.Align.CENTER,g);
			} else {
				BaseFuction.drawString(text, x, y, color, Paint.Align.LEFT, g);
			}
		}
	}

}

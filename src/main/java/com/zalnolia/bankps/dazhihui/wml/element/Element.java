/*
 * Base type for the laid-out display elements of a page: each subclass reports its own size and
 * draws itself at a given position, either normally or in the selected state. The hyperlinks
 * argument of both draw methods is the id of the link now selected, matched against hyperlinksId.
 */
package com.zalnolia.bankps.dazhihui.wml.element;

import android.graphics.Canvas;

import com.zalnolia.bankps.dazhihui.ScreenRect;

/**
 * Class Element. 抽象类：所有显示元素的父类。
 * 
 */
public abstract class Element {
	public static final byte STRING = 0;// 字符串
	public static final byte IMAGE = 1;// 图片
	public static final byte TABLE = 2;// table
	public byte type;// 标识符
	public int color = 0xffadadad;// 字体颜色
	public boolean canSelect;
	public int hyperlinksId = -1;// 没有超链接时为-1，否则对应相应的href的ID
	public int lineId;// 它所属的行
	public ScreenRect rect;

	public abstract int getWidth();// 元素的宽度

	public abstract int getHeight();// 元素的高度 字符串的高
	
	public abstract void draw(int x, int y, int hyperlinks, Canvas g);

	public abstract void drawSelect(int x, int y, int hyperlinks, Canvas g);

	protected Element(boolean canSelect, int hyperlinks, int lineId, byte type) {
		this.canSelect = canSelect;
		this.hyperlinksId = hyperlinks;
		this.lineId = lineId;
		this.type = type;
	}

	// setcolor 标签参数名color的值为一个6位的16进制数如:"ffffff"
	public void setColor(String _color) {
		if (_color != null && _color.length() != 0) {
			color = Integer.parseInt(_color, 16);
			color &= 0x00ffffff;
			color |= 0xff000000;
		}
	}
}

/*
 * Holds the colour, speed, type and position of one piece of scrolling text. setPosition also
 * keeps the starting point in ox and oy.
 */
package com.zalnolia.bankps.dazhihui.wml.element;

/**
 * Class MarElement. 滚动字表示元素
 */
public class MarElement {
	public String name;
	public int oColor;
	public int alpha;
	public int color;
	public int type;
	public int speed;
	public int count;
	public int x, y;
	public int ox, oy;
	private static final int colorSpeed = 15;

	public void setPosition(int x, int y) {
		this.x = x;
		this.y = y;
		ox = x;
		oy = y;
	}

	public MarElement(int color, int speed, int type) {
		this.type = type;
		this.speed = speed;
		count = 0;
		oColor = color;
		this.color = 0xff000000;
		this.color |= color;
		// Type 3 keeps the raw colour without the forced opaque alpha and fixes the speed at 17,
		// overriding the speed argument.
		if (type == 3) {
			this.speed = 17;
			this.color = color;
		}
		alpha = 0;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setSpeed(int speed) {
		this.speed = speed;
	}

}

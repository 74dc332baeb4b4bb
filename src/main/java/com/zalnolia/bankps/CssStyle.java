/*
 * Turns style-sheet text into two selector-keyed maps of CssStyle and merges styles. parseStyle
 * strips comments, splits rules at '}', builds one style per rule with parseDeclarations (lengths
 * through toInt) and merges it into each selector's entry with uniteStyle. uniteStyle keeps the
 * fields the child sets and fills the rest from the parent. It tells them apart by the unset
 * markers 0, null and Integer.MIN_VALUE, so an explicit 0 behaves like no declaration.
 */
package com.zalnolia.bankps;

import java.util.HashMap;
import java.util.Vector;

/**
 * 样式表中一条规则的样式。整数 0、字符串 null 表示未设定；上下左右未设定时为 Integer.MIN_VALUE。
 */
final class CssStyle implements Cloneable {

	/** parseStyle 结果中按标签名、按 class 名存放样式的表的位置 */
	static final int NODE = 0;
	static final int CLASS = 1;

	/**
	 * Edges use MIN_VALUE as unset so that 0 and negative offsets, which toInt accepts, still
	 * count as set and win in uniteStyle.
	 */
	int top_ = Integer.MIN_VALUE, bottom_ = Integer.MIN_VALUE;
	int left_ = Integer.MIN_VALUE, right_ = Integer.MIN_VALUE;
	int fgColor_, bgColor_, fontSize_, width_, height_, borderColor_, borderWidth_;
	String display_, textAlign_, bgImageUrl_, fontWeight_;

	public CssStyle() {
	}

	/**
	 * 解析&lt;style&gt;中的样式表，如 "p, .title { color:#ff0000; font-size:20px }"。
	 * 以"."开头的选择器放入 CLASS 表（键不含"."），其余（含 "a:active"）放入 NODE 表；同一选择器多次出现时后者优先。
	 */
	static Vector<HashMap<String, CssStyle>> parseStyle(String sheet) {
		HashMap<String, CssStyle> nodes = new HashMap<String, CssStyle>();
		HashMap<String, CssStyle> classes = new HashMap<String, CssStyle>();
		Vector<HashMap<String, CssStyle>> vec = new Vector<HashMap<String, CssStyle>>();
		vec.addElement(nodes);
		vec.addElement(classes);
		if (sheet == null)
			return vec;
		// Comments are removed first so a '}' or ',' inside them cannot split rules; (?s) lets a
		// comment span lines. Text after the last '}' has no '{' and is skipped below.
		String[] rules = sheet.replaceAll("(?s)/\\*.*?\\*/", "").split("}");
		for (int i = 0; i < rules.length; i++) {
			int brace = rules[i].indexOf('{');
			if (brace == -1)
				continue;
			// One style serves all selectors of the rule; uniteStyle copies it, so entries never
			// share an instance.
			CssStyle style = parseDeclarations(rules[i].substring(brace + 1));
			String[] selectors = rules[i].substring(0, brace).split(",");
			for (int j = 0; j < selectors.length; j++) {
				String name = selectors[j].trim();
				if (name.length() == 0)
					continue;
				HashMap<String, CssStyle> map = nodes;
				if (name.charAt(0) == '.') {
					map = classes;
					name = name.substring(1);
				}
				// Example: "p{color:#f00}" then "p{font-size:12px}" leaves p with both the color
				// and size 12; only a later color would replace the earlier one.
				map.put(name, uniteStyle(map.get(name), style));
			}
		}
		return vec;
	}

	private static CssStyle parseDeclarations(String decls) {
		CssStyle cs = new CssStyle();
		String[] items = decls.split(";");
		for (int i = 0; i < items.length; i++) {
			int colon = items[i].indexOf(':');
			if (colon == -1)
				continue;
			String name = items[i].substring(0, colon).trim().toLowerCase();
			String value = items[i].substring(colon + 1).trim();
			// margin-top and the other margin names set the same fields as top, bottom, left and
			// right.
			if (name.startsWith("margin-"))
				name = name.substring("margin-".length());
			if (name.equals("color"))
				cs.fgColor_ = LPUtils.getColorFromString(value);
			else if (name.equals("background-color"))
				cs.bgColor_ = LPUtils.getColorFromString(value);
			else if (name.equals("border-color"))
				cs.borderColor_ = LPUtils.getColorFromString(value);
			else if (name.equals("border-width"))
				cs.borderWidth_ = toInt(value);
			else if (name.equals("width"))
				cs.width_ = toInt(value);
			else if (name.equals("height"))
				cs.height_ = toInt(value);
			else if (name.equals("top"))
				cs.top_ = toInt(value);
			else if (name.equals("bottom"))
				cs.bottom_ = toInt(value);
			else if (name.equals("left"))
				cs.left_ = toInt(value);
			else if (name.equals("right"))
				cs.right_ = toInt(value);
			else if (name.equals("font-size")) {
				// Other values such as "14px" go through toInt; an unparsable one gives 0, which
				// reads as unset.
				if (value.equalsIgnoreCase("small"))
					cs.fontSize_ = ConfigManager.SIZE_SMALL;
				else if (value.equalsIgnoreCase("medium"))
					cs.fontSize_ = ConfigManager.SIZE_MEDIUM;
				else if (value.equalsIgnoreCase("large"))
					cs.fontSize_ = ConfigManager.SIZE_LARGE;
				else
					cs.fontSize_ = toInt(value);
			} else if (name.equals("font-weight"))
				cs.fontWeight_ = value;
			else if (name.equals("text-align"))
				cs.textAlign_ = value;
			else if (name.equals("display"))
				cs.display_ = value;
			else if (name.equals("background-image")) {
				// url(local:divBg.png) -> local:divBg.png
				if (value.startsWith("url(") && value.endsWith(")"))
					value = value.substring(4, value.length() - 1).trim();
				// Drops one quote at each end, so url('a.png') and "a.png" both give a.png.
				cs.bgImageUrl_ = value.replaceAll("^['\"]|['\"]$", "");
			}
		}
		return cs;
	}

	/** "12px" -> 12, "-5" -> -5; a value without leading digits gives 0. */
	private static int toInt(String value) {
		// Example: "-5px" stops end at 2 and parses "-5"; "px" or a lone "-" parses "" or "-",
		// which throw and give 0, as do digits beyond int range.
		int end = 0;
		if (value.startsWith("-"))
			end = 1;
		while (end < value.length() && Character.isDigit(value.charAt(end)))
			end++;
		try {
			return Integer.parseInt(value.substring(0, end));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * A new style: what child sets, and for everything child leaves unset, what parent has. Either
	 * may be null; neither is changed.
	 */
	static CssStyle uniteStyle(CssStyle parent, CssStyle child) {
		// With parent null, copy turns a null child into an empty style, so the result is never
		// null here.
		if (parent == null)
			return copy(child);
		CssStyle cs = copy(child);
		if (cs == null)
			return copy(parent);
		if (cs.top_ == Integer.MIN_VALUE)
			cs.top_ = parent.top_;
		if (cs.bottom_ == Integer.MIN_VALUE)
			cs.bottom_ = parent.bottom_;
		if (cs.left_ == Integer.MIN_VALUE)
			cs.left_ = parent.left_;
		if (cs.right_ == Integer.MIN_VALUE)
			cs.right_ = parent.right_;
		// Colors count 0 as unset, so a child color of 0 takes the parent's color.
		if (cs.fgColor_ == 0)
			cs.fgColor_ = parent.fgColor_;
		if (cs.bgColor_ == 0)
			cs.bgColor_ = parent.bgColor_;
		if (cs.fontSize_ == 0)
			cs.fontSize_ = parent.fontSize_;
		if (cs.width_ == 0)
			cs.width_ = parent.width_;
		if (cs.height_ == 0)
			cs.height_ = parent.height_;
		if (cs.borderColor_ == 0)
			cs.borderColor_ = parent.borderColor_;
		if (cs.borderWidth_ == 0)
			cs.borderWidth_ = parent.borderWidth_;
		if (cs.display_ == null)
			cs.display_ = parent.display_;
		if (cs.textAlign_ == null)
			cs.textAlign_ = parent.textAlign_;
		if (cs.bgImageUrl_ == null)
			cs.bgImageUrl_ = parent.bgImageUrl_;
		if (cs.fontWeight_ == null)
			cs.fontWeight_ = parent.fontWeight_;
		return cs;
	}

	static CssStyle copy(CssStyle style) {
		if (style == null)
			return new CssStyle(); // no style: one with nothing set, so components still size themselves
		try {
			// A shallow clone is enough because every field is an int or an immutable String.
			return (CssStyle) style.clone();
		} catch (CloneNotSupportedException e) {
			return null;
		}
	}
}

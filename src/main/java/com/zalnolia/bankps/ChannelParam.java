/*
 * Describes one input of a channel query form: its name, label, value, placeholder, sort fields
 * and type. Select options are kept as a flat list of alternating labels and values. isChecked_
 * starts false. Channel's genQueryString reads type_, isChecked_, name_ and value_ from each
 * instance.
 */
package com.zalnolia.bankps;

import java.util.Vector;

/**
 * 频道参数类
 * 
 */
public class ChannelParam {
	public ChannelParam(String n, String l, String v, String p, String type,
			String fillType, String ss, String sk) {
		name_ = n;
		label_ = l;
		value_ = v;
		placeholder_ = p;
		selectSort_ = ss;
		sortKey_ = sk;
		type_ = type;
		fillType_ = fillType;
		isChecked_ = false;
	}

	/**
	 * The list is created on first call, so it is null until then. Labels sit at even indexes and
	 * their values at the following odd ones.
	 */
	void setSelectValues(String label, String value) {
		if (valuesV_ == null) {
			valuesV_ = new Vector();
		}
		valuesV_.addElement(label);
		valuesV_.addElement(value);
	}

	/** 参数可选值列表, label-value 对 */
	Vector valuesV_;

	/** 参数名称 */
	final String name_;

	/** 参数标签 */
	final String label_;

	/** 参数值 */
	String value_;

	/** 参数示例 */
	final String placeholder_;

	/** 排序字段 */
	final String selectSort_;

	/** 排序关键字 */
	final String sortKey_;

	/** 参数类型，如 label、checkbox、radio */
	String type_;

	/** 检查类型 */
	String fillType_;

	/** 是否选中， 当前只针对CheckBox 与radio：有效 */
	boolean isChecked_;
}

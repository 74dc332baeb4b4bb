/*
 * Pairs a Long source value with an Integer result, both boxed and starting at zero.
 */
package com.zalnolia.bankps.dazhihui.zip;

class MyValue {
	public Long lvalue; // 压缩数据源
	public Integer value;// 值

	public MyValue() {
		lvalue = new Long(0);
		value = new Integer(0);
	}
}

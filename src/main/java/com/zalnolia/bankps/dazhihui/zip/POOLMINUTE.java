/*
 * One tick stored as differences from the previous tick in time and price; size 8 equals two ints.
 */
package com.zalnolia.bankps.dazhihui.zip;

class POOLMINUTE {
	public int m_time; // 距离前一跳的时间差
	public int m_dwPrice;// 相对前一跳的价格差
	public static int size = 8;

	public POOLMINUTE() {
		m_time = 0;
		m_dwPrice = 0;
	}
}

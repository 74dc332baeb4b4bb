/*
 * One K-line bar: date, open, high, low, close, volume, amount and holding. All eight fields are
 * ints, so size 32 equals 8 * 4.
 */
package com.zalnolia.bankps.dazhihui.zip;

class MKDATA {
	public int m_dwDate; /* 日期 */
	public int m_dwOpen; /* OPEN */
	public int m_dwHigh; /* HIGH */
	public int m_dwLow; /* LOW */
	public int m_dwClose; /* CLOSE */
	public int m_dwVolume; /* 成交量 */
	public int m_dwAmount; /* 金额 */
	public int m_dwHave; /* 持仓量 */
	public static int size = 32;

	public MKDATA() {
		m_dwDate = 0;
		m_dwOpen = 0;
		m_dwHigh = 0;
		m_dwLow = 0;
		m_dwClose = 0;
		m_dwVolume = 0;
		m_dwAmount = 0;
		m_dwHave = 0;
	}
}

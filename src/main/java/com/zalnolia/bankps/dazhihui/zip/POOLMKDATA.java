/*
 * Reduced bar with date, open, high, low and close; size 20 equals five 4-byte ints.
 */
package com.zalnolia.bankps.dazhihui.zip;

class POOLMKDATA {
	public int m_dwDate; /* 日期 */
	public int m_dwOpen; /* OPEN */
	public int m_dwHigh; /* HIGH */
	public int m_dwLow; /* LOW */
	public int m_dwClose; /* CLOSE */
	public static int size = 20;

	public POOLMKDATA() {
		m_dwDate = 0;
		m_dwOpen = 0;
		m_dwHigh = 0;
		m_dwLow = 0;
		m_dwClose = 0;
	}
}

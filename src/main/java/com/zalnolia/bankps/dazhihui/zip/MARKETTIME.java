/*
 * Per-market record of a market id, a count and a Vector of time entries. size 4 covers only the
 * two shorts, not the Vector.
 */
package com.zalnolia.bankps.dazhihui.zip;

import java.util.Vector;

class MARKETTIME {
	public static int size = 4;
	public short m_wMarket;
	public short m_nNum;
	public Vector detime;

	public MARKETTIME() {
		m_wMarket = 0;
		m_nNum = 0;
		detime = new Vector();
	}
};

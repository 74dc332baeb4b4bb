/*
 * One trading period given by its open and end values, both stored as shorts.
 */
package com.zalnolia.bankps.dazhihui.zip;

class TRADETIME {
	public short m_wOpen;
	public short m_wEnd;

	public TRADETIME(short _m_wOpen, short _m_wEnd) {
		m_wOpen = _m_wOpen;
		m_wEnd = _m_wEnd;
	}
}

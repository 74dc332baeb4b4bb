/*
 * Record of a tag and a length; size 3 equals the byte plus short field widths.
 */
package com.zalnolia.bankps.dazhihui.zip;

class CPSSTKPOOLHEAD {
	public byte m_tag;
	public short m_len;
	public static int size = 3;

	public CPSSTKPOOLHEAD() {
		m_tag = 0;
		m_len = 0;
	}
}

/*
 * Header giving how many K-line items were compressed and of which period; nSize 3 equals the
 * short count plus the byte type.
 */
package com.zalnolia.bankps.dazhihui.zip;

class KLINECPSHEAD {
	public static int nSize = 3;
	public short m_nNum; // 压缩的数据个数
	public byte m_nKLType; // 日线、周线、月线、季线、半年线、年线、1.5分...

	public KLINECPSHEAD() {
		m_nNum = 0;
		m_nKLType = 0;
	}
}

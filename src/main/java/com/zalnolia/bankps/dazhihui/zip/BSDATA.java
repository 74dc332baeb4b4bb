/*
 * Holds six integer fields plus a tag, all starting at zero.
 */
package com.zalnolia.bankps.dazhihui.zip;

class BSDATA {
	public int m_cTag;// 标签
	public int udd;
	public int upp;
	public int ls;
	public int hs;
	public int d3;

	public BSDATA() {
		m_cTag = 0;
		udd = 0;
		upp = 0;
		ls = 0;
		hs = 0;
		d3 = 0;
	}
}

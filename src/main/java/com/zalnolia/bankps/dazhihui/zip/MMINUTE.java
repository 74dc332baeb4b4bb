/*
 * One minute record of time, price, volume, amount and holding, with every field starting at zero.
 */
package com.zalnolia.bankps.dazhihui.zip;

class MMINUTE {
	public int m_time; /* HHMM --> min */
	public int m_dwPrice;
	public int m_dwVolume; /* 成交量 */
	public int m_dwAmount; /* 金额 */
	public int m_dwHave; /* 持仓量 */
	static int nSize = 160;

	public MMINUTE() {
		m_time = 0;
		m_dwPrice = 0;
		m_dwVolume = 0;
		m_dwAmount = 0;
		m_dwHave = 0;
	}
}

/*
 * Header of one data item: tag, level, position, count and info. size 7 is the sum of the field
 * widths, 1 + 1 + 2 + 2 + 1.
 */
package com.zalnolia.bankps.dazhihui.zip;

class JAVA_ZSHEADDATA {
	public static int size = 7;
	public byte m_nTag; // 标记,指示数据项类型,所有标记都在后面常数定义中给出
	public byte m_nLevel; // 数据级别,大盘指数为0,板块指数为1,自定义成分股为2,普通股为3.如果比较,界面会对此做相应处理
	public short m_nPos; // 数据位置,大盘时为市场(SH = 0,SZ = 1,FX = 2),板块时为板块顺序
	public short m_nNum; // 数据个数,大盘时===1,板块时===1
	public byte m_nInfo;
	public JAVA_ZSHEADDATA() {
		m_nTag = 0;
		m_nLevel = 0;
		m_nPos = 0;
		m_nNum = 0;
		m_nInfo = 0;
	}
}

/*
 * Header of compressed minute data, holding uncompressed and compressed counts, the interval and
 * the number of trading periods. nSize 6 equals 2 + 2 + 1 + 1.
 */
package com.zalnolia.bankps.dazhihui.zip;

class MINCPSHEAD {
	public static int nSize = 6;
	public short m_nUnCompressNum; // 未压缩的数据个数
	public short m_nCompressNum; // 压缩的数据个数
	public byte m_nMinInterval; // 压缩中间隔时间单位为分钟
	public byte m_nExchangeNum; // 单品种例日线场合交易时间的时段个数
}

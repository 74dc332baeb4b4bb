/*
 * Period codes for K-lines, running from none (0) through minute periods (1-6) to day, week,
 * month, season, half-year and year (7-12). ktypeMin1 is the same code as ktypeMin, and ktypeMax
 * takes ktypeMonth's value, 9.
 */
package com.zalnolia.bankps.dazhihui.zip;

class STK_KTypes {
	public static final short ktypeNone = 0;
	public static final short ktypeMin = 1;
	public static final short ktypeMin1 = ktypeMin;
	public static final short ktypeMin5 = 2;
	public static final short ktypeMin15 = 3;
	public static final short ktypeMin30 = 4;
	public static final short ktypeMin60 = 5;
	public static final short ktypeMin240 = 6;
	public static final short ktypeDay = 7;
	public static final short ktypeWeek = 8;
	public static final short ktypeMonth = 9;
	public static final short ktypeSeason = 10;
	public static final short ktypeHalfYear = 11;
	public static final short ktypeYear = 12;
	public static final short ktypeMax = ktypeMonth;
}

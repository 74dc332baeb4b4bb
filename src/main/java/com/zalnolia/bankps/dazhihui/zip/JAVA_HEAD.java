/*
 * Record of a type, length, attributes and separator; size 9 equals 2 + 4 + 2 plus one byte for
 * the separator.
 */
package com.zalnolia.bankps.dazhihui.zip;

class JAVA_HEAD {
	public short type;
	public int length;
	public short attrs;
	public char cSparate;
	public static int size = 9;

	public JAVA_HEAD() {
		type = 0;
		length = 0;
		attrs = 0;
		cSparate = 0;
	}
}

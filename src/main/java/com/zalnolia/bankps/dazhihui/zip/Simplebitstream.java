/*
 * One entry of a code table: its code bits, code length, data length, code character, code data
 * and data bias. The two tests classify the entry by its code character alone.
 */
package com.zalnolia.bankps.dazhihui.zip;

class Simplebitstream {
	public byte m_wCodeBits;
	public byte m_nCodeLen;
	public byte m_nDataLen;
	public byte m_cCode;
	public int m_dwCodeData;
	public int m_dwDataBias;

	public Simplebitstream(byte wCodeBits, byte nCodeLen, byte nDataLen,
			byte cCode, int dwCodeData, int dwDataBias) {
		m_wCodeBits = wCodeBits;
		m_nCodeLen = nCodeLen;
		m_nDataLen = nDataLen;
		m_cCode = cCode;
		m_dwCodeData = dwCodeData;
		m_dwDataBias = dwDataBias;
	}

	public boolean IsOriginalData() {
		// True only for the characters 'D' and 'M'.
		return (m_cCode == 'D' || m_cCode == 'M');
	}

	public boolean IsBitPos() {
		return (m_cCode == 'P');
	}
}

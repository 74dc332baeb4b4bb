/*
 * Packs a timestamp into one int: minute in bits 0-5, hour in 6-10, day in 11-15, month in 16-19
 * and year in 20-31. For example, hour 9 and minute 30 give 9 << 6 | 30 = 606.
 */
package com.zalnolia.bankps.dazhihui.zip;

class MinKLTime {
	public int m_nDate;
	public MinKLTime(){
		m_nDate=0;
	}
	public int getMin()
	{
		return m_nDate & 0x3f;
	}
	public void setMin( int value)
	{
		// Clears the low 6 bits before inserting the minute, so the value should fit in 0-63.
		m_nDate = ( m_nDate & 0xFFFFFFC0 ) | value;
	}
	public int getHour()
	{
		return (m_nDate >> 6) & 0x1f;
	}
	public void setHour( int value )
	{
		// Mask 0xFFFFF83F clears bits 6-10 only, so the hour must be 0-31 to leave the
		// neighbouring fields intact.
		m_nDate = (m_nDate & 0xFFFFF83F) | (value << 6);
	}
	public int getDay()
	{
		return (m_nDate >> 11) & 0x1f;
	}
	public void setDay( int  value )
	{
		// setDay, setMonth and setYear OR the shifted value in without clearing the field first,
		// so they give the stated value only when those bits start at zero, as after construction.
		m_nDate |= (value << 11);
	}
	public int getMonth() 
	{
		return (m_nDate >> 16) & 0xf;
	} 
	public void setMonth( int value ) 
	{
		m_nDate |= (value << 16);
	}
	public int getYear()  
	{
		return (m_nDate >> 20) & 0xfff;
	} 
	public void setYear( int value )
	{
		m_nDate |= (value << 20);
	} 
}

/*
 * Stores one record per channel in the inherited database under the key "CHANNEL_ID" plus the
 * channel ID, and the stored value begins with that same prefix. getRecord and restoreRecord set
 * prefix_, and matches then tests against it.
 */
package com.zalnolia.bankps;

import android.app.Activity;

class InputDB extends RmsDatabase{
	private String prefix_;
	private final String CHANNEL_ID = "CHANNEL_ID"; 
	
	InputDB(Activity app_, String dbname) throws Exception
	{
		super(app_, dbname);
	}
	
	
	String getRecord(String channelID)
	{
		String record = null;
		try
		{
			prefix_ = CHANNEL_ID + channelID;
			String s = get(prefix_);

			if (s != null && !s.equalsIgnoreCase(""))
			{
				// For example, the key CHANNEL_ID7 holding CHANNEL_ID7abc returns abc; a blank
				// remainder gives null.
				record = s.substring(prefix_.length()).trim();
				if (record.equals(""))
					record = null;
			}
			else
			{
				record = null;
			}
		}
		catch (Exception ex)
		{
			LPUtils.printException(ex);
		}
		return record;
	}
	
	/**
	 * 恢复被缓存的record
	 *
	 */
	void restoreRecord(String channelID, String record){
		try
		{
			if (record != null && !record.equals(""))
			{
				String newrecord = CHANNEL_ID + channelID + record;
				prefix_ = CHANNEL_ID + channelID;
				byte[] byt = newrecord.getBytes("UTF-8");
				save(prefix_, new String(byt));
			}
		}
		catch (Exception ex)
		{
			LPUtils.printException(ex);
		}
	}
	
	public boolean matches(byte[] b) {
		if (b == null || b.length < 1) {
			return false;
		}
		
        String s = null;
        try
        {
            	s = new String(b, "UTF-8");
    		if (s == null) throw new NullPointerException();
        }
        catch (Exception ex)
        {
            	LPUtils.printException(ex);
        		return false;
        }
        
		// Call getRecord or restoreRecord first, because prefix_ is set only in those methods.
		return s.startsWith(prefix_);
	}

}

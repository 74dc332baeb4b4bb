package com.zalnolia.bankps;

import java.util.Vector;

/** 
 * Represents Point of Interest data as returned by the server, plus additional
 * attributes used by LightPole
 */

public class POI extends Point {

	/** id of the POI as returned by the server */
	int id_;

	/** Name of the POI. */
	String name_;
	
	String tag_;
	/** Short description of the POI. */
	String desc_;
	/** Category of the POI. */
	Vector category_;
	void addCategory(final String str) {
		if (category_ == null) { category_ = new Vector(); }
		category_.addElement(str);
	}
	/** Address component of the POI. */
	String address_;
	/** Phone number, derived from extended attributes. */
	String phone_;
	/** Rating of the POI in question. */
	String rating_;
	/** Short text describing the timestamp this poi was last updated. */
	String updated_;
	/** Url of the POI. */
	String url_;
	static int REF_LAT, REF_LON;

	/** Extended attribute names and values. */
	Vector entryVariables_ = new Vector();
	Vector eattrNames_ = new Vector();
	Vector eattrValues_ = new Vector();
	boolean isInterrupteLoad_ = false;

	/** Set the name, dropping any "Review Of" prefix. */
	public void setName(String name) {
		if (name != null) {
			int idx = name.indexOf("Review Of");
			if (idx >= 0) {
				name_ = name.substring(idx + 10);
			} else {
				name_ = name;
			}
		}
	}
	
	void setUpdated(String date) {
		if (date.length() > 0) {
		try
		{
			updated_ = date;
		}
		catch (Exception ex) {
			LPUtils.printOutToConsole("date = " + date);
			LPUtils.LogD("LPC", "POI-setUpdated:" + ex.toString());
			updated_ = null;
		}
		}
	}

	/* Comparator for SelectionModels, only defined for POIs */
	public int compareBy(final POI other, final String title) {
		int ret = 0;
		
		if (title.equals("Phone")) {
			if (phone_ == null) {
				if (other.phone_ != null) { ret = 1; }
			}
			else
				ret = (other.phone_ == null ? -1 : phone_.compareTo(other.phone_));
		}
		else if (title.equals("Name")) {
			if (name_ == null) {
				if (other.name_ != null) { ret = 1; }
			}
			else
				ret = (other.name_ == null ? -1 : name_.toUpperCase().compareTo(other.name_.toUpperCase()));
		}
		else if (title.equals("Address")) {
			if (address_ == null) {
				if (other.address_ != null) { ret = 1; }
			}
			else
				ret = (other.address_ == null ? -1 : address_.compareTo(other.address_));
		}
		else if (title.equals("Rating")) {
			if (rating_ == null) {
				if (other.rating_ != null) { ret = 1; }
			}
			else
				ret = (other.rating_ == null ? -1 : -rating_.compareTo(other.rating_));			
		}
		else if (title.equals("Time")) {
			if (updated_ == null) {
				if (other.updated_ != null) { ret = 1; }
			}
			else
				ret = (other.updated_ == null ? -1 : -updated_.compareTo(other.updated_));
		}
		else {
			// compare on distance
			if (hasLocation()) {
				int dist1 = distanceTo(REF_LON,REF_LAT);
				int dist2 = other.distanceTo(REF_LON,REF_LAT);
				ret = (dist1 >= dist2 ? (dist1 == dist2 ? 0 : 1) : -1);					
			}
			else {
				ret = Integer.MAX_VALUE;
			}
		}
				
		return ret;
	}
	
	public String name() { return name_; }
	
	/** Add an extended attribute. */
	void addExtAttr(String name, String value) {
		if ( name.equals("Phone")) {
			phone_ = value;
		}
		else {
			eattrNames_.addElement(name);
			eattrValues_.addElement(value);
		}
		
	}
	
	/** Sorted times of occurrence. */
	private Vector occurrence_ = new Vector();
	void addOccurrence(long d) {
		// add the occurrence           		
	  	int j = 0;
    	for (; j < occurrence_.size(); ++j) {
    		Long elem = (Long)occurrence_.elementAt(j);
    		if (elem.longValue() > d) {
    			occurrence_.insertElementAt(new Long(d), j);
    			break;
    		}
    	}
    	if (j >= occurrence_.size()) {
    		occurrence_.addElement(new Long(d));
    	}
    	
    	// debug
    	StringBuffer sb = new StringBuffer();
		LPUtils.formatTimeString(d, sb);
		LPUtils.printOutToConsole("added occurrence " + d + " time " + sb.toString());
	}
	
	/** Add an occurrence in second date format. */
	void addOccurrence(String str) {
		try {
			long d = Long.parseLong(str);	
			d *= 1000; // now a value in milliseconds
			addOccurrence(d);
		}
		catch (Exception ex) {
			LPUtils.LogD("LPC", "POI-addOccurrence:" + ex.toString());
		}
	}

	/** Download the POI images that haven't been loaded yet, in a background task */
    void checkUpdatesFromServer(final LPMid mid, final BaseView activity) {
    	boolean loadImg = totalImages_ > 0 && imgUrls_.size() > images_.size();
    	
    	final boolean im = loadImg;
    	
    	if (loadImg) {
    	mid.waitDialog_.addBgTask( new WaitDialog.Task(2) {
			@Override
			public void run(WaitDialog dlg) {
				if (im) {
					CalculateImgSize();
					for (int i = 0; i < totalImages_; ++i) {
						try {
							String imgUrl= (String) imgUrls_.elementAt(i);
							mid.downloadImage(imgUrl, i, activity.preferredImageWidth(), activity.preferredImageHeight(), images_);
						}
						catch (Exception ex2) { LPUtils.LogD("LPC", "POI-checkUpdatesFromServer-ex:" + ex2.toString()); }
					}
				}
			}

			@Override
			public void onSuccess(WaitDialog dlg) {
			}
    	});
    	}
    }    
    
    /** Indicates how many pics for each row */
    int numImgLine_ = 0;
    /** Number of images for a POI */
    int totalImages_ = 0;
    
    /** Based on total number of images to display and the screen width,
     * to decide 1/2/3 images for each row
     */
    void CalculateImgSize() {
    	if (totalImages_ > 2 && LPUtils.screenWidth_ > 192)
    		numImgLine_ = 3;
    	else if (totalImages_ > 1 && LPUtils.screenWidth_ > 128)
    		numImgLine_ = 2;
    	else
    		numImgLine_ = 1;
    }

	/** Images and their urls */
	Vector images_ = new Vector();
	Vector imgUrls_ = new Vector();
	
	Vector imgLinks_ = new Vector();
	
	/** Number of entries this POI shows */
	int showEntryLen_;
	/** the first part of the text if it's a image ad */
	String adString_;
	/** the url of the image ad */
	String adUrl_;	
	String showEntryUrl_;
	/** the time of the ad */
	long adTime_ = System.currentTimeMillis();

}

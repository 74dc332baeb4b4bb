/*
 * Gives the app's persistent stores and their keys fixed names, opens one store per name when
 * constructed, and offers read and write helpers that work on any store passed in. The constructor
 * must run first. initStorage then initializes five of the stores (message summaries, sessions,
 * POIs, maps, channel history) and sets isInitStorage_. The user code, active code, mobile number,
 * auto text and save property stores are opened but not initialized here. Callers pass one of the
 * store fields plus a key constant such as RMSKEY_COOKIE to readString or storeString.
 */
package com.zalnolia.bankps;

import android.app.Activity;

public class PackageManagerAndroid {
	
	static final String LOGIN_DB = "LP_LOGIN_DB";
	static final String RMSKEY_LOGINKEY = "loginkey";


	
	/** Permanent Settings DB. */
	static final String PERM_DB = "LightPole_DB";
	/** DB to store MessageSummaryCollection */
	static final String MSGSUM_DB = "LP_MESSAGE_LIST";
	/** DB to store sessions */
	static final String SESSION_DB = "LP_SESSION";	
	/** DB for POI data */
	final static String POI_DB = "LP_POI";
	/** DB for maps & map preferences */
	final static String MAP_DB = "LP_MAP_DB";
	final static String CHANNEL_HISTORY_DB="LP_CHANNEL_HISTORY";
	
	static final String USERCODE_DB = "UserCode_DB";
	/**
	 * Like MOBILE_NO, this string is used in the constructor as the name of a store of its own,
	 * not as a key inside another store.
	 */
	static final String ACTIVE_CODE = "ACTIVE_CODE";
	static final String MOBILE_NO="MOBILE_NO";
	static final String AUTOTEXT_DB = "AutoText_DB";
	static final String SAVEPROPERTY_DB = "SAVEPROPERTY_DB";
	


	
	static final int COOKIE = 1;

	/** Various RMS keys */
	static final String RMSKEY_LOCATION = "initlocation";	
	static final String RMSKEY_POI = "initpoi";	
	static final String RMSKEY_CHANNELID = "initchannel";
	static final String RMSKEY_CHANNEL_APP = "app_channels";
	static final String RMSKEY_CHANNELSORT = "chsort";
	static final String RMSKEY_ZOOM_LEVEL = "defZoomL";
	static final String RMSKEY_LOCATION_HISTORY = "location_history";
	static final String RMSKEY_FIRST_LOGIN = "isFirstLogin";
	static final String RMSKEY_LAUNCH_SCREEN = "isShowLS";
	static final String RMSKEY_CURRENTMAP= "map";
	static final String RMSKEY_LOGODATA = "gogo_data";
	static final String RMSKEY_MESSAGE_LIST = "messages_list";
	static final String RMSKEY_CHANNEL_USERNAME = "channelUser";
	static final String RMSKEY_CHANNEL_PASSWORD = "channelPassword";
	static final String RMSKEY_CHANNEL_REALID = "channeRealId";
	static final String RMSKEY_CHANNEL_DEFAULT = "chDefShows";	
	static final String RMSKEY_QUERY_STRING= "queryString";		
	static final String RMSKEY_COOKIE = "cookie";
	static final String RMSKEY_USERID ="userid";
	static final String RMSKEY_GATEWAY ="gateway";
	static final int CHANNELS_HISTORY_SIZE = 5; 


	/** Login cookie */
	private String cookie_ = null;
	private boolean loggedIn_ = false;
	boolean isInitStorage_ = false;
	
	/** Permanent storage. */
	final PreferenceDB permDB_;
	/** Stores message summary collection. */
	final PreferenceDB messageSummaryDB_;
	/** Stores sessions. */
	final PreferenceDB sessionDB_;
	/** Stores any POI sets. */
	final PreferenceDB poiDB_;
	/** Stores maps */
	final MapDB mapDB_;
	/** Channels history */
	final PreferenceDB channelHistoryDB_;
	
	final PreferenceDB userCodeDB_;
	
	final PreferenceDB activeCodeDB_;

	final PreferenceDB mobileNoDB_;

	final PreferenceDB autoTextDB_;

	final PreferenceDB SAVEPROPERTYDB_;


	/**
	 * Every store field is final, so each must be assigned here. If any store constructor throws,
	 * construction fails and no partly built manager is returned.
	 */
	PackageManagerAndroid (Activity activity) throws Exception{
		permDB_ = new PreferenceDB(activity, PERM_DB);
		messageSummaryDB_ = new PreferenceDB(activity, MSGSUM_DB);
		sessionDB_ = new PreferenceDB(activity, SESSION_DB);
		poiDB_ = new PreferenceDB(activity, POI_DB);
		mapDB_ = new MapDB(activity, MAP_DB);
		channelHistoryDB_ = new PreferenceDB(activity, CHANNEL_HISTORY_DB);
		userCodeDB_ = new PreferenceDB(activity, USERCODE_DB);
		activeCodeDB_ = new PreferenceDB(activity, ACTIVE_CODE);
		mobileNoDB_ = new PreferenceDB(activity, MOBILE_NO);
		autoTextDB_ = new PreferenceDB(activity, AUTOTEXT_DB);
		SAVEPROPERTYDB_ = new PreferenceDB(activity, SAVEPROPERTY_DB);
	}
	
	/** Read string from DB. */
	public String readString(PreferenceDB db, String name) throws Exception {
			// Delegates to the store's readAndDestroy with the key. What happens to the stored
			// value is decided there.
			return db.readAndDestroy(name);
	}
	
	/** 
	 * Initialize data structures in permanent storage.
	 */
	void initStorage() throws Exception {
		// The flag is set before the init calls, so it stays true even if one of them throws
		// partway.
		isInitStorage_ = true;
		messageSummaryDB_.init();
		sessionDB_.init();
		poiDB_.init();
		mapDB_.init();
		channelHistoryDB_.init();
		}
	
	/** Store string to DB. */
	void storeString(PreferenceDB db, String name, String value) throws Exception {
			// A null value writes nothing, so whatever is already stored under that key stays as
			// it was.
			if (value != null)
			db.write(name, value);
	}

	
}

/*
 * Process-wide static settings and shared state: server URL and endpoint paths, font sizes, map
 * and tile constants, colours, input type codes, and mutable fields the views and map share.
 */
package com.zalnolia.bankps;

final class ConfigManager 
{
	static BoundingBox tilesAreaTemp_;

	static int curLatTemp_, curLonTemp_;

	static MapView mapView_;

	static BaseView currentView_;

	static final int minRadius_ = 15;
	
	static final String phoneModel11_				= "Android1.0";
	static final String phoneModel15_				= "Android1.5";
	static final String phoneModel_daPing			= "Android_daPing";
	static final String phoneModel_lePhone_			= "Android_lePhone1.0";
	
	static final int TIMECONNECTTIMEOUT = 20000;
	
	/**
	 * These sizes are not final, so they can be changed at runtime.
	 */
	public static  int SIZE_IMGWAITLOAD = 15;
	public static  int SIZE_TABBAR = 11;
	public static  int SIZE_SMALL = 20;
	public static  int SIZE_MEDIUM = 24;
	public static  int SIZE_LARGE = 30;
	public static boolean BIG_PIXELS;
	
	
	public static String LIGHTPOLE_USERAGENT;
	public static String SERVER_URI_NO_PORT = "http://phone.bank.example/";
	
	/**
	 * Taken from the bank.server system property when set, otherwise the built-in default.
	 */
	public static String SERVER_URI 			= System.getProperty("bank.server", "http://phone.bank.example/");
	
	/**
	 * These full URLs are built once at class initialisation, so assigning SERVER_URI later does
	 * not change them.
	 */
	public static String CLIENT_HELLO = SERVER_URI + "user/hello?";
		
	public static String CLIENT_KEY_EXCHANGE = SERVER_URI + "user/exchange?";
		
	public static String CLIENT_FACILITY_HELLO = SERVER_URI + "user/handshake?";
	public static String SERVER_URI_LOGIN = SERVER_URI + "phone/getui?";
	/**
	 * The remaining paths are relative and are appended to SERVER_URI by callers, as
	 * ChannelRepository does with COLLECTION_LIST_URI.
	 */
	public static String LOGIN_URI = "phone_s/login?";
	
	public static String SESSION_KEY 			= "user/dynamickey?";
	
	public static String ASK_PHONE_NUM 					= "phone_s/ask_phone?";
	
	public static String LOGOUT_URI 			= "phone_s/logout?";
	
	public static String ACCOUNT_DETAILS 			= "phone/set?";
	
	public static String COLLECTION_LIST_URI 	= "collection/list";
	
	public static String CHANNEL_URI 			= "channel/def?";

	public static String RUNAPP_URI 			= "app_s/run?";
	
	public static String ADD_POI_URI 			= "location/add?";
	
	public static String DEL_POI_URI 			= "location/delete?";
	
	public static String SAVE_POI_URI 			= "app/save_poi?";
		
	public static String MAP_URI 				= "map/get?";
	
	public static String GET_PIC_URI 				= "map/get_pic?";
	
	public static String GEOCODE_URI 				= "geocode?";
	
	public static String REV_GEOCODE_URI 		= "geocode/revname?";
	
	public static String SENDLOG_URI = "elog?";
	
	public static String ATOMPUB_URI 			= "atompub/action?";
	
	public static final int MAX_ZOOM_LEVEL = 15;
	
    public static final int PIXELS_PER_TILE = 128;
    
    public static final int POIS_PER_SCREEN = 9;
    
    public static final int DEF_ZOOM_LEVEL_PER_TILE = 4;

    public static final int DEFAULT_TRANSPARENCY = 0xA0000000;
    
    public static final int BASE_LAT_LENGTH_BOC = 34332;
    
    public static final int BASE_LON_LENGTH_BOC = 34332;
    
    public static final int BASE_LENGTH_EXTEND = 100;
    
    public static final int BASE_LON_LENGTH = 5493;
    
    public static String DEFAULTTEXT = "点击这里输入……";
    
    public static String DEFAULT_LOCATION = "31.2380000,121.51670000";

    public static String DEFAULT_LOCATION_NAME = "陆家嘴，上海";  
    
    public static String SAVENEND = "~=n#*";
    
    public static String SAVEVEND = "^_v*#";
    
    /**
     * Entry i equals 2 to the power i, for indexes 0 to 14.
     */
    public static final int []ZOOM_UNIT_PER_TILE = {1, 2, 4, 8, 16, 32, 64, 128, 256, 512, 1024, 2048, 4096, 8192, 16384};
    private static final int []latTable_;
    static MapTile[] mapListTemp_;
    
    
	static final int COLOR_OUTERMOST = 0xFFFFFFFF;
	static final int COLOR_WHITE = 0xFFFFFFFF;
	static final int COLOR_GRAY = 0xFF888888;
	static final int COLOR_SELECT = 0xFF9C9C9C;
	static final int COLOR_GREEN = 0xFF00FF00;
	static final int COLOR_DKGRAY = 0xFF444444;
	static final int COLOR_DKGREEN = 0xFF02400F;
	
	
	static int STATUSBAR_INDEX;
	
	static final int InputType_TYPE_NUMBER_ALPHABET = 7;
	static final int InputType_TYPE_CLASS_TEXT = 0;
	static final int InputType_TYPE_NUMBER_FLAG_DECIMAL = 2;
	static final int InputType_TYPE_CLASS_NUMBER = 3;
	
	static final int InputType_TYPE_CLASS_DATETIME = 4;
	static final int InputType_TYPE_CLASS_PHONE = 5;
	
	static final int InputType_TYPE_TEXT_VARIATION_PASSWORD = 1;
	static final int InputType_TYPE_TEXT_VARIATION_VISIBLE_PASSWORD = 6;
	
	public static final String CERTIFICATE_PATH ="rootCA";
	

    static 
    {
    	// Triples of (latitude threshold, base length, divisor); the last triple lacks its threshold step
    	latTable_ = new int[] 
		{
				0, 5493, -335513, 3558068,
				5483, -108223, 7500018,
				5446, -64502, 11109652,
				5390, -46688, 14707827,
				5313, -36624, 18386216,
				5213, -29950, 22379731,
				5079, -25462, 25989366,
				4938, -22158, 30183417,
				4748, -19644, 33970668,
				4555, -17824, 37671975,
				4348, -16290, 41974888,
				4084, -14950, 46535632,
				3779, -13838, 51337018,
				3432, -12920, 56379047,
				3041, -12207, 61071571,
				2657, -11628, 66549048,
				2186, -11129, 72782829,
				1626, -10727, 80580784,				
				899, -10478
        };
    }
	    
    
    /**
     * Takes the absolute latitude, finds the first triple whose threshold exceeds it, and steps
     * back to the triple before. It returns that base plus the offset past the threshold divided
     * by the divisor, using integer division. Because the divisors are negative, the result
     * shrinks as latitude grows. For example, 1000000 stops at the second threshold and uses the
     * first triple, giving 5493 plus 1000000/-335513, which is 5493 - 2 = 5491. Values past every
     * threshold use the last triple.
     */
    public static final int baseLatLength(int latE6)
    {
    	if(latE6 < 0)
    		latE6 = -latE6;

		int len = latTable_.length;
		int index;
		
		for(index = 0; index < len; index += 3)
		{
			if(latTable_[index] > latE6)
			{
				index -= 3;
				return latTable_[index + 1] + ((latE6 - latTable_[index]) / latTable_[index + 2]);
			}
		}
		
		len = latTable_.length - 3;
		return latTable_[len + 1] + ((latE6 - latTable_[len]) / latTable_[len + 2]);
    }
	
	/**
	 * Builds a prefix, the Android version and the lowercased model joined by slashes, and also
	 * stores the result in LIGHTPOLE_USERAGENT.
	 */
	static final String makeUserAgent(String modelName, String androidVersion)
	{
		StringBuffer buf = new StringBuffer("LightPole/");
		buf.append(androidVersion);
		buf.append("/");
		buf.append(modelName.toLowerCase());
		
		LIGHTPOLE_USERAGENT = buf.toString();
		return LIGHTPOLE_USERAGENT;
	}
	
	public static boolean TMS_CLEARED_USERINFO;
	
	public static final String SMS_ACTION = "android.provider.Telephony.SMS_RECEIVED";
	
	public static boolean USE_PRESET_LOCATION = false;
	
	public static boolean USE_MANUAL_LOCATION = false;
	
	public static int PRESET_LOCATION_LON = 116488680;
	
	public static int PRESET_LOCATION_LAT = 39952480;
	
	public static boolean isNoTitleBar = false;
	
	public static boolean isNoStatusBar = false;
}

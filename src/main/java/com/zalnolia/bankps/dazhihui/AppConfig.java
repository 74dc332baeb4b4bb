package com.zalnolia.bankps.dazhihui;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import com.zalnolia.bankps.dazhihui.model.NewsData;
import com.zalnolia.bankps.dazhihui.util.WarnNotifier;

/**
 * Globals of the stock part, one static field per role (the old Globe is folded in here).
 * The entry activity (dzh.dzh) sets the screen metrics before the first screen opens.
 */
public class AppConfig {

    /** Open stock screens, the newest last; a screen removes itself on Back. */
    public static Vector screenStack = new Vector();

    // screen metrics (pixels unless noted)
    public static int screenWidth;
    public static int screenHeight;
    public static float density;
    public static float fontScale;
    public static int statusBarHeight;
    public static int titleBarHeight;
    /** Computed by the first screen that lays out while it is still 0. */
    public static int bottomBarHeight;
    public static int taskBarHeight;
    public static int footerHeight;
    public static int bottomPadding;
    public static int touchOffsetY;
    /** Base unit of the layouts: the tab strip is 30% of it. */
    public static int baseWidth;
    public static int iconSize;
    /** Height of one popup-grid row, in dp. */
    public static int menuItemHeight;
    public static int tableRowHeight;
    public static int labelTextSize;
    public static int smallTextSize;
    public static int titleTextSize;
    public static int gameFontHeight;
    public static int stockPondFontNormal;
    public static int beginY;
    /** Its height is the text line height of the bottom buttons. */
    public static ScreenRect bottomButtonRect = new ScreenRect(0, 0, 0, 0);
    /** Content area of the current screen, below the title bar. */
    public static ScreenRect tableRect = new ScreenRect(0, 0, 0, 0);
    public static ScreenRect tabRect = new ScreenRect(0, 0, 0, 0);
    public static int defaultPageSize = 20;

    // rights: bit 13 of rightsMask is the decision right, decisionEnabled the flag paired with it
    public static long rightsMask;
    public static boolean decisionRight;
    public static boolean decisionEnabled;

    // user and client, in the field order of the 3001 inner packet
    public static String account = "";
    public static String password = "";
    public static String phoneNumber = "";
    public static String userId = "";
    public static String systemId = "";
    public static String version = "";
    public static int sessionId;
    public static String phonePassword = "";
    public static String platform;
    public static String platformName;
    public static int bindState;
    public static boolean registerRequired;
    public static int loginType;
    public static String userRanId;
    public static String channelId;
    /** Channel number appended to the register URL (0 = none). */
    public static int registerChannel;
    public static String clientType;
    public static int companyId;

    // news and adverts
    public static List homeNewsNames;
    public static List homeNewsUrls = new ArrayList();
    public static List partPages = new ArrayList();
    public static List advItems;
    public static boolean advertClosed;
    public static NewsData cachedNewsData;
    public static String titleText;
    public static Vector subMenuTitles;

    // stock code lists
    public static Vector favoriteStockCodes = new Vector();
    public static Vector recentStockCodes = new Vector();
    public static Vector stockCodes = new Vector();
    public static String[] minuteCodes;
    public static int minuteIndex;
    public static String stockCode;
    public static int savedScreenId;
    public static int currentHour;
    public static int screenSetting;
    public static int selectedTab;
    public static int tabSetting;

    // settings
    public static int colorStyle;
    public static int refreshIndex;
    public static int screenDirection;
    public static int dataReceiveMode;
    public static int receiveOption;
    public static int relatedStockInterval;
    public static int quoteInterval;
    public static int warningInterval;
    public static int smsBoxChoice;
    public static byte[] warningFlags = new byte[3];
    public static Vector messageList;

    // warnings and messages
    public static WarnNotifier warnNotifier;
    public static List warnItems;
    public static List selectedWarns;
    public static List publicMessages;
    public static int requestState;
    public static int lastWarnId;
    public static int lastMineStockWarnId;
    public static int lastPublicWarnId;
    public static long lastHeartTime;
    public static long lastWarnReceiveTime;
    public static int heartInterval;
    public static int mineMsgFlag;
    public static int mineStockPushCount;
    public static int warnLinkId;
    public static int netTimeout;
    public static boolean isDebuggable;
    public static boolean isBlankData;
    public static String bulletin;
    public static String downloadUrl;

    // trade
    public static int entrustIndex;
    public static long newTime;
    public static long tradeoldTime;
}

/*
 * Shows one screen of channel and point-of-interest (POI) content in an Android activity.
 * Depending on detailType_, the screen is a tab bar of top channels, a list of sub-channels or
 * POIs, one POI's detail (images, extra attributes, a map button), or a query form built from
 * channel parameters. show and populate take their input from the shared action stack on
 * mid_.poiRepo_, and setShowDetail builds the chosen screen. keyBackPressed unwinds that stack,
 * together with the content stack, to decide which screen comes back. Links are rewritten and
 * handed to mid_.bocChannelEntity_, query forms are read back by createQueryString, and a
 * countdown label, a contact-picker result and an SMS receiver fill fields on the current view.
 */
package com.zalnolia.bankps;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.telephony.gsm.SmsMessage;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SubMenu;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

/**
 * Much of the state lives in statics or in objects reached through BaseView.mid_ and
 * ConfigManager.currentView_. Callbacks such as the contact result and the SMS receiver therefore
 * act on whatever view is current when they run, not only on the instance that started them.
 */
public class BOCDetailView extends BaseView {
    /**
     * Created in onCreate and registered as the component listener, so widget events on this
     * screen go to it.
     */
    private BOCDetailController bocDtCtl_;
    /**
     * Y coordinate of the last ACTION_DOWN. dispatchTouchEvent subtracts the current Y from it to
     * get the scroll offset for lpsv_.
     */
    int              touchY_;
    /**
     * Scroll target shared by all instances. It is set outside this class and cleared on every
     * ACTION_UP, so it must be set again for each drag gesture.
     */
    static LPLinearLayoutView lpsv_;
    /**
     * Static gate for the back-navigation WaitDialog task. It is false while that task runs and
     * set back to true on success or failure, so a second back press during the task does not
     * start another one.
     */
    static boolean clickAble = true;

    /**
     * Builds the screen only on a fresh start; when savedInstanceState is non-null nothing below
     * runs and every field keeps its default. The view registers itself as
     * ConfigManager.currentView_ first, because onActivityResult, TextNumber and keyBackPressed
     * read the current view from there.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            ConfigManager.currentView_ = this;
            isAddChannelHistory_ = false;
            bocDtCtl_ = new BOCDetailController(this);
            setComponentLister(bocDtCtl_);
            // Without extras all flags stay false and detailType_ stays 0, which is CHANNEL_LIST.
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                getPreTitle_ = bundle.getBoolean("getPreTitle");
                showTab_ = bundle.getBoolean("showTab");
                isRunChangeChannel_ = bundle.getBoolean("isRunChangeChannel");
                isAddChannelHistory_ = bundle.getBoolean("isAddChannelHistory");
                isShowQueryView_ = bundle.getBoolean("isShowQueryView");
                detailType_ = bundle.getInt("detailType");
                accessory = bundle.getString("accessory");
            }
            // init screen manager
            initScreenManager(this);
            createStatusBar();
            setBackgroundResource(R.drawable.background, this);
            setRightMenuMode(5, null);
            addTitleBar(null, false, this);
            
            ConfigManager.isNoTitleBar = false;
            // getPreTitle_ is reset to false after the extra was read, so show below always gets
            // false and the title comes from peekTopTitle rather than from the existing title
            // text.
            getPreTitle_ = false;
            Paint boldFont = new Paint();
            boldFont.setTypeface(Typeface.DEFAULT_BOLD);
            boldFont.setTextSize(ConfigManager.SIZE_SMALL);

            mapItBtn_ = LPButton.createLPButton(this,
                    getString(R.string.lookMap), -1, false);
            mapItBtn_.setLPWidth(80);
            mapItBtn_.setLPHeidht(40);
            // set background
            BackGroundColor_ = Color.BLACK;
            // show pops the top action entry and builds the content. The extras, status bar and
            // title bar must therefore be in place before this call.
            show(getPreTitle_);
            // The channel change runs after the content is built, using the top repository's
            // current channel index.
            if (isRunChangeChannel_) {
                // change channel
                BaseView.mid_.bocChannelEntity_.changeChannel(this, 
                        mid_.topChannelRepo_.getCurrentChannelIndex());
            }
            // Registers this view with the manager and brings it to the top once everything above
            // is built.
            LPUtils.addManagerAndSetTop(this);
            imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // When an accessory was passed, the parser's title replaces whatever show put in the
            // title bar.
            if (accessory != null) {
                titleBar_.setTitleAltText(AtomParser.title_);
            }
        }
    }

    /**
     * Set to CHANNEL_LIST just before stepUpBOCDetailView is called during back navigation; no
     * other code here reads it.
     */
    private int      type_;

    /**
     * Codes compared against detailType_. The values overlap: COLLECTION and CHANNEL_LIST are both
     * 0, and CHANNEL and POI_LIST are both 1, so a check for one of a pair also matches the other.
     */
    static final int COLLECTION = 0;
    static final int CHANNEL        = 1;
    static final int POI_LIST       = 1;
    static final int POI_ONLY_ONE   = 2;
    static final int POI_DETAIL     = 3;

    /**
     * Chooses which screen setShowDetail builds. setShowDetail itself can change it (a one-item
     * POI_LIST becomes POI_ONLY_ONE, a query view forces POI_ONLY_ONE), and keyBackPressed changes
     * it while moving back.
     */
    int               detailType_;
    /**
     * POI last drawn by setPOIDetailContents. keyBackPressed compares it with the selection's
     * current POI to decide between redrawing and stepping up, and showBranch links pass it to
     * loadContentEntry.
     */
    POI               currentDisplayPoi_;

    /**
     * One LPImageItem per image of the POI being shown, rebuilt each time a POI with images is
     * drawn. imgIdxStart_ holds the append index of the first image, or -1 when there are none
     * yet.
     */
    protected Vector          images_;
    private int               imgIdxStart_;
    /**
     * Labels for extended attributes. They are kept across calls so a later POI reuses existing
     * labels before new ones are created.
     */
    private Vector            extAttrs_ = new Vector();

    /**
     * Same value as COLLECTION; addTitleBarButton, changePage and setShowDetail test detailType_
     * against it.
     */
    static final int CHANNEL_LIST   = 0;
    /**
     * When non-null, detail content is parsed from the parser's single POI description, the title
     * comes from AtomParser.title_ and the home button is hidden.
     */
    String accessory;
    /**
     * Makes setShowDetail build the query form, and forces detailType_ to POI_ONLY_ONE while it is
     * set.
     */
    boolean           isShowQueryView_;
    /**
     * Set when a POI entry was opened from a list. Back handling then reparses the stored POI XML
     * to return to the parent, and the map button also accepts the channel's own point.
     */
    boolean           isShowEntry_;
    LPButton          mapItBtn_;
    InputMethodManager imm;
    private boolean               getPreTitle_;
    boolean isAddChannelHistory_;
    /**
     * Body of the last SMS from the fixed sender, written by SMSReceiver and copied into every
     * verifyCode text field in itemV_boc.
     */
    public static String content;
    /**
     * Title text saved by resetTitleBarText when no accessory is set.
     */
    static String bocTilte;
    /**
     * Components that SMSReceiver scans for a text field whose attrName_ is verifyCode; the vector
     * is filled outside this class.
     */
    static Vector<Component> itemV_boc = new Vector<Component>();
    boolean isRunChangeChannel_;
    /**
     * False only while onKeyDown is handling a back key, so a nested back key event in that window
     * is ignored.
     */
    private boolean isKeyDown = true;

    /**
     * Builds the four-entry bottom bar. Entry i takes buttommenuitem(9+i) as its bitmapsD image
     * and quick(i+1) as its bitmaps image, together with a fixed label. LPStatusBar.ARRVALUE is
     * replaced by a fresh array of the same size before the bar is built, and the bar is then
     * added to llDown_.
     */
    protected void createStatusBar() {
        Bitmap quick_main = ConstantRepository.decodeBitmap(getResources(),
                R.drawable.buttommenuitem9);
        Bitmap quick_phone = ConstantRepository.decodeBitmap(getResources(),
                R.drawable.buttommenuitem10);
        Bitmap quick_contact = ConstantRepository.decodeBitmap(getResources(),
                R.drawable.buttommenuitem11);
        Bitmap quick_about = ConstantRepository.decodeBitmap(getResources(),
                R.drawable.buttommenuitem12);

        Bitmap quick1 = ConstantRepository.decodeBitmap(getResources(),
                R.drawable.quick1);
        Bitmap quick2 = ConstantRepository.decodeBitmap(getResources(),
                R.drawable.quick2);
        Bitmap quick3 = ConstantRepository.decodeBitmap(getResources(),
                R.drawable.quick3);
        Bitmap quick4 = ConstantRepository.decodeBitmap(getResources(),
                R.drawable.quick4);
        
        // Must match the four branches below; a larger size would leave null labels and bitmaps in
        // the extra slots.
        final int size = 4;
        String labels[] = new String[size];
        Bitmap bitmaps[] = new Bitmap[size];
        Bitmap bitmapsD[] = new Bitmap[size];
        LPStatusBar.ARRVALUE = new String[size];
        for (int i = 0; i < size; i++) {
            if (i == 0) {
                bitmapsD[i] = quick_main;
                bitmaps[i] = quick1;
                labels[i] = "首页";
            }
            if (i == 1) {
                bitmapsD[i] = quick_phone;
                bitmaps[i] = quick2;
                labels[i] = "手机银行";
            }
            if (i == 2) {
                bitmapsD[i] = quick_contact;
                bitmaps[i] = quick3;
                labels[i] = "联系我们";
            }
            if (i == 3) {
                bitmapsD[i] = quick_about;
                bitmaps[i] = quick4;
                labels[i] = "关于";
            }

        }
        statusBar_ = new LPStatusBar(this, labels, bitmaps, bitmapsD);
        llDown_.addView(statusBar_);
    }

    /**
     * The back button is shown only when leftMenuText_ is set. showHp_ is static and is set to
     * true here only for CHANNEL_LIST/CHANNEL, or for a single or detail POI from a list selection
     * outside the query view; an accessory forces it to false. In every other case it keeps the
     * value left by the previous screen.
     */
    private void addTitleBarButton() {
        if (titleBar_ != null) {
            if (leftMenuText_ != null) {
                LPTitleBar.showBack_ = true;
                titleBar_.backText_ = this.leftMenuText_;
            } else {
                LPTitleBar.showBack_ = false;
                titleBar_.backText_ = "";
            }

            // Fetched once and used only for the instanceof test on the POI branch.
            PoiSelection poiSel = mid_.getCurrentPoiSelection(false, this);
            if (detailType_ == CHANNEL_LIST) {
                LPTitleBar.showHp_ = true;
            } else if (detailType_ == CHANNEL) {
                LPTitleBar.showHp_ = true;
            } else if (detailType_ == POI_ONLY_ONE || detailType_ == POI_DETAIL) {
                if (!isShowQueryView_ && poiSel instanceof PoiListSelection)
                    LPTitleBar.showHp_ = true;
            }
            if (accessory != null) {
                LPTitleBar.showHp_ = false;
            }
        }
    }

    /**
     * Rebuilds the top panel for the new orientation: all views are removed, screen sizes are
     * recomputed, and the title bar is re-added at the new screen width. Tab and status
     * backgrounds are resized only while the tab is visible.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        llUp_.removeAllViews();
        int roientation = this.getResources().getConfiguration().orientation;
        changeScreenWidthHeight(roientation);

        titleBar_.setWidth(LPUtils.screenWidth_);
        llUp_.addView(titleBar_);
        // update tabbar
        if (tabBar_.tab_.isShown()) {
            LPTab.changeTabSize(tabBar_.tab_, MapView.backgroundTab_);
            LPTab.changeTabSize(statusBar_.t_, MapView.statusBackground_);
        }
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Adds channel-history shortcuts to the right menu when isAddChannelHistory_ is set. Keys have
     * the form "title&number"; they are ordered by number, highest first, and each title is then
     * added as a menu item and mapped to its stored value in hashMenu_.
     */
    private void addShortCutMenu(SubMenu menuRight) {
        if (isAddChannelHistory_) {
            String[] keys = mid_.pm_.channelHistoryDB_.readKeys();
            if (keys != null && keys.length > 0) {
                // Exchange sort on the number after '&'. For keys "a&1","b&3","c&2": j=0 swaps in
                // "b&3"; j=1 compares 1 with 2 and swaps in "c&2"; the result is
                // "b&3","c&2","a&1".
                int j = 0;
                for (j = 0; j < keys.length; j++) {
                    String str1 = keys[j];
                    int temp1 = str1.indexOf("&");
                    // temp2 is not reset for each key, so a key without '&' (or with '&' first) is
                    // compared using the previous key's number.
                    int temp2 = -1;
                    if (temp1 > 0) {
                        // A key with no '&' after its first character ranks as -1, below any key
                        // with a number.
                        temp1 = Integer.parseInt(str1.substring(temp1 + 1));
                    } else {
                        temp1 = -1;
                    }

                    for (int i = j + 1; i < keys.length; i++) {
                        String str2 = keys[i];
                        int index2 = str2.indexOf("&");
                        if (index2 > 0) {
                            temp2 = Integer.parseInt(str2.substring(index2 + 1));
                        }
                        if (temp2 > temp1) {
                            temp1 = temp2;
                            String temp = keys[j];
                            keys[j] = keys[i];
                            keys[i] = temp;
                        }
                    }
                }
                for (j = 0; j < keys.length; j++) {
                    String str3 = keys[j];
                    int index1 = str3.indexOf("&");
                    // The menu title is the text before '&'; hashMenu_ maps that title to the
                    // value stored under the full key.
                    hashMenu_.put(str3.substring(0, index1),
                            mid_.pm_.channelHistoryDB_.readValue(str3));
                    // Each item takes the next idItem_ within the current idGroup_. The group
                    // number is advanced afterwards so the next block of items starts a new group.
                    menuRight.add(idGroup_, ++idItem_, 0,
                            str3.substring(0, index1));
                }
                idGroup_++;
            }
        }
    }

    private void adjustQueryViewMenu() {
        setRightMenuMode(2, getString(R.string.search));
    }

    /**
     * Offers the map entry only when at least one POI in the selection's repository has a
     * location.
     */
    private void adjustPOIListViewMenu(SubMenu menuRight, PoiSelection poiSet) {

        PoiRepository r = poiSet.poiRepo_;
        if (r != null && r.hasPOIWithLocation()) {
            menuRight.add(getString(R.string.lookMap));
        }
    }

    /**
     * "Next" is offered only when the current POI is not the last, and "previous" only when it is
     * not the first; both are dropped for an empty selection. The map entry appears only when the
     * current POI has a location.
     */
    private void adjustPOIDetailViewMenu(SubMenu menuRight, PoiSelection poiSet) {

        DisplayPoi dp = poiSet.getCurrentPOI();
        menuRight.add(getString(R.string.backToMain));

        if (poiSet.size() != 0 && !poiSet.isLast()) {
            menuRight.add(getString(R.string.nextPOICmd));
        }
        if (poiSet.size() != 0 && !poiSet.isFirst()) {
            menuRight.add(getString(R.string.prevPOICmd));
        }

        if (dp != null && dp.hasLocation())
            menuRight.add(getString(R.string.lookMap));

    }

    /**
     * History shortcuts are added ahead of the back-to-main item, so the most recent channels
     * appear first.
     */
    private void addAPOIListViewMenu(int idGroup, SubMenu menuRight) {
        setRightMenuMode(1, null);
        addShortCutMenu(menuRight);
        menuRight.add(getString(R.string.backToMain));

    }

    private void addAChannelListViewMenu(int idGroup, SubMenu menuRight) {
        addShortCutMenu(menuRight);
        menuRight.add(getString(R.string.backToMain));
    }

    /**
     * Marks a POI whose images are only partly loaded so that loading stops; a POI with all images
     * loaded is left alone. Called before leaving for the map view.
     */
    protected void interruptLoadImage(POI poi) {
        if (poi.images_.size() < poi.totalImages_) {
            poi.isInterrupteLoad_ = true;
        }
    }

    /**
     * Acts on the selection's current POI. When fetching it throws, disPoi stays null and no menu
     * action runs.
     */
    private void menuPanelActionPOIDetailView(String label) {
        DisplayPoi disPoi = null;
        try {
            disPoi = mid_.getCurrentPoiSelection(false, this).getCurrentPOI();
        } catch (Exception e) {
            LPUtils.printException(e);
        }
        if (disPoi != null) {
            POI poi = disPoi.poi_;
            if (label == getString(R.string.lookMap)) {

                // 1 is Configuration.ORIENTATION_PORTRAIT, the value onConfigurationChanged passes
                // for portrait, so sizes are reset to portrait before the map is shown.
                changeScreenWidthHeight(1);
                interruptLoadImage(poi);

                mid_.mapView_.showOnePOI(disPoi, this);

                mid_.gotoMapView(this);
            } else if (label == getString(R.string.prevPOICmd)) {
                PoiSelection poiSel = mid_.getCurrentPoiSelection(false, this);
                // Moves the display index back or forward by one, then rebuilds as POI_DETAIL with
                // a null POI so setShowDetail picks the POI from the updated selection.
                poiSel.setCurrentDisplayIndex(poiSel.getCurrentDisplayIndex() - 1);
                detailType_ = POI_DETAIL;
                setShowDetail(null); 

            } else if (label == getString(R.string.nextPOICmd)) {
                PoiSelection poiSel = mid_.getCurrentPoiSelection(false, this);
                poiSel.setCurrentDisplayIndex(poiSel.getCurrentDisplayIndex() + 1);
                detailType_ = POI_DETAIL;
                setShowDetail(null); 

            }
        }
        

    }

    /**
     * Shows every POI of the current list on the map, then switches to the map view.
     */
    private void menuPanelActionPOIListView(String label) {
        if (label == getString(R.string.lookMap)) {
            mid_.mapView_.showAllPOIs(true, this);
            mid_.gotoMapView(this);
        }
    }

    private void menuPanelActionChannelListView(String label) {
        if (label == getString(R.string.menuback))
            this.keyBackPressed();
    }
    
    void setType(int type) {
        this.type_ = type;
    }
    
    void setDefaultMenu() {
    }
    
    /**
     * Resets the title first. When showTab_ is set, it styles the tab bar, adds one button per top
     * channel, and either presses the only channel or pushes the titles onto the action stack.
     * Otherwise it drops the tab bar and shows the given POI through setShowDetail.
     */
    void populate(Object poi) {
        mid_.poiRepo_.getActionSize();
        resetTitleBarText();
        if (showTab_) {
            appendTabBar(this);
            
            setSubmenuContents();
            
            isTopChannelAlone();
            
        } else {
            removeTabBar();
            
            setShowDetail((POI)poi);
            
        }
    }
    
    /**
     * Builds the top-channel tabs with left menu mode 3, redraws the title bar and refreshes its
     * buttons.
     */
    private void setSubmenuContents() {
        setTabbarContents();
        mid_.poiRepo_.getActionSize();
        setLeftMenuMode(3);
        if (titleBar_ != null)
            titleBar_.postInvalidate();
        addTitleBarButton();
    }

    /**
     * With exactly one top channel, presses that channel's button so the user goes straight into
     * it. Otherwise it pushes the String[] of channel titles onto the action stack; keyBackPressed
     * later treats a String[] at the top as "return to the channel list".
     */
    private void isTopChannelAlone() {
        if (mid_.topChannelRepo_.getSize() == 1) {
            LPTabBar tab = tabBar_;
            LPTabBar.ContentLayout jpcx = tab.getContentLayout();
            LPButton button = (LPButton) jpcx.getChildAt(0);
            button.pointerPressed(this);
        } else {
            mid_.poiRepo_.pushActionPoi(mid_.topChannelRepo_.getChannelTitles());
        }
    }
    
    /**
     * Adds one tab button per top channel, carrying the channel's shortcut. An exception is logged
     * and stops any remaining buttons from being added.
     */
    private void setTabbarContents() {
        try {
            Vector<Channel> channels = mid_.topChannelRepo_.getChannels();
            int sizeLabels = channels.size();
            for (int i = 0; i < sizeLabels; i++) {
                String shortCut_ = channels.elementAt(i).shortCut_;
                String lable = channels.elementAt(i).title();
                LPButton button = LPButton.createLPButton(this, lable,
                        -1, true);
                button.shortCut_ = shortCut_;
                appendAtFixP(button);
            }
        } catch (Exception ex) {
            LPUtils.printException(ex);
        }
    }
    
    /**
     * Only styles tabBar_ (border, background, white border and text); the argument is not read.
     */
    private void appendTabBar(BaseView bv) {
        tabBar_.hasBorder_ = true;
        tabBar_.setBgColor(-14070920);
        tabBar_.setBorderColor(Color.WHITE);

        tabBar_.textColor_ = Color.WHITE;

    }

    /**
     * Sets the computed title, then lets an accessory title override it. Without an accessory, the
     * result is also saved in the static bocTilte.
     */
    void resetTitleBarText() {
        if (titleBar_ != null) {
            titleBar_.setTitleAltText(createTitleBarText(getPreTitle_));
            if (accessory != null) {
                titleBar_.setTitleAltText(AtomParser.title_);
            }else{
            	bocTilte = titleBar_.getTitleAltText();
            }
        }
    }
    
    /**
     * POI_ONLY_ONE screens use the current top channel's title. Other screens use the top title
     * from mid_, or, when getPreTitle is true, the existing title text cut before ">>". Exceptions
     * are logged and leave the title as it was when they were thrown.
     */
    private String createTitleBarText(boolean getPreTitle) {
        String title = null;
        if (detailType_ == POI_ONLY_ONE) {
            title = "";
            try {
                title = mid_.topChannelRepo_.getCurrentChannelTitle();
            } catch (Exception ex) {
                LPUtils.printException(ex);
            }
        } else {
            title = null;
            try {
                if (!getPreTitle)
                    title = this.mid_.peekTopTitle();
                else {
                    title = titleBar_.getTitleAltText();
                    if (title != null) {
                        // Example: "Loans>>Detail" becomes "Loans"; a title without ">>" is kept
                        // as it is.
                        int i = title.indexOf(">>");
                        if (i >= 0)
                            title = title.substring(0, i);
                    }
                }

            } catch (Exception ex) {
                LPUtils.printException(ex);
            }
        }
        return title;
    }
       
    /**
     * Moves one page forward or back, using channel paging for CHANNEL_LIST and POI-list paging
     * for POI_LIST. Because of the shared values, this also covers COLLECTION and CHANNEL.
     */
    final void changePage(boolean isForward) {
            Paging pg = null;

            if (detailType_ == CHANNEL_LIST) {
                pg = getChannelListPaging();
            } else if (detailType_ == POI_LIST) {
                pg = getPoiListPaging();
            }

            if (isForward ) {
                pg.nextPage();
            } else {
                pg.prevPage();
            }
    }
    
    void resetDetailType(BOCDetailView bv){
    	bv.detailType_ =  POI_ONLY_ONE;
    }

    /**
     * Clears the countdown label and all components, resets the menus and title buttons, then
     * builds the content for detailType_. poi is used only on the single or detail branch, where
     * it takes precedence over the selection's current POI. An exception while building is logged
     * and leads to the default menu, and the countdown setup below still runs.
     */
    void setShowDetail(POI poi) {
    	removeCountLabel();
        removeAll();
        mid_.poiRepo_.getActionSize();
        setLeftMenuMode(3);
        addTitleBarButton();
        showBackGround_ = false;
        // The query form is always built through the single-POI branch.
        if (isShowQueryView_) {
            detailType_ = POI_ONLY_ONE;
        }

        try {
            setRightMenuMode(1, null);

            // A list that holds at most one POI and only one page is shown as a single POI. For
            // example, a selection of size 1 with lastPage_ 1 turns POI_LIST into POI_ONLY_ONE.
            if (mid_.getCurrentPoiSelection(false, this) != null
                    && detailType_ == POI_LIST
                    && mid_.getCurrentPoiSelection(false, this).size() <= 1
                            && getPoiListPaging().lastPage_ == 1) {
                detailType_ = POI_ONLY_ONE;
            }

            // One white, full-width label per sub-channel title, in repository order.
            if (detailType_ == CHANNEL_LIST) {
                String[] chanelTitles = mid_.belowChannelRepo_.getChannelTitles();
                int sizeChanelTitles = chanelTitles.length;
                for (int i = 0; i < sizeChanelTitles; i++) {
                    LPLabel label = new LPLabel(this, chanelTitles[i],
                            false,true,true);
                    label.setWidth(Component.MAX_WIDTH);
                    label.textColor_ = Color.WHITE;
                    appendAtFixP(label);
                }

                addPageCommands();

                mid_.belowChannelRepo_.getCurrentChannelIndex();
            } else if (detailType_ == POI_LIST) {

                PoiSelection poiSel = mid_.getCurrentPoiSelection(false, this); 
                PoiRepository poiRepo = poiSel.poiRepo_;

                POI[] pois = poiSel.getSelectedPOIs();
                int sz = 0;
                if (pois != null)
                    sz = pois.length;
                // Labels are numbered from 1, as in "1.name". Each one goes both into the
                // component list (append) and into the layout (appendAtFixP).
                for (int i = 0; i < sz; i++) {
                    LPLabel label = new LPLabel(this, (i + 1) + "."
                            + pois[i].name(), false,true,true);
                    label.setWidth(Component.MAX_WIDTH);
                    append(label);
                    appendAtFixP(label);
                }

                if (poiRepo != null && poiRepo.hasPOIWithLocation()) {
                    append(mapItBtn_);
                    appendAtFixP(mapItBtn_);
                    // Clicking the map button forwards to its own pointerPressed, which receives
                    // this view.
                    mapItBtn_.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                           mapItBtn_.pointerPressed(BOCDetailView.this);
                        }
                    });
                }

                addPageCommands();

                int poiIndex = poiSel.getCurrentDisplayIndex()
                        + poiSel.getPoiIndex(0);
            } else if (detailType_ == POI_ONLY_ONE || detailType_ == POI_DETAIL) {

                if (isShowQueryView_) {
                    setQueryContents();
                    adjustQueryViewMenu();
                } else {
                    // With an accessory, the content comes straight from the parser's single POI
                    // description instead of the selection.
                    if (accessory != null) {
						LPUtils.parseUsingkXML(mid_.parser_.getOnePOI().desc_, this);
                    }else{
	                    PoiSelection poiSel = mid_.getCurrentPoiSelection(false, this);
                    	
	                    // The display index is treated as one-based. For a selection of 5, index 3
	                    // maps to element 2; index 0 or anything past the end falls back to
	                    // element 0.
	                    int index = poiSel.getCurrentDisplayIndex() - 1;
						LPUtils.printOutToConsole("############index ==== " + index);
						if (index < 0 || index > poiSel.size() - 1) {
							index = 0;
						}
	                    DisplayPoi disPoi = poiSel.elementAt(index);
	                    
	                    // Resyncs the selection's display index from the chosen element and asks
	                    // mid_ to check the server for updates to the selection before the current
	                    // POI is read again.
	                    if (disPoi != null ) {
	                        poiSel.setCurrentDisplayIndex(disPoi.getDisplayIndex());
	                        mid_.checkUpdatesFromServer(mid_.getCurrentPoiSelection(false, this), this);
	                    }
	                    disPoi = poiSel.getCurrentPOI();
						// Only list selections get detail contents; any other selection type
						// leaves the screen empty here.
						if(poiSel instanceof PoiListSelection){
	                    	setPOIDetailContents(disPoi, poi);
						}
                    }
                }
                // Resets keyboard focus to no item and focuses the tab bar.
                currentItem_ = -1;
                if(tabBar_ != null){
                	tabBar_.focus_ = true;
                }
            }
        } catch (Exception ex) {
            setDefaultMenu();

            LPUtils.printException(ex);
        }
        
        // Starts the countdown when the label has a positive delay. If the character at offset_ is
        // not a digit, the delay is inserted there first; for example, caption "Wait s" with
        // offset 5 and delay 3 becomes "Wait 3s". Any running timer is cancelled first, and the
        // new timer ticks at once and then every 1000 ms.
        if (countLabel_!=null  && countLabel_.delaytime_ > 0) {
        	if (countTimer_ != null) {
                countTimer_.cancel();
                countTimer_ = null;
            }
            
            StringBuffer sb = new StringBuffer(countLabel_.getText());
            char c = sb.charAt(Integer.parseInt(countLabel_.offset_));
            if (c > '9' || c < '0') {
                sb.insert(Integer.parseInt(countLabel_.offset_), countLabel_.delaytime_);
            }
            countLabel_.setText(sb.toString());
            
            countTimer_ = new Timer();
            countTimer_.schedule(new TimerTask() {
                @Override
                public void run() {
                    countDownTime();
                }
            }, 0, 1000);
        }
    }
    
    private void addAPOIDetailViewMenu(SubMenu menuRight) {
        setRightMenuMode(1, null);
        addShortCutMenu(menuRight);
    }
    
    /**
     * Each tick replaces the one character at offset_ with the current delay and then decrements
     * it. Starting from 3, the label shows 3, 2, 1, 0; the next tick sees -1, disables tab buttons
     * whose text is the R.string.sure label, restores the caption, clears offset_ and cancels the
     * timer. The timer is also cancelled if the label has been removed.
     */
    void countDownTime() {
        if (countLabel_==null) {
            countTimer_.cancel();
        } else {
            if(countLabel_.delaytime_ < 0){
                int size = tabBar_.getContentChildCount();
                for (int i = 0; i < size; i++) {
                    View cmp = tabBar_.getContentChild(i);
                    if (cmp instanceof LPButton) {
                        if (((LPButton) cmp).getText().equals(getString(R.string.sure))) {
                            cmp.setEnabled(false);
                        }
                    }
                }
                countLabel_.offset_= null;
                countLabel_.setText(countLabel_.caption_);
                countTimer_.cancel();
                return;
            }
            StringBuffer sb = new StringBuffer(countLabel_.getText());
            sb.deleteCharAt(Integer.parseInt(countLabel_.offset_));
            sb.insert(Integer.parseInt(countLabel_.offset_), countLabel_.delaytime_);
            countLabel_.delaytime_--;
            countLabel_.setText(sb.toString());
        }
    }

    /**
     * Draws one POI: images, then extended attributes, then the description or a cached layout,
     * then the map button when a location exists. referPoi wins over disPoi's POI. The POI drawn
     * is recorded in currentDisplayPoi_ even when it is null.
     */
    private void setPOIDetailContents(DisplayPoi disPoi, POI referPoi)
            throws Exception {

        POI poi = referPoi;
        if (referPoi == null && disPoi != null)
            poi = disPoi.poi_;
        
        currentDisplayPoi_ = poi;

        if (poi != null) {
            StringBuffer name = new StringBuffer();

            if (disPoi != null && detailType_ !=  POI_ONLY_ONE ) {
                name.append(disPoi.getDisplayIndex());
                name.append(". ");
            }
            if (poi.name() != null) {
                name.append(poi.name());
            }

            // Builds one image item per expected image. A slot whose URL is set but whose image
            // has not been loaded yet (i at or past images_.size()) gets a waiting placeholder;
            // other slots get the loaded bitmap.
            if (poi.totalImages_ > 0) {
                poi.CalculateImgSize();

                images_ = new Vector();
                imgIdxStart_ = -1;
                for (int i = 0; i < poi.totalImages_; i++) {

                    LPImageItem image = new LPImageItem(this);

                    if (poi.imgUrls_.elementAt(i) != null
                            && i >= poi.images_.size())
                        image.setImage(LPUtils.createImgWaitLoad(mid_, null));
                    else
                        image.setImage((Bitmap) poi.images_.elementAt(i));
                    // With no separate link, the image URL serves as the link target.
                    String link = (String) poi.imgLinks_.elementAt(i);
                    if (link == null)
                        // if there is no link, use image as link.
                        link = (String) poi.imgUrls_.elementAt(i);
                    image.setToLink(link);
                    images_.insertElementAt(image, i);

                    // Only the append index of the first image is kept, so later code can find
                    // where the image run starts.
                    int index = append(image);
                    if (i == 0)
                        imgIdxStart_ = index;
                }

            }
            // Existing labels are reused first, up to the smaller of the old count and the new
            // count: even positions take a name and odd positions a value. Labels beyond the old
            // count are created and kept in extAttrs_.
            int numExtAttr = poi.eattrNames_.size();
            if (numExtAttr > 0) {

                int oldSize = extAttrs_.size();
                for (int i = 0; i < oldSize && i < numExtAttr; i++) {
                    LPLabel item = (LPLabel) extAttrs_.elementAt(i);
                    if (i % 2 == 0) {
                        item.setText((String) poi.eattrNames_.elementAt(i));
                    } else {
                        item.setText((String) poi.eattrValues_.elementAt(i));
                    }

                    item.setWidth(Component.MAX_WIDTH);

                    append(item);
                    appendAtFixP(item);

                }

                for (int i = oldSize; i < numExtAttr; i++) {
                    LPLabel item;
                    // Parity here is counted from oldSize, so the first new label always takes a
                    // name, whatever its absolute index.
                    if ((i - oldSize) % 2 == 0)
                        item = new LPLabel(this,
                                (String) poi.eattrNames_.elementAt(i), false,false,false);
                    else
                        item = new LPLabel(this,
                                (String) poi.eattrValues_.elementAt(i), false,false,false);

                    item.setWidth(Component.MAX_WIDTH);
                    append(item);
                    appendAtFixP(item);

                    extAttrs_.addElement(item);
                }

            }
                // For channel id "16" with an empty action stack, the first visit parses the
                // description and then saves the content layout and widget arrays into the jpcx_
                // and *Temp_ fields. Later visits under the same conditions restore those instead
                // of parsing again. Both paths make the last child of llH_ visible on the UI
                // thread.
                try {
                LPTabBar tbar = tabBar_;
                LPTabBar.ContentLayout jpcx = jpcx_;
                PoiSelection poisel =  mid_.getCurrentPoiSelection(false, this);
                String channelID = poisel.channel_.id();
                if (channelID.equals("16") 
                		&& poisel.poiRepo_.getActionSize() == 0 && jpcx!=null) {
                	
                    tbar.replaceContentView(jpcx);
					vWidgetArray_ = vWidgetArrayTemp_;
					invisibleViews_ = invisibleViewsTemp_;
					invisibleStyles_ = invisibleStylesTemp_;
					final View view = tbar.llH_.getChildAt(tbar.llH_.getChildCount() - 1);
					if (!view.isShown()) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								view.setVisibility(View.VISIBLE);
							}
						});
					}
                } else {
                    LPUtils.parseUsingkXML(poi.desc_, this);
				}
                if (channelID.equals("16")
                        && BaseView.mid_.poiRepo_.getActionSize() == 0 && jpcx == null) {
					jpcx_ = tbar.getContentLayout();
					vWidgetArrayTemp_ = vWidgetArray_;
					invisibleViewsTemp_ = invisibleViews_;
					invisibleStylesTemp_ = invisibleStyles_;
					final View view = tbar.llH_.getChildAt(tbar.llH_.getChildCount() - 1);
					if (!view.isShown()) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								view.setVisibility(View.VISIBLE);
							}
						});
					}
                }
            } catch (Exception e) {
                LPUtils.printException(e);
            }
            

            // The map button is added when the POI has a location, or, in entry mode, when the
            // repository's channel point has one.
            Point chP = null;

            if (mid_.poiRepo_ != null && mid_.poiRepo_.channel_ != null)
                chP = mid_.poiRepo_.channel_.chPoint_;

            if (poi.hasLocation() || (isShowEntry_ && chP != null && chP.hasLocation())) {
                mapItBtn_.focus_ = false;
                append(mapItBtn_);
                appendAtFixP(mapItBtn_);
            }

        }
    }
    
    

    /**
     * Appends only the digits of text to init; for example, ("Tel: 12-34", "x") gives "x1234".
     */
    private static StringBuffer getPhoneNumber(String text, String init) {
        char[] chars = text.toCharArray();
        StringBuffer number = new StringBuffer(init);
        for (int i = 0; i < chars.length; i++) {

            if (chars[i] >= '0' && chars[i] <= '9')
                number.append(chars[i]);
        }
        return number;
    }

    /**
     * Clears the tab content and builds one row per channel parameter through insertItem, then
     * backfills previously saved input into the new fields.
     */
    private void setQueryContents() {
        tabBar_.removeAllContentChild();
        
        Channel queryCh_ = mid_.poiRepo_.channel_;
        Vector params = queryCh_.params();

        // Starts at -1 and gains 1 for each input widget, so it ends at the index of the last
        // input among the fields.
        int endParam_ = -1;

        TextPaint font = new TextPaint();
        font.setTypeface(Typeface.DEFAULT_BOLD);
        font.setTextSize(LPUtils.getScaledValue(ConfigManager.SIZE_SMALL));

        for (int i = 0; i < params.size(); i++) {
            ChannelParam p = (ChannelParam) params.elementAt(i);
            endParam_ += insertItem(font, p);
        }
        showBackGround_ = false;
        // backfill information
        mid_.bocChannelEntity_.backfill(this);
    }

    /**
     * For every non-label parameter, first adds a caption ("label:" or the raw name, or the
     * pleaseInput text for an unnamed text field), then the widget for its type. Returns 1 for the
     * five input kinds and 0 otherwise. Components must stay in parameter order, because
     * createQueryString walks them with one shared parameter index.
     */
    private final int insertItem(TextPaint font, ChannelParam p) {

        String type = (p.type_ == null) ? "" : p.type_;
        if (!type.equals("label")) {
            // A colon is added only after label_; when label_ is null the raw name_ is used.
            String name_ = (p.label_ == null) ? p.name_ : p.label_
                    .concat(":");
            if ((name_ == null || name_.equalsIgnoreCase("")) && type.equals("text")) {
                name_ = getString(R.string.pleaseInput);
            }
            if (name_ != null) {
                LPLabel lbItem = new LPLabel(this, name_,false);
                appendAtFixP(lbItem);
            }
        }
        if (type.equals("text")) {
            LPTextField item = new LPTextField(this, (p.label_ == null) ? p.name_
                    : p.label_, p.placeholder_, null, false,
                    64, 0, 0, type);
            item.setWidth(Component.MAX_WIDTH);
            item.setSingleLine();
            item.setTextColor(Color.BLACK);
            item.setHint(ConfigManager.DEFAULTTEXT);
            if (p.value_ != null) {
                item.setText(p.value_);
            }else{
            	item.setText("");
            }
            // attrName_ ties the field back to its parameter; the contact and SMS handlers find
            // fields through it.
            item.attrName_ = p.name_;
            append(item);
            appendAtFixP(item);
            return 1;

        } else if (type.equals("date")) {

            LPDateField item = new LPDateField(this, (p.label_ == null) ? p.name_
                    : p.label_, p.value_, false, 0);
            item.width_ = Component.MAX_WIDTH;
            item.textColor_ = Color.WHITE;

            append(item);
            appendAtFixP(item);
            return 1;

        } else if (type.equals("checkbox")) {
            LPCheckBox item = new LPCheckBox(this, (p.label_ == null) ? p.name_
                    : p.label_);
            item.setTextColor(Color.WHITE);
            item.setChecked(p.isChecked_);
            append(item);
            appendAtFixP(item);
            return 1;
        } else if (type.equals("radio")) {
            LPRadio item = new LPRadio(this, (p.label_ == null) ? p.name_
                    : p.label_, font, p.name_,p.selectSort_,p.sortKey_);
            item.setTextColor(Color.WHITE);
            append(item);
            appendAtFixP(item);
            
            // If no radio in the group is selected yet, the new one is checked; after that, each
            // radio takes the parameter's isChecked_.
            if(getSelectRadio(this,item) == null){
            	item.setChecked(true);
            }else{
            	item.setChecked(p.isChecked_);
            }
            
            return 1;

        } else if (type.equals("select")) {
            // valuesV_ holds alternating display text and value. For [A,a,B,b] with value_ "b",
            // the match is at i=2, so menu index i>>1 = 1 is selected; an odd trailing entry is
            // ignored.
            int num = p.valuesV_.size();
            LPSelect item = new LPSelect(this, (String) p.valuesV_
                    .firstElement());
            // textColor_ is static on LPSelect, so this colour applies to every select, not only
            // this one.
            LPSelect.textColor_ = Color.WHITE;

            for (int i = 0; i < num; i += 2) {
                if (i + 1 < num) {
                    String text = (String) p.valuesV_.elementAt(i);
                    item.setDropdownMenuText(text);
                    String value = (String) p.valuesV_.elementAt(i + 1);
                    if (value.equals(p.value_)) {
                        item.setText(text);
                        item.setCurrentMenu(i >> 1);
                        item.settleRelationAction();
                    }
                }
            }
            append(item);
            appendAtFixP(item);
            return 1;
        } else if (type.equals("label")) {
            String name_ = (p.label_ == null) ? p.name_ : p.label_;
            if (name_ != null) {
                name_ = name_ + ":";
            }
            LPLabel lbItem = new LPLabel(this, name_,false,false,false);
            lbItem.textColor_ = Color.WHITE;
            lbItem.setWidth(Component.MAX_WIDTH);
            // isTagParse_ marks this label as owning a parameter slot, so createQueryString
            // advances its index past it.
            lbItem.isTagParse_ = true;
            append(lbItem);
            appendAtFixP(lbItem);
        }

        // labels and unknown types add no query field
        return 0;
    }

    private final void addPageCommands() {
            Paging pg = null;

            if (detailType_ == CHANNEL_LIST) {
                pg = getChannelListPaging();
            } else if (detailType_ == POI_LIST) {
                pg = getPoiListPaging();
            }
    }
    
    void showTab(boolean b) {
        this.showTab_ = b;
    }

    /**
     * Each call consumes one entry from the action stack and passes it to populate.
     */
    void show(boolean getPreTitle) {
        this.getPreTitle_ = getPreTitle;
        populate(mid_.poiRepo_.popActionPoi());
    }

    /**
     * Paging of the current POI selection; setShowDetail and changePage use it.
     */
    Paging getPoiListPaging() {
        return mid_.getCurrentPoiSelection(false, this).getPaging();
    }

    Paging getChannelListPaging() {
        return mid_.belowChannelRepo_.getPaging();
    }

    /*
     * dealwithlink主要做url链接的处理，.
     */
    @Override
    void dealWithLink(String link, BaseView bv) {
        // Returns at once on a null link; other links are trimmed before their prefix is checked.
        if (link == null) {
            return;
        }

        link = link.trim();
        
        // Removes the prefix and the single character after it (seven characters in all).
        if (link.startsWith("dycode")) {
            link = link.substring(7);
        }
        
        if (link.startsWith("lp:")) {
            String url = "http" + link.substring(2);
            String body = null;            
            int index = url.indexOf("?");
            
            if (index!=-1) {
                body = url.substring(index+1);
                url = url.substring(0, index);
            }
            
            // Only for this view type, and only when the current channel is secure: the path
            // segment /channel/ or /atompub/ becomes /channel_s/ or /atompub_s/, and the body is
            // AES-encrypted with the client key and IV. If encryption throws, the body stays plain
            // text.
            if (bv instanceof BOCDetailView) {
                Channel ch = mid_.topChannelRepo_.getCurrentChannel();
                if(ch.isSecure_){
                    String temphost = null;
                    int indexC = url.indexOf("/channel/");
                    int indexA = url.indexOf("/atompub/");
                    if (indexC!=-1) {
                        temphost = url.substring(0, indexC) + "/channel_s/" + url.substring(indexC+"/channel/".length());
                    }else if (indexA!=-1) {
                        temphost = url.substring(0, indexA) + "/atompub_s/" + url.substring(indexA+"/atompub/".length());
                    }
                    if (temphost!=null) {
                        url = temphost;
                    }
                    try {
                        body = AESCipher.encrypt(body, AESCipher.clientKey_, AESCipher.clientIv_);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            LPUtils.printOutToConsole("+++ dealWithLink() +++ body:\n" + body);
            
            // The routing order matters: the two update-division flags are checked before the
            // login-view case, and anything else loads the link as normal content.
            if (LPElevator.isUpdateDiv_) {
                mid_.bocChannelEntity_.loadLinkContentUpdate(url,
                        body, bv);
            } else if (LPDateView.isUpdateDiv_) {
                mid_.bocChannelEntity_.loadLinkContentUpdate(url,
                        body, bv);
            } else if (bv instanceof LPLoginView) {
                mid_.bocChannelEntity_.loadLinkregister(url,
                        body, bv);
            } else {
                mid_.bocChannelEntity_.loadLinkContent(url,body, bv);
            }
            
        } else if (link.startsWith("channel:")) {
            int id1 = link.indexOf("chlink/");
            int tmp = link.indexOf('/', id1);
            int tmp1 = link.lastIndexOf('/');
            int id2;
            if (tmp == tmp1) {
                id2 = link.indexOf("?", id1 + "chlink/".length());
                if (id2 == -1) {
                    id2 = link.length();
                }
            } else {
                id2 = tmp1;
            }
            String channelId = link.substring(id1+"chlink/".length(), id2);

            String url = "http" + link.substring(7);
            String body = null;            
            int index = url.indexOf("?");
            if (index!=-1) {
                body = url.substring(index+1);
                url = url.substring(0, index);
            }
            // Unlike lp: links, channel links are always rewritten to the _s paths and always
            // encrypted, whether or not the channel is secure.
            String temphost = null;
            int indexC = url.indexOf("/channel/");
            int indexA = url.indexOf("/atompub/");
            if (indexC!=-1) {
                temphost = url.substring(0, indexC) + "/channel_s/" + url.substring(indexC+"/channel/".length());
            }else if (indexA!=-1) {
                temphost = url.substring(0, indexA) + "/atompub_s/" + url.substring(indexA+"/atompub/".length());
            }
            if (temphost!=null) {
                url = temphost;
            }
            LPUtils.printOutToConsole("body ==== " + body);
                try {
                    body = AESCipher.encrypt(body, AESCipher.clientKey_, AESCipher.clientIv_);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                
            mid_.bocChannelEntity_.switchChannel(bv, channelId, false, url, body, false);
            
        } else if (link.startsWith("showBranch:/")) {

            // "showBranch:/" is twelve characters; the rest of the link is appended to the server
            // URI to form the entry URL for the current POI.
            POI p = currentDisplayPoi_;

            mid_.poiRepo_.entryUrl_ = ConfigManager.SERVER_URI + link.substring(12);

            mid_.bocChannelEntity_.loadContentEntry(p, bv);
        } else {
            super.dealWithLink(link, bv);
        }

    }
    
    /*
     * 处理返回键.
     */
    @Override
    void keyBackPressed() {
        // Leaves the app when there is no title bar. Otherwise it closes any open select, hides
        // the keyboard and pops the content stack. Only when that stack is empty does it move back
        // according to detailType_, using the action stack, the current selection and the
        // blackView_ and entry flags.
        ConfigManager.currentView_.isBack = true;
        LPUtils.isOnceLogin = false;
		if (titleBar_ == null) {
			LPUtils.exitSystem(this);
		} else {
			if (LPSelect.ISRUNNING) {
				LPSelect.ISRUNNING = false;
			}
			if (getCurrentFocus() != null) {
				// 2 is InputMethodManager.HIDE_NOT_ALWAYS.
				imm.hideSoftInputFromWindow(
						getCurrentFocus().getWindowToken(), 2);
			}
			// A stacked inner panel is restored first, and the screen type is left unchanged; the
			// flag is cleared once the stack has emptied.
			View view = popContentStack();
			if (view != null) {
				resetMiddlePanel(view, false);
				if (isContentStackEmpty()) {
					isInCeAirCjrLxrDiv_ = false;
				}
			} else
				// back to home page
				if (detailType_ == POI_DETAIL) {
					// From a detail view, the top action entry is popped. A stored POI is shown
					// again; otherwise the user returns to the map if that is where they came
					// from, or else the list is rebuilt or the selection's current POI is redrawn.
					PoiRepository poiRepo = mid_.poiRepo_;
					POI p = (POI) poiRepo.popActionPoi();
					if (mid_.poiRepo_.getActionSize() == 0) {
						isAddChannelHistory_ = true;
					}

					DisplayPoi dp = mid_.getCurrentPoiSelection(false,
							this).getCurrentPOI();

					// An empty action stack re-enables channel history on the next menu build.
					if (p != null) {
						setShowDetail(p);
					} else if (mid_.bocChannelEntity_.isComeFromMap()) {
						mid_.bocChannelEntity_.setComeFromMap(false);
						mid_.gotoMapView(this);
					} else if (mid_.bocChannelEntity_.isCurrentQueryChannel()
							|| dp == null || dp.poi_ == null
							|| dp.poi_ == currentDisplayPoi_) {
						// Returning to the list happens when the current entry is the query
						// channel, the selection has no current POI, or that POI is the one
						// already shown.
						detailType_ = POI_LIST;
						if (!isShowEntry_) {
							// Outside entry mode, the channel paging returns to the page the entry
							// was opened from, and the below-channel list is rebuilt.
							mid_.poiRepo_.channel_.paging_
									.setCurrentPage(mid_.poiRepo_.showEntryParentPage_);
							mid_.bocChannelEntity_
									.resetBelowPOIList(dp, this);
							mid_.poiRepo_.showEntryParent_ = null;
						} else {
							setShowDetail(null);
							LPUtils.addManagerAndSetTop(this);
						}
					} else {
						// blackView_ 3 means the below POI list is refreshed instead of redrawn,
						// and the marker is cleared.
						if (blackView_ == 3) {
							blackView_ = 0;
							mid_.bocChannelEntity_.updateBelowPOIList();
						} else {
							populate(dp.poi_);
							LPUtils.addManagerAndSetTop(this);
						}
					}
				} else if (detailType_ == POI_ONLY_ONE) {
					// From a single POI, the top entry is normally popped. When blackView_ is 1,
					// the marker is cleared and the entry is popped only when typelist is 1.
					isPopAction = false;
					PoiRepository poiRepo = mid_.poiRepo_;
					if (blackView_ != 1) {
						poiRepo.popActionPoi();
					} else {
						blackView_ = 0;
						if (typelist == 1) {
							poiRepo.popActionPoi();
						}
					}
					Object action = poiRepo.peekActionPoi();
					// A String[] pushed by isTopChannelAlone means the channel list comes back:
					// content is cleared, the tabs are rebuilt and the stored POI XML is dropped.
					if (action instanceof String[]) {
						removeCountLabel();
						removeAll();
						mid_.topChannelRepo_.getChannelTitles();
						setSubmenuContents();
						detailType_ = CHANNEL_LIST;
						resetTitleBarText();
						poiRepo.poiXML_ = null;
					} else {
						final POI p = (POI) action;
						if (mid_.poiRepo_.getActionSize() == 0) {
							isAddChannelHistory_ = true;
						}
						if (p != null) {
							if (blackView_ == 3) {
								blackView_ = 0;
								mid_.bocChannelEntity_.updateBelowPOIList();
							} else {
								// Redraws the previous POI inside a WaitDialog task; clickAble
								// blocks a second task until this one succeeds or fails.
								if (clickAble) {
									WaitDialog.Task task = new WaitDialog.Task(0) {

										@Override
										public void run(WaitDialog dlg)
												throws Exception {
											clickAble = false;
											setShowDetail(p);
											LPUtils.addManagerAndSetTop(BOCDetailView.this);
                                            // When the parsed content contained the payment
                                            // division, the flag is cleared and the first
                                            // non-wrapper LPButton whose attrValue_ matches the
                                            // fixed text is pressed once.
                                            if (AtomParser.ISCONTAINZHIFUDIV) {
                                                AtomParser.ISCONTAINZHIFUDIV = false;
                                                int size = BOCDetailView.this.vWidgetArray_.size();

                                                for (int i = 0; i < size; i++) {
                                                    Object o = BOCDetailView.this.vWidgetArray_.get(i);
                                                    if((!(o instanceof LPWrap)) ){
                                                        View view = (View) o;
                                                        if (view instanceof LPButton) {
                                                            LPButton button = (LPButton) view;
                                                            if (button.attrValue_.equals("支付")) {
                                                                button.pointerPressed(BOCDetailView.this);
                                                                break;
                                                            }
                                                        }
                                                    }
                                                }
                                            }
										}

										@Override
										public void onSuccess(WaitDialog dlg) {
											clickAble = true;
											super.onSuccess(dlg);
										}

										@Override
										public void onFailure(WaitDialog dlg) {
											clickAble = true;
											super.onFailure(dlg);
										}
									};
									// The same task is passed both to the progress dialog and to
									// the background task queue.
									mid_.waitDialog_.showProgressdialog(this,
											task, false);
									mid_.waitDialog_.addBgTask(this, task);
								}
							}
						} else {
							// Leaving an entry: the stored XML is reparsed, the selection is
							// repopulated, and the parent POI is shown as a single POI or as
							// detail, by the same size and page rule as setShowDetail.
							if (isShowEntry_) {
								try {
									mid_.poiRepo_.parsePOIs(
											mid_.poiRepo_.channel_,
											mid_.poiRepo_.poiXML_);
								} catch (Exception ex) {
									LPUtils.printException(ex);
								}
								mid_.getCurrentPoiSelection(false,
										this).populate(mid_.poiRepo_);
								if (mid_.getCurrentPoiSelection(false,
										this).size() <= 1
										&& getPoiListPaging().lastPage_ == 1) {
									detailType_ = POI_ONLY_ONE;
								} else
									detailType_ = POI_DETAIL;

								setShowDetail(mid_.poiRepo_.showEntryParent_);
								
								LPUtils.addManagerAndSetTop(this);
								isShowEntry_ = false;

							} else if (mid_.bocChannelEntity_.isCurrentQueryChannel()
									&& !isShowQueryView_) {
								// A query channel that is not already on its form goes back to the
								// query form.
								detailType_ = POI_DETAIL;
								isShowQueryView_ = true;
								setShowDetail(null);
								
								LPUtils.addManagerAndSetTop(this);
							} else if (!mid_.bocChannelEntity_.isCurrentQueryChannel()) {
								// For other channels: with no current POI, or with the one already
								// shown, the view steps up a level. Otherwise the current POI is
								// redrawn.
								PoiSelection ps = null;
								DisplayPoi dpTemp = null;
								if (mid_.getCurrentPoiSelection(false,
										this) != null) {
									ps = mid_
											.getCurrentPoiSelection(false,
													this);
								}
								if (ps != null) {
									dpTemp = ps.getCurrentPOI();
								}
								final DisplayPoi dp = dpTemp;
								if (dp == null
										|| dp.poi_ == currentDisplayPoi_) {
									type_ = CHANNEL_LIST;
									mid_.bocChannelEntity_
											.stepUpBOCDetailView(this);
								} else {
									if (blackView_ == 3) {
										blackView_ = 0;
										mid_.bocChannelEntity_
												.updateBelowPOIList();
									} else {
										// The redraw runs 600 ms later on a timer thread while a
										// progress dialog is shown.
										mid_.waitDialog_.showProgressdialog(
												this, null, false);
										new Timer().schedule(new TimerTask() {
											@Override
											public void run() {
												populate(dp.poi_);
												LPUtils.addManagerAndSetTop(BOCDetailView.this);
											}
										}, 600);
									}
								}
							} else {
								type_ = CHANNEL_LIST;
								mid_.bocChannelEntity_
										.stepUpBOCDetailView(this);
							}
						}
					}
				} else if (detailType_ == POI_LIST) {

					// From a list, the same entry and query rules apply as for a single POI; in
					// any other case the view steps up to the channel level.
					if (isShowEntry_) {
						try {
							mid_.poiRepo_.parsePOIs(mid_.poiRepo_.channel_,
									mid_.poiRepo_.poiXML_);
						} catch (Exception ex) {
							LPUtils.printException(ex);
						}
						mid_.getCurrentPoiSelection(false, this).populate(
								mid_.poiRepo_);
						if (mid_.getCurrentPoiSelection(false, this).size() <= 1
								&& getPoiListPaging().lastPage_ == 1) {
							detailType_ = POI_ONLY_ONE;
						} else
							detailType_ = POI_DETAIL;

						setShowDetail(mid_.poiRepo_.showEntryParent_);
						LPUtils.addManagerAndSetTop(this);
						isShowEntry_ = false;
					} else if (mid_.bocChannelEntity_.isCurrentQueryChannel()
							&& !isShowQueryView_) {
						detailType_ = POI_DETAIL;
						isShowQueryView_ = true;
						setShowDetail(null);
						LPUtils.addManagerAndSetTop(this);
					} else {
						type_ = CHANNEL_LIST;
						mid_.bocChannelEntity_.stepUpBOCDetailView(this);

					}
				} else {
					// Any other screen type steps up to the channel level.
					type_ = CHANNEL_LIST;
					mid_.bocChannelEntity_.stepUpBOCDetailView(this);
				}
		}
	}
	
    /**
     * Handles only the back key and passes every other key to the superclass. With at most one
     * action entry left, it clears the stack and, after 600 ms, goes to the main view, selecting
     * tab 1 for mobile banking and tab 0 otherwise. With more entries it calls keyBackPressed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = true;
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            if (isKeyDown) {
                isKeyDown = false;
                BaseView.isNotLocked = true;
                int size = BaseView.mid_.poiRepo_.getActionPoiSize();
                if (size <=1) {
                	BaseView.mid_.waitDialog_.showProgressdialog(this, null, true);
                    BaseView.mid_.poiRepo_.removeAllActionPoi();
                    new Timer().schedule(new TimerTask(){
                        @Override
                        public void run() {
                            BaseView.mid_.gotoBOCMainView(ConfigManager.currentView_, false, LPUtils.isMobileBanking_);
                        }},600);
                    
                    // The tab index is set at once, before the delayed switch to the main view
                    // runs.
                    if(LPUtils.isMobileBanking_){
                        LPTab.currentTab_ = 1;
                    }else{
                        LPTab.currentTab_ = 0;
                    }
                }else {
                    keyBackPressed();
                }
                isKeyDown = true;
            }
            break;
        default:
            flag = super.onKeyDown(keyCode, event);
            break;
        }
        return flag;
    }
    
    @Override
    void keyActionSoftKey() {
        String history = null;
        Channel queryCh_ = mid_.poiRepo_.channel_;
        queryCh_.resetPaging();
        try {
            if (currentItem_ - 2>=0 && queryCh_.numParams() == 1) {
                LPLabel lb = (LPLabel) tabBar_.getContentLayout()
                        .getChildAt(currentItem_);
                history = lb.getText().toString();
            }
        } catch (Exception e) {
            LPUtils.printException(e);
        }
        mid_.bocChannelEntity_.queryChannel(history, this);
        mid_.bocChannelEntity_.saveInput(this);
    }

    /**
     * Walks the form's components in layout order, copying each input into the ChannelParam at the
     * shared index j. Returns the prompt for the first required parameter left empty, or null when
     * none is. Params keep the values already copied when it stops early.
     */
    String createQueryString(Channel queryCh_) {
        String nameIsBlank = null;
        LPTextField tf;
        LPDateField dateField;
        ArrayList<View> cmps = new ArrayList<View>();
        traversingComponents(tabBar_.getContentLayout(), cmps);
        int j = 0;
        for (View component : cmps) {
        	if (component instanceof LPTextField) {
        		tf = (LPTextField) component;
        		String value = (tf.getText().toString().trim());
        		// The touch-input placeholder text counts as empty.
        		if (value.equals(getString(R.string.touchinput))) {
        			value = "";
        		}
        		ChannelParam par = (ChannelParam) queryCh_.params().elementAt(j);
        		if (par.fillType_ != null && par.fillType_.equals("required") && value.trim().equals("")) {
        			nameIsBlank = getString(R.string.pleaseInput1)+(par.label_ == null? par.name_:par.label_);
        			return nameIsBlank;
        		}
        		par.value_ = value;
        		j++;
        	} else if (component instanceof LPDateField) {
        		dateField = (LPDateField) component;
        		String value = (dateField.getString().trim());
        		if (value.equals(getString(R.string.touchinput))) {
        			value = "";
        		}
        		ChannelParam par = (ChannelParam) queryCh_.params().elementAt(j);
        		if (par.fillType_ != null && par.fillType_.equals("required") && value.trim().equals("")){
        			nameIsBlank = getString(R.string.pleaseInput1)+(par.label_ == null? par.name_:par.label_);
        			return nameIsBlank;
        		}
        		par.value_ = value;
        		j++;
        	} else if (component instanceof LPCheckBox) {
        		ChannelParam par = (ChannelParam) queryCh_.params().elementAt(j);
        		LPCheckBox cb = (LPCheckBox) component;
        		par.isChecked_ = cb.isChecked();
        		if (par.fillType_ != null && par.fillType_.equals("required") && !par.isChecked_) {
        			nameIsBlank = getString(R.string.pleaseSelect)+(par.label_ == null? par.name_:par.label_);
        			return nameIsBlank;
        		}
        		j++;
        	} else if (component instanceof LPRadio) {
        		LPRadio radio = (LPRadio) component;
        		ChannelParam par = (ChannelParam) queryCh_.params().elementAt(j);
        		par.isChecked_ = radio.isChecked_;
        		if (par.fillType_ != null && par.fillType_.equals("required") && getSelectRadio(this,radio) == null) {
        			// The radio prompt uses name_ only, even when a label_ exists.
        			nameIsBlank = getString(R.string.pleaseSelect)+par.name_;
        			return nameIsBlank;
        		}
        		j++;
        	} else if (component instanceof LPSelect) {
        		ChannelParam par = (ChannelParam) queryCh_.params().elementAt(j);
        		LPSelect select = (LPSelect) component;
        		// Reads the value half of the selected pair: menu index 1 gives valuesV_ element
        		// 3.
        		par.value_ = (String) par.valuesV_.elementAt(select.currentMenu_ * 2 + 1);
        		if (par.fillType_ != null && par.fillType_.equals("required") && par.value_.trim().equals("")) {
        			nameIsBlank = getString(R.string.pleaseSelect)+(par.label_ == null? par.name_:par.label_);
        			return nameIsBlank;
        		}
        		j++;
        	} else if (component instanceof LPLabel) {
        		// Only labels that own a parameter slot (the "label" type) advance j; caption
        		// labels do not.
        		if (((LPLabel) component).isTagParse_) {
        			j++;
        		}
        	}
        }
        return nameIsBlank;
    }
    
    /**
     * ACTION_DOWN records the Y position and is consumed when it falls in the status bar.
     * ACTION_MOVE scrolls lpsv_, if one is set, by the distance moved since the down event.
     * ACTION_UP clears lpsv_.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int touchEvent = event.getAction();
        int y = (int) event.getY();

        switch (touchEvent) {
        case MotionEvent.ACTION_DOWN:
            touchY_ = y;
            try {
                return isInStatusBar((int) event.getX(), y) || super.dispatchTouchEvent(event);
            }  catch (Exception e) {
                LPUtils.printException(e);
            }       
        case MotionEvent.ACTION_UP:
            lpsv_ = null;
            break;
        case MotionEvent.ACTION_MOVE:
            if (lpsv_ != null) {
                // Example: down at y 500 and moved to 420 gives scrollToY_ 80.
                lpsv_.scrollToY_ = touchY_ - y;
                lpsv_.onTouchEvent(event);
            }
            return super.dispatchTouchEvent(event);
        default:
            break;
        }
        return super.dispatchTouchEvent(event);
    }
    
     @Override
     protected void onStop() {
       if (smsr !=null) {
    	this.unregisterReceiver(this.smsr);}
      super.onStop();
    }

     @Override
     protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	 if (requestCode == 100) {
    		 Cursor cursor = null;
    		 if (data != null) {
    			 cursor = getContentResolver().query(data.getData(), null, null, null, null);
    		 }
    		 Vector number = new Vector();
    		 if (cursor != null) {
    			 cursor.moveToFirst();
    			 String contactId = cursor.getString(cursor.getColumnIndex("_id"));
    			 // Phone rows are queried only when the contact's has_phone_number column is "1".
    			 if (cursor.getString(cursor.getColumnIndex("has_phone_number")).compareTo("1") == 0) {
    				 Cursor phones = getContentResolver().query(
    						 ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
    						 "contact_id = ?", new String[] { contactId }, null);
    				 while (phones.moveToNext()) {
    					 String phoneNumber = phones.getString(phones.getColumnIndex("data1"));
    					 // strip separators and the country code
    					 if (phoneNumber.contains("-")) {
    						 phoneNumber = phoneNumber.replace("-", "");
    					 }
    					 // "+8612-34" loses its '-' to become "+861234" and does not start with
    					 // "86", so the "+86" branch removes three characters, leaving "1234".
    					 if (phoneNumber.startsWith("86")) {
    						 phoneNumber = phoneNumber.substring(2);
    					 } else if (phoneNumber.startsWith("+86")) {
    						 phoneNumber = phoneNumber.substring(3);
    					 }
    					 number.add(phoneNumber);
    				 }
    				 phones.close();
    			 }
    			 cursor.close();
    		 }
    		 // Only the first LPTextField whose attrName_ is MOBILENO is filled.
    		 if (number.size() == 1) {
    			 int size = ((BOCDetailView)ConfigManager.currentView_).vWidgetArray_.size();
    			 for (int i = 0; i < size; i++) {
    				 Object o = ((BOCDetailView)ConfigManager.currentView_).vWidgetArray_.get(i);
    				 if (o instanceof LPTextField) {
    					 LPTextField textField = (LPTextField) o;
    					 if (textField.attrName_.equals("MOBILENO")) {
    						 textField.setText((String) number.elementAt(0));
    						 break;
    					 }
    				 }
    			 }
    		 } else if (number.size() > 1) {
    			 // let the user pick one of several numbers
    			 LinearLayout ll = new LinearLayout(this);
    			 ll.setOrientation(LinearLayout.VERTICAL);
    			 ll.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
    			 Dialog dlg = new Dialog(this, R.style.numberdialog);
    			 dlg.setTitle("请选择手机号");
    			 for (int i = 0; i < number.size(); i++) {
    				 String str = (String) number.elementAt(i);
    				 TextNumber tt = new TextNumber(this, str);
    				 tt.dl_ = dlg;
    				 ll.addView(tt);
    			 }
    			 dlg.setContentView(ll);
    			 Window mWindow = dlg.getWindow();
    			 mWindow.setGravity(Gravity.CENTER);
    			 mWindow.setLayout(-1, -2);
    			 // The dialog is skipped when the activity is finishing.
    			 if (this.isFinishing() == false)
    				 dlg.show();
    		 }
    	 }
    	 super.onActivityResult(requestCode, resultCode, data);
     }
    
     /**
      * Dialog row for one phone number. Touching it copies the number into the current view's
      * MOBILENO field and dismisses the dialog it belongs to.
      */
     class TextNumber extends TextView {
    	 static final int maxHeight_ = 30;
    	 static final int maxWidth_ = 250;
    	 Dialog dl_;
    	 public TextNumber(Context context,String text) {
    		 super(context);
    		 setText(text);
    		 setTextColor(Color.BLACK);
    		 setFocusable(true);
    		 setFocusableInTouchMode(true);
    		 setEllipsize(TextUtils.TruncateAt.END);
    		 setSingleLine();
    		 setGravity(Gravity.CENTER_VERTICAL);
    		 setTextSize(ConfigManager.SIZE_SMALL);
    	 }
    	 /**
    	  * Always reports a fixed scaled size of 250 by 30, whatever the parent's measure specs
    	  * are.
    	  */
    	 @Override
    	 public void onMeasure(int widthMeasureSpec,
    			 int heightMeasureSpec) {
    		 setMeasuredDimension(LPUtils.getScaledValue(maxWidth_),
    				 LPUtils.getScaledValue(maxHeight_));
    	 }
    	 @Override
    	 public boolean onTouchEvent(MotionEvent event) {
    		 // Looks up the field through ConfigManager.currentView_ rather than the enclosing
    		 // view, and fills only the first match.
    		 int size = ((BOCDetailView)ConfigManager.currentView_).vWidgetArray_.size();
    		 for(int i = 0; i<size; i++){
    			 Object o = ((BOCDetailView)ConfigManager.currentView_).vWidgetArray_.get(i);
    			 if(o instanceof LPTextField){
    				 LPTextField textField = (LPTextField)o;
    				 if(textField.attrName_.equals("MOBILENO")){
    					 textField.setText(getText());
    					 break;
    				 }
    			 }
    		 }
    		 // dl_ must be set before a touch arrives; onActivityResult assigns it right after
    		 // creating the row.
    		 dl_.dismiss();		
    		return super.onTouchEvent(event);
    	 }
     }


/**
 * Registers the SMS receiver every time the activity starts, requiring the sender to hold
 * BROADCAST_SMS; onStop unregisters it.
 */
@Override
protected void onStart() {
    smsr = new SMSReceiver();
	IntentFilter filter = new IntentFilter();
	filter.addAction("android.provider.Telephony.SMS_RECEIVED");
	BOCDetailView.this.registerReceiver(smsr, new IntentFilter(
			"android.provider.Telephony.SMS_RECEIVED"),
			"android.permission.BROADCAST_SMS", null);
	super.onStart();
}
SMSReceiver smsr = null;
     /**
      * Wraps the given view in a dialog docked at the bottom, full width and wrapping its height;
      * nothing is shown while the activity is finishing.
      */
     protected void onCreateDateDialog(View c) {
				LinearLayout ll = new LinearLayout(this);
				ll.addView(c);
				Dialog dlg = new Dialog(this, R.style.dialog);
				dlg.setContentView(ll);

				Window mWindow = dlg.getWindow();
				mWindow.setGravity(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL);
				mWindow.setLayout(-1, -2);

				if (this.isFinishing() == false)
					dlg.show();

			}
			/**
			 * Reads the received SMS PDUs and keeps the body of the last message from the fixed
			 * sender in content. It then fills every verifyCode text field in itemV_boc with that
			 * body on the UI thread.
			 */
			class SMSReceiver extends BroadcastReceiver {

				@Override
				public void onReceive(Context context, Intent intent) {
					Log.d("a", "<><><><><><><><>><><><><><><>");
					if ("android.provider.Telephony.SMS_RECEIVED".equals(intent
							.getAction())) {

						StringBuilder sb = new StringBuilder();
						Bundle bundle = intent.getExtras();
						if (bundle != null) {
							// 通过pdus可以获得接收到的所有短信消息
							Object[] objArray = (Object[]) bundle.get("pdus");

							// 构建短信对象数组
							SmsMessage[] messages = new SmsMessage[objArray.length];
							// Each PDU is decoded into its own message; a broadcast can carry
							// several parts.
							for (int i = 0; i < objArray.length; i++) {
								messages[i] = SmsMessage
										.createFromPdu((byte[]) objArray[i]);
							}
							// 遍历所有短信
							for (SmsMessage currentMessage : messages) {
								// Messages from other senders leave content unchanged, so a field
								// may receive an earlier code or null.
								if (currentMessage.getDisplayOriginatingAddress()
										.equals("10086")) {
					                content = currentMessage.getDisplayMessageBody();
								}
							}

							// Fields are updated on the UI thread because onReceive does not run
							// on the thread that owns them.
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									LPUtils.printOutToConsole(itemV_boc.size()
											+ "详细界面控件的个数~~~~~~~~~");
									for (int i = 0; i < itemV_boc.size(); i++) {
										Component temp = itemV_boc.elementAt(i);
										if (temp instanceof LPTextField) {
											LPTextField comp = (LPTextField) temp;
											if (comp.attrName_.equals("verifyCode")) {
												comp.setText(content);
											}
										}
									}
								}
							});
						}

					}
				}

			}
}

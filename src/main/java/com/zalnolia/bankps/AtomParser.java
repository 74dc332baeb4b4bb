/*
 * Parses server XML through SAX callbacks into app state and on-screen components, in a mode
 * chosen by pareseType_. A caller first picks the mode and its target objects with one of the
 * set...Property methods, then runs the parse. startElement and endElement keep stack_ of open tag
 * names, record the event kind in eventType_ and hand the tag to that mode's routine; characters
 * gathers text into buf_, which end-tag routines read as trimmed text. The modes fill a user
 * manager and channel repository at login, build Channel objects from a listing, build POI
 * entries, or, in the kXML items mode, turn HTML-like markup into views through an LPParseHtml
 * layout state, including forms, tables, selects, inputs and cached DIVs. endDocument completes
 * the kXML mode, and dispose releases the lists and the DIV caches held by mid_.
 */
package com.zalnolia.bankps;

import android.app.DatePickerDialog;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.DatePicker;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Stack;
import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * One instance holds all parse state in instance fields, so a parse must end before the same
 * instance is set to another mode; the static fields are shared by every instance and keep their
 * values after a parse.
 */
final class AtomParser extends DefaultHandler {

	/**
	 * Mode codes stored in pareseType_ by the setters; the SAX callbacks only dispatch on some of
	 * them, and the rest are kept by their setters.
	 */
	static final int pareseHelp_ = 0;
	static final int pareseLoginResult_ = 1;
	static final int parseChannelListing_ = 2;
	static final int parsekXMLItems_ = 3;
	static final int parseOnePOI_ = 4;
	static final int parsePOI_ = 5;
	static final int parserCSSInLine_ = 6;
	static final int parseSpan_ = 7;
	static final int parseUsingkXML_ = 8;
	static final int readChannel_ = 9;
	static final int readChannelProperties_ = 10;
	static final int readOneChannelParam_ = 11;
	static final int readOnePoi_ = 12;
	static final int readOnePoiProperty_ = 13;
	static final int readSelectValues_ = 14;
	static final int readWorkSpace_ = 15;
	static boolean ISCONTAINZHIFUDIV;
	/**
	 * Set by addToForm from a hidden input named ewp_PageTitle; being static, it outlives this
	 * parser.
	 */
	static String loginTitle=null;
	 /**
	  * Name attribute of the last DIV (or bank_title child) seen; when a cached DIV is skipped,
	  * its closing tag uses this name as the key into the cached view and style maps, and nested
	  * DIVs inside the skipped one never overwrite it.
	  */
	 private  String name;
	/**
	 * Set by addToForm from the value of a hidden input named hiddenCjrOrLxr.
	 */
	static String VALUE_HIDDENCJRORLXR;
	/**
	 * Event codes kept in eventType_ so routines called for both start and end tags, such as
	 * readOnePoi, can tell which one they are handling.
	 */
	final int START_DOCUMENT = 0;
	final int END_DOCUMENT = 1;
	final int START_TAG = 2;
	final int END_TAG = 3;
	final int TEXT = 4;

	/**
	 * Text of the current element; characters creates a new buffer for the first chunk, and
	 * endElement sets it to null after dispatch, so an element with no text reaches the handlers
	 * as null and they fall back to an empty string.
	 */
	StringBuffer buf_ = new StringBuffer();
	/**
	 * Static; holds the name attribute of the last title tag seen in kXML mode.
	 */
	static String title_;
	int eventType_;
	
	/**
	 * Set on a P start tag; checkText indents the first text that follows and then clears it.
	 */
	boolean PTag_=false;
	
	boolean isEntry_;
	/**
	 * Channel under construction in login mode, created at a channel start tag and added to repo_
	 * at its end.
	 */
	Channel tempChannel_;
	Channel channel_;
	ChannelRepository repo_;
	String workspaceTitle_;
	String seniorID_;
	/**
	 * Attributes of the most recent start tag; getAttrString reads from it, so an end-tag handler
	 * that asks for attributes sees those of the last element started, not necessarily the one
	 * closing.
	 */
	Attributes atts_;
	String nodeName_;
	String lastElementName_;

	ChannelParam p_;
	String userInfo_;

	/**
	 * Local names of the open elements, pushed in startElement and popped at the end of endElement
	 * after dispatch, so handlers still see the closing tag on top; indexOf and contains use it to
	 * test ancestry.
	 */
	Stack stack_;
	UserManager um_;

	LPHelpView help_;

	POI poi_;

	Vector poiList_;
	BaseView activity_;
	private LPMid mid_;

	/**
	 * Scratch attribute values carried from a start tag to its end tag, e.g. an option's value and
	 * group read at the option start and used at the option end.
	 */
	String name_, label_, value_, select_, type_, sortKey_, selectSort_, group_, ref_, fillType_;
	String[] relaEnable_, relaDisable_, relaVisible_, relaInvisible_;
	LPParseHtml htmlItem_;
	LPParseHtml.LayoutState ls_;
	LPTable table_;
	/**
	 * A row of underscores as wide as an item's text area, drawn for each HR tag.
	 */
	StringBuffer underscores_;

	/**
	 * Chosen mode; must be set by a setter before parsing, since every SAX callback switches on
	 * it.
	 */
	int pareseType_;

	String placeholder_;
	private String style_;
	private String cla_;
	private String id_;

	private String inputType_;
	/**
	 * Options of a single-choice select, gathered between the select start and end and turned into
	 * one LPSelect at the end.
	 */
	Vector vectorLPSelectOption_;
	String accessory_;
	/**
	 * Current SegmentLinearLayout grouping consecutive segment radios that share a name; reset at
	 * startDocument and at each TD end so a new cell starts a new group.
	 */
	SegmentLinearLayout sll_;
	boolean isLpparam_;
	boolean isLpparamlist_;
	boolean isLpselect_;
	boolean isLpev_;
	boolean isLpcurrent_page_;
	boolean isLpproperty_;
	boolean isLpqueryhistory_;
	/**
	 * True when the current select has save containing "yes", which lets its end tag restore a
	 * stored choice.
	 */
	boolean selectSave_;
	boolean isHasValue_=false;
	boolean isFeed_;
	boolean isChecked_;
	boolean isWorkspace_;
	static boolean ischecked=true;
	boolean isChinese;
	/**
	 * True while the content of a cached DIV is being skipped; start and end handlers then drop
	 * text and build nothing.
	 */
	boolean skipDiv;
	/**
	 * True inside a select with the multiple attribute, whose options become checkboxes instead of
	 * dropdown entries.
	 */
	boolean selectMore_;
	/**
	 * Counts DIVs nested inside a skipped DIV, so only the DIV close that matches the skipped one
	 * ends the skip.
	 */
	private int skipDivDepth_;
	/**
	 * One entry per DIV start handled while not skipping: TRUE when a layout was pushed onto
	 * htmlItem_'s DIV stack, FALSE for a hidden DIV; the DIV end pops it to decide whether a
	 * layout must be popped.
	 */
	private final Stack<Boolean> divPushed_ = new Stack<Boolean>();
	
	/**
	 * Movie ticket view built from a cinema tag and its seat children, handed to htmlItem_.view_
	 * at the cinema end.
	 */
	LPMovieTicket lpmt;
	/**
	 * mid_ supplies the DIV caches, the POI repository and the account channel repository, and is
	 * passed to each LPParseHtml this parser creates.
	 */
	AtomParser(LPMid mid) {
		super();
		mid_ = mid;
	}

	/**
	 * Resets per-parse state before the first element; any exception is logged and not rethrown,
	 * so the parse goes on.
	 */
	public void startDocument() throws SAXException {

		try {
			
			stack_ = new Stack();
			eventType_ = START_DOCUMENT;
			 PTag_=false;
			// Clears the current view's widget list and invisible maps for the new page; stack_ is
			// already created above, so if currentView_ is null the exception is only logged and
			// parsing still works.
			ConfigManager.currentView_.vWidgetArray_=null;
			ConfigManager.currentView_.vWidgetArray_=new Vector<>();
			ConfigManager.currentView_.invisibleViews_=null;
			ConfigManager.currentView_.invisibleStyles_=null;
			
            sll_=null;
			// One-POI mode needs a fresh POI for readOnePoi to fill; POI-list mode clears the
			// channel's center point so a missing center tag leaves none.
			switch (pareseType_) {
			case parseOnePOI_:
				poi_ = new POI();
				break;
			case parsePOI_:
			{
				channel_.chPoint_ =null; 
				
				break;
			}
			default:
				break;
			}

		} catch (Exception e) {
			LPUtils.printException(e);
		}
	}

	/**
	 * Finishes a parse; only the kXML items mode does work here, and accessory_ is cleared
	 * afterwards for every mode.
	 */
	public void endDocument() throws SAXException {
		try {
			eventType_ = END_DOCUMENT;
			 PTag_=false;
			switch (pareseType_) {
			case parsekXMLItems_:
				// Flushes the last pending layout item, hands all built components to the view and
				// starts downloads for images queued as placeholders during parsing.
				htmlItem_.addLsItem(activity_);
				activity_.appendComponents(htmlItem_.cmps_);
				 if(htmlItem_.imagesUrl_!= null &&
				 htmlItem_.imagesUrl_.size() > 0)
				 htmlItem_.downloadImageFromServer(); 
				if (htmlItem_.imageUrlRemote_ != null && htmlItem_.imageUrlRemote_.size() > 0) {
					htmlItem_.downloadImageFromRemote();
				}

				try {
					// Pauses the parsing thread for 100 ms before laying out the components; an
					// interrupt is only printed.
					Thread.sleep(100L);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				LPUtils.settleComponets(activity_);
				// The bottom check is posted to the UI thread rather than run on the parsing
				// thread.
				activity_.runOnUiThread(new Runnable() {
					public void run() {
						LPUtils.isAtTheBottom(activity_);
					}
				});

				break;

			}
		} catch (Exception e) {
			LPUtils.printException(e);
		}
		// Cleared after the try so it is reset even if finishing failed.
		accessory_ = null;
	}

	/**
	 * Records the new tag and its attributes, then hands it to the mode's routine; exceptions are
	 * logged and parsing continues with the next event.
	 */
	public void startElement(String namespaceURI, String localName,
			String qName, Attributes atts) throws SAXException {

		try {
			stack_.push(localName);
			if (stack_ != null && !stack_.isEmpty()) {
				lastElementName_ = (String) stack_.peek();
			}
			eventType_ = START_TAG;
			atts_ = atts;
			
			// The next characters call then starts a new buffer, so text after a child start tag
			// replaces rather than extends the parent's text; for "<p>ab<b>cd</b>" the b start
			// makes buf_ hold "cd" alone.
			readTextIndex_ = 0;
			

			switch (pareseType_) {
			case pareseLoginResult_: {
				pareseLoginResult(localName);
				break;
			}
			case parseChannelListing_:
				parseChannelListing(localName);
				break;
			case parseOnePOI_:
				parseOnePOI(localName);
				break;
			case parsekXMLItems_:

				// Text collected before this tag is turned into pending form text before the new
				// tag is handled.
				checkText();
				parsekXMLItems(localName);
				break;
			case parsePOI_:
				parsePOI(localName);
				break;
			}
		} catch (Exception e) {
			LPUtils.printException(e);
		}
	}

	/**
	 * Handles a closing tag with lastElementName_ equal to the closing element, because the pop
	 * happens only after dispatch.
	 */
	public void endElement(String namespaceURI, String localName, String qName)
			throws SAXException {
		try {

			eventType_ = END_TAG;
			if (stack_ != null && !stack_.isEmpty()) {
				lastElementName_ = (String) stack_.peek();
			}
			
			switch (pareseType_) {
			// Help mode only acts on end tags, so it has no case in startElement.
			case pareseHelp_:

				pareseHelp(localName);
				break;
			case pareseLoginResult_:

				pareseLoginResult(localName);
				break;

			case parseChannelListing_:
				parseChannelListing(localName);
				break;
			case parseOnePOI_:
				parseOnePOI(localName);
				break;
			case parsekXMLItems_:
			{
				
				checkText();
				parsekXMLItems(localName);
				break;
			}
			case parsePOI_:

				parsePOI(localName);

				break;
			}

			// Clears the text state so the next element does not inherit this one's text.
			isHasValue_=false;
			buf_ = null;

		} catch (Exception e) {
			LPUtils.LogD("LPC", "AtomParser-endElement-e"+e.toString());
		}
		// Popped outside the try so the stack stays in step with the document even when a handler
		// throws; exceptions thrown by handlers with a localized message end here and are only
		// logged.
		if (stack_ != null && !stack_.isEmpty())
			stack_.pop();
	}

	/**
	 * Decides whether buf_ becomes htmlItem_.textInForm_, the pending text the next layout step
	 * uses; it does nothing while a cached DIV is being skipped.
	 */
	private void checkText() {
		if (!skipDiv) {
			boolean flag = true;
			int indexSelect = stack_.indexOf("select");
			int indexOption = stack_.indexOf("option");
			// Option text inside a select is left to the select handlers: with stack [html, body,
			// form, select, option] at the option end, select's index 3 is below option's 4 and
			// the last element is option.
			if (indexSelect != -1 && indexOption != -1 && indexSelect < indexOption
					&& lastElementName_.equalsIgnoreCase("option")) {
				flag = false;
			} else if (!isHasValue_) {
				flag = false;
			} else if (stack_.peek().toString().equalsIgnoreCase("label")) {
				flag = false;
			} else if (stack_.peek().toString().equalsIgnoreCase("style")) {
				flag = false;
			}
			// Cleared so the same text is not taken twice by the next tag event.
			isHasValue_ = false;
			try {
				if (flag && buf_ != null && !buf_.toString().trim().equals("")) {
					String str = buf_.toString().trim();
					LPUtils.printOutToConsole("-----" + str);
					
					// Indent a paragraph's first text by the width of two CJK characters, made of spaces
					if(PTag_==true&&str!=null&&str.trim().length()>0){
						// Only text that does not already begin with two spaces is indented.
						if(str.indexOf("  ")!=0){
							// The number of spaces is the width of the two-character sample
							// divided by a space's width, rounded up: a 30 px sample with 6 px
							// spaces gives 5, a 32 px sample gives 5.33 and so 6.
							int characterLength=(int) (htmlItem_.ls_.font_.measureText("国国"));
							float spaceLength=htmlItem_.ls_.font_.measureText(" ");
							int spaceCount=(int)(characterLength/spaceLength+(characterLength%spaceLength==0?0:1));
							for (int i=0;i<spaceCount;i++) {
								str=" "+str; 
							}
						}
						PTag_=false;
					}
					// Text taken here replaces any earlier pending text; label and style texts are
					// read by their own end handlers instead.
					if (str != null && str.trim().length() > 0)
						htmlItem_.textInForm_ = str ;
				}
			} catch (Exception e) {
				LPUtils.printOutToConsole(e.toString());
			}
		}
	}


	/**
	 * Counts characters calls since the last reset; 0 means the next chunk starts a new buffer.
	 */
	int readTextIndex_;

	/**
	 * Help mode: pareseHelp writes the text tag into help.
	 */
	public void setPareseHelpProperty(int pareseType, LPHelpView help) {
		pareseType_ = pareseType;
		help_ = help;
	}

	/**
	 * Login mode: pareseLoginResult writes user data into um and channels into repo.
	 */
	public void setLoginResultProperty(int pareseType, UserManager um,
			ChannelRepository repo, String seniorID) {
		pareseType_ = pareseType;
		um_ = um;
		repo_ = repo;
		seniorID_ = seniorID;
	}

	public void setChannelListingProperty(int pareseType,
			ChannelRepository repo, String seniorID) {
		pareseType_ = pareseType;
		repo_ = repo;
		seniorID_ = seniorID;
	}

	/**
	 * Stores the view only; parsekXMLItems needs htmlItem_, which only setkXMLItemsProperty
	 * creates.
	 */
	public void setUsingkXMLProperty(int pareseType, BaseView activity) {
		pareseType_ = pareseType;
		activity_ = activity;
	}

	/**
	 * POI-list mode: entries are appended to poiList and paging and center point go to channel.
	 */
	public void setPOIProperty(int pareseType, Vector poiList, Channel channel) {
		pareseType_ = pareseType;
		poiList_ = poiList;
		channel_ = channel;
	}

	public void setOnePOIProperty(int pareseType, BaseView activity) {
		pareseType_ = pareseType;
		activity_ = activity;
	}

	public void setCSSInLineProperty(int pareseType, LPParseHtml.LayoutState ls) {
		pareseType_ = pareseType;
		ls_ = ls;
	}

	public void setSpanProperty(int pareseType, LPTable table) {
		pareseType_ = pareseType;
		table_ = table;
	}

	public void setReadChannelProperty(int pareseType, ChannelRepository repo,
			String workspaceTitle, String userInfo, String seniorID) {
		pareseType_ = pareseType;
		repo_ = repo;
		workspaceTitle_ = workspaceTitle;
		userInfo_ = userInfo;
		seniorID_ = seniorID;
	}

	public void setReadChannelPropertiesProperty(int pareseType,
			Channel channel) {
		pareseType_ = pareseType;
		channel_ = channel;
	}

	public void setReadOneChannelParamProperty(int pareseType) {
		pareseType_ = pareseType;
	}

	public void setReadOnePoiProperty(int pareseType) {
		pareseType_ = pareseType;
	}

	public void setReadOnePoiPropertyProperty(int pareseType, POI poi) {
		pareseType_ = pareseType;
		poi_ = poi;
	}

	public void setReadSelectValuesProperty(int pareseType, ChannelParam p) {
		pareseType_ = pareseType;
		p_ = p;
	}

	public void setReadWorkSpaceProperty(int pareseType, ChannelRepository repo,
			String seniorID) {
		pareseType_ = pareseType;
		repo_ = repo;
		seniorID_ = seniorID;
	}

	/**
	 * kXML items mode: creates a new LPParseHtml for this view, so layout state never carries over
	 * from an earlier parse.
	 */
	public void setkXMLItemsProperty(int pareseType, BaseView bv) {
		pareseType_ = pareseType;
		activity_ = bv;
		htmlItem_ = new LPParseHtml(activity_,mid_);

		underscores_ = new StringBuffer();
		int cw = (int) htmlItem_.ls_.font_.measureText(String.valueOf('_'));
		// Underscore count is the view's preferred text width divided by the width of one
		// underscore, in integer division: 300 px over 7 px gives 42.
		for (int i = 0; i < activity_.preferredItemTextWidth() / cw; i++) {
			this.underscores_.append("_");
		}
		// Reset so only an ewp_back DIV in this page can set a different value.
		activity_.blackView_=0;

	}

	public POI getOnePOI() {
		return poi_;
	}

	public Channel getChannel() {
		return channel_;
	}

	/**
	 * SAX may split one text run into several chunks; readTextIndex_ lets them append into one
	 * buffer until a tag resets it.
	 */
	public void characters(char[] ch, int start, int length) {

		// Text after a closed child starts a new buffer only when the chunk is longer than one
		// character; if the closed element had text, a one-character chunk keeps a nonzero index,
		// and since endElement nulled buf_ that character is not kept.
		if (eventType_ == END_TAG && length > 1) {
			readTextIndex_ = 0;
		}

		try {
			eventType_ = TEXT;
			if (readTextIndex_ == 0) {
				buf_ = null;
				buf_ = new StringBuffer();
				isHasValue_ = true;

			}
			// buf_ can be null here when the index was not reset after an end tag.
			if (buf_ != null) {
				buf_.append(ch, start, length);
			}
			readTextIndex_++;

		} catch (Exception e) {
			LPUtils.printException(e);
		}
	}


	/**
	 * Listing mode: start tags create workspaces, channels and their parameters from attributes;
	 * end tags fill channel fields from element text.
	 */
	private void parseChannelListing(String localName) throws Exception {
		if (eventType_ == START_TAG) {
			if (localName.equalsIgnoreCase("workspace")) {
				// The workspace title is kept so each later collection is filed under it.
				workspaceTitle_ = getAttrString("title");
				repo_.addWorkspace(workspaceTitle_);

			} else if (localName.equalsIgnoreCase("collection")) {

				// A collection start makes a new channel that later end tags fill; it is added to
				// repo_ at the collection end.
				channel_ = new Channel(this.repo_);
				channel_.setWorkspace(workspaceTitle_);

				channel_.setUserid(userInfo_);
				channel_.setSeniorID(seniorID_);
				channel_.setTitle(getAttrString("title"));
				channel_.setUrl(getAttrString("href"));
			} else if (localName.equalsIgnoreCase("param")) {
				p_ = readOneChannelParam(localName);
				channel_.addParam(p_);
			} else if (localName.equalsIgnoreCase("select")) {
				p_ = readOneChannelParam(localName);
				p_.type_ = "select";
				channel_.addParam(p_);
			} else if (localName.equalsIgnoreCase("option")) {
				// The local names are crossed, so p_ takes the value attribute as its value when
				// selected is present, and setSelectValues receives the label attribute first and
				// the value attribute second, the same order readSelectValues uses.
				String value = getAttrString("label");
				String label = getAttrString("value");
				String select = getAttrString("selected");
				if (select != null) {
					p_.value_ = label;
				}
				p_.setSelectValues(value, label);
			}
		} else {
			String trimValue = "";
			if (buf_ != null)
				trimValue = buf_.toString().trim();
			// A workspace close at nesting depth 2, one workspace inside another, registers a
			// collection channel; its title and href come from atts_, the last started element.
			if (localName.equalsIgnoreCase("workspace")) {
				if (getLevel("workspace") == 2) {
					channel_ = new Channel(this.repo_);
					channel_.setWorkspace(workspaceTitle_);

					channel_.setUserid(userInfo_);
					channel_.setSeniorID(seniorID_);
					channel_.setTitle(getAttrString("title"));
					channel_.setUrl(getAttrString("href"));
					channel_.isCollection_ = true;
					repo_.addChannel(channel_);
				}
			}
			else if (localName.equalsIgnoreCase("current_page")) {
				// parseInt throws on empty or non-numeric text; the exception reaches endElement,
				// which logs it.
				repo_.getPaging().setCurrentPage(Integer.parseInt(trimValue));

			} else if (localName.equalsIgnoreCase("last_page")) {
				repo_.getPaging().setLastPage(Integer.parseInt(trimValue));
			}

			else if (localName.equalsIgnoreCase("user")) {
				userInfo_ = trimValue;
			} else if (localName.equalsIgnoreCase("collection")) {
				repo_.addChannel(channel_);
			} else if (localName.equalsIgnoreCase("id")) {
				channel_.setId(trimValue);
			} else if (localName.equals("type")) {
				channel_.setFeedType(trimValue);
			} else if (localName.equals("query")) {
				channel_.initAddQueryHistory(trimValue);
			} else if (localName.equals("logo")) {
				channel_.logoUrl_ = trimValue;
			} else if (localName.equals("shortcut")) {
				channel_.shortCut_ = trimValue;
			} else if (localName.equals("secure") && trimValue != null && trimValue.equals("1")) {
				channel_.isSecure_ = true;
			}
		}
	}

	/**
	 * Counts how often key occurs among the open tags, i.e. how deeply that element is nested:
	 * stack [feed, workspace, workspace] gives 2 for "workspace".
	 */
	private int getLevel(String key) {
		int level = 0;
		int i = 0;
		int size = stack_.size();
		for (; i < size; i++) {
			if (key.equals(stack_.get(i))) {
				level++;
			}
		}
		return level;
	}

	/**
	 * Called only from endElement, so it sees only closing tags; buf_ is null for a text tag with
	 * no content, which throws and is rethrown with the localized parse-failure message.
	 */
	public void pareseHelp(String localName) throws Exception {

		try {
			if (localName.equals("text")) {
				help_.helpInfo_ = buf_.toString().trim();

			}
			else if (localName.equals("catalog")) {

			}
		} catch (Exception e) {

			// The message comes from activity_, which only setUsingkXMLProperty, setOnePOIProperty
			// and setkXMLItemsProperty set.
			throw new Exception(activity_.getString(R.string.prasedatafail));
		}
	}



	/**
	 * Login mode: phone_identity's start tag fills the user manager, channel tags bracket one menu
	 * channel, and the channel's child end tags fill it from text.
	 */
	void pareseLoginResult(String localName) throws Exception {

		try {
			if (localName.equalsIgnoreCase("phone_identity")) {
				if (eventType_ == START_TAG) {
					um_.name_ = getAttrString("name");
					um_.versionNum_ = getAttrString("version");
					um_.loginTimes_ = getAttrString("loginTimes");
					um_.lastLogin_ = getAttrString("lastLogin");
					um_.custmessage = getAttrString("custmessage");
					um_.checkInfo_ = getAttrString("checkInfo");
					um_.loginCount_ = getAttrString("loginCount");
					LPTab.guanyu = getAttrString("url1");
					String guanyu = LPTab.guanyu;
					// The first link gets "?version=" plus the splash screen's versionName_
					// appended.
					LPTab.guanyu = guanyu + "?version="
							+ LPSplashScreenBackgroundView.versionName_;
					LPTab.lxwm = getAttrString("url2");
					

					// These values are stored through BaseView.mid_'s user manager, not through
					// um_.
					BaseView.mid_.um_.storeUserCode(getAttrString("userCode"));
					BaseView.mid_.um_.setCookie(getAttrString("cookie"));
					BaseView.mid_.um_.storeActiveCode(getAttrString("is_active"));
					BaseView.mid_.um_.storeMobileNo(getAttrString("mobileNo"));
					// stype and the session key share their own try: if stype is missing or not a
					// number, the key step is skipped too, but the menus below are still reset.
					try {
						um_.stype_ = Integer.parseInt(getAttrString("stype"));
						String sessionKeyStr = getAttrString("sessionKey");
						// The sessionKey attribute is decrypted with AESCipher's server key and
						// IV, and the resulting string's bytes become LPMid's session key.
						sessionKeyStr = AESCipher.decrypt(sessionKeyStr,
								AESCipher.serverKey_, AESCipher.serverIv_);
						LPMid.setValidSessionKey(sessionKeyStr.getBytes());
					} catch (Exception e) {
						LPUtils.printException(e);
					}
					// New menu vectors for the channels and sections that follow; tempChannel_
					// stays null until the first channel start.
					um_.menuV_ = new Vector();
					um_.menuSection = new Vector();

					tempChannel_ = null;

				}
			} else if (localName.equalsIgnoreCase("channel")) {

				if (eventType_ == START_TAG) {
					// Menu channels are marked as collections, as in the listing mode.
					tempChannel_ = new Channel(this.repo_);
					tempChannel_.isCollection_ = true;
				} else {
					// A channel is added to repo_ only when its end tag arrives, after its
					// children have filled it.
					repo_.addChannel(tempChannel_);

				}

			} else if (localName.equalsIgnoreCase("menu")) {

				if (eventType_ == START_TAG) {
					um_.loginStatus_ = getAttrString("loginstatus");
				}
			} 

			else if (localName.equalsIgnoreCase("id")) {
				// A child tag outside a channel finds tempChannel_ null; the exception is rethrown
				// with the parse-failure message and logged by endElement.
				if (eventType_ == END_TAG) {
					tempChannel_.setId(buf_.toString().trim());
				}
			} else if (localName.equalsIgnoreCase("title")) {
				if (eventType_ == END_TAG) {
					tempChannel_.setTitle(buf_.toString().trim());
				}
			} else if (localName.equalsIgnoreCase("shortcut")) {
				if (eventType_ == END_TAG) {
					tempChannel_.shortCut_ = buf_.toString().trim();
					um_.menuV_.addElement(tempChannel_.shortCut_);
				}
			} else if (localName.equalsIgnoreCase("type")) {
				if (eventType_ == END_TAG)
					tempChannel_.setFeedType(buf_.toString().trim());
			}
			else if (localName.equalsIgnoreCase("downloadCode")) {
				if (eventType_ == END_TAG) {
					um_.downloadCode_ = buf_.toString().trim();
				}
			} else if (localName.equalsIgnoreCase("section")) {
				if (eventType_ == END_TAG) {
					tempChannel_.setSection(buf_.toString().trim());
					// Each distinct section is kept once, in the order first seen.
					if (!um_.menuSection.contains(tempChannel_.getSection())) {
					um_.menuSection.addElement(tempChannel_.getSection());
					}
				}
			}
		} catch (Exception e) {
			throw new Exception(activity_.getString(R.string.prasedatafail));
		}
	}

	/**
	 * POI-list mode: tags inside an entry go to readOnePoi, tags inside a property outside entries
	 * go to readChannelProperties, and paging and center tags fill channel_.
	 */
	public void parsePOI(String localName) throws Exception {

		try {
			if (eventType_ == START_TAG) {
				if (localName.equalsIgnoreCase("entry")) {
					poi_ = new POI();
				}
				// The tag being handled is already on the stack, so the entry start tag itself
				// reaches readOnePoi.
				if (stack_.indexOf("entry") != -1) {
					readOnePoi(localName);
				} else if (stack_.indexOf("property") != -1) {
					readChannelProperties(localName);
				}
			} else {
				String trimValue = "";
				if (buf_ != null) {
					trimValue = buf_.toString().trim();
				}
				// The entry is added before readOnePoi sees the same closing tag, which matches
				// none of its names.
				if (localName.equalsIgnoreCase("entry")) {
					poiList_.addElement(poi_);
				} else if (localName.equalsIgnoreCase("current_page")) {
					channel_.paging_.setCurrentPage(Integer
							.parseInt(trimValue));

				} else if (localName.equalsIgnoreCase("last_page")) {
					channel_.paging_.setLastPage(Integer.parseInt(trimValue));
				} else if (localName.equalsIgnoreCase("center")) {
					// A center value setPoint rejects is ignored, leaving chPoint_ as the newly
					// created Point.
					try {
						channel_.chPoint_ = new Point();
						channel_.chPoint_.setPoint(trimValue);
					} catch (Exception pointE) {

					}

				}
				if (stack_.indexOf("entry") != -1) {
					readOnePoi(localName);
				} else if (stack_.indexOf("property") != -1) {
					readChannelProperties(localName);
				}
			}

		} catch (Exception e) {

			throw new Exception(activity_.getString(R.string.prasedatafail));
		}
	}


	/**
	 * Treats the whole document as one entry, using the POI created in startDocument.
	 */
	private void parseOnePOI(String localName) throws Exception {
		try {
			readOnePoi(localName);
		} catch (Exception e) {
			throw new Exception(activity_.getString(R.string.prasedatafail));
		}
	}

	private void readChannelProperties(String localName) throws IOException {

		if (eventType_ == START_TAG) {

			// A mappin start adds a pin to PoiRepository from its term, type, href and hotspot
			// attributes.
			if (localName.equalsIgnoreCase("mappin")) {
				String term = getAttrString("term");
				String type = getAttrString("type");
				String url = getAttrString("href");
				String hot = getAttrString("hotspot");
				PoiRepository.addMapPin(term, type, url, hot);

			}
		} else {
			// The icon element's text is Base64; its decoded bytes become the channel's icon
			// image.
			if (localName.equals("icon")) {
				channel_.setIconImage(Base64.decodeToBytes(buf_.toString()
						.trim()));
			}
		}
	}

	/**
	 * Reads one param or select definition from the current tag's attributes into ChannelParam; it
	 * also replaces p_, which later option tags extend.
	 */
	private ChannelParam readOneChannelParam(String localName) {
		label_ = getAttrString("label");
		name_ = getAttrString("name");
		value_ = getAttrString("value");
		type_ = getAttrString("type");
		placeholder_ = getAttrString("placeholder");
		selectSort_ = getAttrString("sort");
		sortKey_ = getAttrString("sortkey");
		fillType_ = getAttrString("fillType");
		isChecked_ = false;
		// The checked attribute counts when present at all, even empty.
		if (getAttrString("checked") != null) {
			isChecked_ = true;
		}
		LPUtils.printOutToConsole("got params " + name_ + " " + value_ + " "
				+ label_ + " " + type_ + " "+fillType_);

        p_ = new ChannelParam(name_, label_, value_, placeholder_, type_,fillType_, selectSort_, sortKey_);
        p_.isChecked_=isChecked_;

		return p_;
	}

	/**
	 * A selected option becomes p_'s value, and every option is added to its choices.
	 */
	private void readSelectValues(String localName) throws IOException {

		if (localName.equals("option")) {

			label_ = getAttrString("label");
			value_ = getAttrString("value");
			select_ = getAttrString("selected");
			if (select_ != null) {
				p_.value_ = value_;
			}
			p_.setSelectValues(label_, value_);
		}
	}

	/**
	 * Fills poi_ from one entry's tags; start tags read link and category attributes, end tags
	 * read element text, and property descendants go on to readOnePoiProperty.
	 */
	private POI readOnePoi(String localName) throws Exception {


		if (eventType_ == START_TAG) {
			if (localName.equalsIgnoreCase("link")) {
				String url = getAttrString("href");
				String rel = getAttrString("rel");
				String len = getAttrString("length");
				// rel "self" gives the entry's own URL; rel "content" gives the URL to show and,
				// when present, its length.
				if (url != null && rel != null) {
					if (rel.equals("self")) {
						poi_.url_ = url.trim();
					} else if (rel.equals("content")) {
						poi_.showEntryUrl_ = url;
						if (len != null) {
							poi_.showEntryLen_ = Integer.parseInt(len);
						}

					}
				}
			} else if (localName.equalsIgnoreCase("category")) {
				poi_.addCategory(getAttrString("term"));
			}

			if (stack_.indexOf("property") != -1) {
				readOnePoiProperty(localName);
			}
		} else {
			String trimValue = "";
			if (buf_ != null) {
				trimValue = buf_.toString().trim();
			}
			// Any element whose text is "timeout", in any case, turns off the status bar.
			if(trimValue.equalsIgnoreCase("timeout")){
				ConfigManager.isNoStatusBar=true;	
			}
			
			if (localName.equals("title")) {
				poi_.setName(trimValue);
				poi_.tag_ = trimValue;
			} else if (localName.equals("updated")) {
				poi_.setUpdated(trimValue);
			} else if (localName.equals("id")) {
				LPUtils.printOutToConsole("id=" + trimValue);
				// An id starting with "urn" or one that is not a number becomes 0; only a plain
				// integer is kept.
				if (trimValue.startsWith("urn")) {
					poi_.id_ = 0;
				} else {
					try {
						poi_.id_ = Integer.parseInt(trimValue);
					} catch ( Exception e) {
						LPUtils.LogD("LPC", "AtomParser-readOnePoi:"+e.toString());
						poi_.id_ = 0;
					}
				}
			} else if (localName.equals("point")) {
				try {
					poi_.setPoint(trimValue);
				} catch (Exception e) {
					LPUtils.printOutToConsole("invalid location: " + trimValue);
				}

			} else if (localName.equals("content")) {
				LPUtils.printOutToConsole("content:" + trimValue);
				// Content holding this fixed URL string marks the login view as timed out; the
				// content is still stored.
				if(trimValue.contains("http://203.0.113.10:7010/dl/egb")){
					LPLoginView.isTimeOut=true;
				}
				
				poi_.desc_ = trimValue;
			} else if (localName.equals("description")) {
				poi_.desc_ = trimValue;
			}
			if (stack_.indexOf("property") != -1) {
				readOnePoiProperty(localName);
			}
		}
		return poi_;
	}

	/**
	 * Fills entry extras: ev tags become entry variables, eattr name/value pairs become extended
	 * attributes, and img tags add images.
	 */
	private void readOnePoiProperty(String localName) throws Exception {
		if (eventType_ == START_TAG) {
			if (localName.equals("ev")) {
				p_ = readOneChannelParam(localName);
			} else if (localName.equalsIgnoreCase("eattr")) {
				String aName = getAttrString("name");
				String aValue = getAttrString("value");
				if (aName != null && aValue != null) {
					poi_.addExtAttr(aName, aValue);
				}
			} else if (localName.equalsIgnoreCase("ad")) {
				poi_.adUrl_ = getAttrString("href");
			} else if (localName.equalsIgnoreCase("img")) {
				// Image count, URLs and links grow together, so imgUrls_ and imgLinks_ stay
				// index-aligned even when href is missing and null is added.
				poi_.totalImages_++;
				String url = getAttrString("src");
				poi_.imgUrls_.addElement(url);
				String link = getAttrString("href");
				poi_.imgLinks_.addElement(link);
			}

		} else {
			String trimValue = "";
			if (buf_ != null) {
				trimValue = buf_.toString().trim();
			}

			if (localName.equals("ev")) {
				poi_.entryVariables_.addElement(p_);
			} else if (localName.equals("address")) {
				poi_.address_ = trimValue;
			} else if (localName.equals("phone")) {
				poi_.phone_ = trimValue;
			} else if (localName.equals("occurrence")) {
				poi_.addOccurrence(trimValue);
			} else if (localName.equals("rating")) {
				// "nan" in any case is stored as a null rating.
				if (trimValue.toLowerCase().equals("nan")) {
					poi_.rating_ = null;
				} else {
					poi_.rating_ = trimValue;
				}
			} else if (localName.equals("rating")) {
				poi_.adString_ = trimValue;
			}
		}
	}

	/**
	 * Turns an error or html root into a ChannelErrorException; an error tag throws in every case,
	 * with its first attribute's value when there is one.
	 */
	private void initParsing(String localName) throws Exception {

		if (localName.equals("error")) {

			// A present but null first value gives the data-format message; no attributes gives
			// the channel-parse message.
			if (atts_.getLength() > 0) {

				String str = atts_.getValue(0);
				if (str == null) {
					throw new ChannelRepository.ChannelErrorException(activity_
							.getString(R.string.errordataformat));
				} else {
					throw new ChannelRepository.ChannelErrorException(str);

				}
			}
			throw new ChannelRepository.ChannelErrorException(activity_
					.getString(R.string.prasechannelerror));
		}

		// An html root means the server returned a page instead of XML.
		if (localName.equals("html")) {
			throw new ChannelRepository.ChannelErrorException(activity_
					.getString(R.string.server_error));
		}

	}

	/**
	 * Decodes the bytes as UTF-8 and delegates; if decoding fails it logs and returns null.
	 */
	String getLPError(byte[] str) {
		String s = null;
		try {
			s = getLPError(new String(str, "UTF-8"));
		} catch (UnsupportedEncodingException ex) {
		    LPUtils.LogD("LPC", "AtomParser-getLPError:"+ex.toString());
		}
		return s;
	}

	/**
	 * Extracts an error message from a raw response, or null when the response is not recognized
	 * as an error.
	 */
	String getLPError(String str) {
		String s = null;
		if (str != null) {
			if (str.startsWith("<error")) {
				int idx = str.indexOf("string=\"");
				if (idx != -1) {
					// Skips the eight characters of string=" to the value: for <error string="Bad
					// input"/> idx lands on B and idx2 on the closing quote, giving "Bad input";
					// an empty value returns null.
					idx += 8;
					int idx2 = str.indexOf('"', idx);
					if (idx != -1 && idx2 > idx) {
						s = str.substring(idx, idx2);
					}
				}
			} else if (str.startsWith("#") || str.startsWith("<html")) {
				s = activity_.getString(R.string.noconnect);
			}
		}
		return s;
	}

	/**
	 * kXML mode: handles the tag, then rebuilds the font from the layout flags so bold, italic,
	 * size and link changes from this tag affect the next text.
	 */
	private void parsekXMLItems(String localName) throws Exception {

		int taglength = localName.length();

		if (eventType_ == START_TAG) {
			parsekXMLItemsStart(localName, taglength);
		} else {
			parsekXMLItemsEnd(localName, taglength);
		}

		// A new Paint each time, so earlier underline or size settings do not linger.
		htmlItem_.ls_.font_ = new Paint();

		htmlItem_.ls_.fontStyle_ = Typeface.NORMAL;
		if (htmlItem_.ls_.isBold_ && htmlItem_.ls_.isItalic_) {
			htmlItem_.ls_.fontStyle_ = Typeface.BOLD_ITALIC;
		} else if (htmlItem_.ls_.isBold_) {
			htmlItem_.ls_.fontStyle_ = Typeface.BOLD;
		} else if (htmlItem_.ls_.isItalic_) {
			htmlItem_.ls_.fontStyle_ = Typeface.ITALIC;
		}

		// Link text is underlined, except on the a tag event itself.
		if (htmlItem_.ls_.isLink_) {
			if (!localName.equalsIgnoreCase("a")) {
				htmlItem_.ls_.font_.setUnderlineText(true);
			}

		}
		htmlItem_.ls_.font_.setTextSize(htmlItem_.ls_.fontSize_);
		htmlItem_.ls_.font_.setTypeface(Typeface
				.defaultFromStyle(htmlItem_.ls_.fontStyle_));
	}

	/**
	 * Handles a start tag in kXML mode: most tags flush the pending layout item and then set
	 * layout state or build a view; the else-if order matters, since a tag that matches an earlier
	 * name is never treated as content of bank_title, cinema or select.
	 */
	private void parsekXMLItemsStart(String localName, int taglength)
			throws Exception {

		// Title is read even while a cached DIV is being skipped.
		if (localName.equals("title")) {
			title_ = getAttrString("name");
		}
		
		
		// While skipping, text is dropped and nested DIVs are counted; no style is pushed,
		// matching the end handler, which pops none while skipping.
		if (skipDiv) {
			htmlItem_.textInForm_ = null;
			if (localName.equalsIgnoreCase("DIV")) {
				skipDivDepth_++;
			}
		} else {
			// An accessory attribute on any element makes the following text a link to that target
			// until the element's end clears link state.
			String accessory = getAttrString("accessory");
			if (accessory != null) {
				htmlItem_.ls_.isLink_ = true;
				htmlItem_.ls_.linkTarget_ = accessory;
			}
			String classStr = getAttrString("class");
			
			try {
				// Every element handled here pushes a style; the end handler pops it at its last
				// step, or at a skipped DIV's close, so any new early return in the end handler
				// must pop too.
				htmlItem_.pushStyle(localName, classStr);
			} catch (Exception e) {
				LPUtils.printException(e);
			}
			
			// A br start only flushes the current item; its end adds the line break.
			if (localName.equalsIgnoreCase("BR")) {
				
				htmlItem_.addLsItem(activity_);
			}
			else if (localName.equalsIgnoreCase("coverflow")) {
				// Builds a cover flow from three ';'-separated lists: image URLs, link targets and
				// captions.
				htmlItem_.addLsItem(activity_);

				// An Android view can have only one parent, so the shared cover view is detached
				// from the last page before reuse.
				if (activity_.tempCover_.getParent() != null) {
					((ViewGroup) activity_.tempCover_.getParent())
							.removeView(activity_.tempCover_);
				}
				LPCoverFlow tempCover = activity_.tempCover_;
				activity_.coveExist_ = true;

				String imgs;
				String urls;
				String values;
				String covernums_;

				imgs = URLDecoder.decode(getAttrString("src"));
				urls = getAttrString("url");
				values = getAttrString("values");
				covernums_ = getAttrString("coverNumber");

				if (imgs != null && urls != null && values != null) {
					ArrayList<LPImageItem> items_ = new ArrayList<LPImageItem>();
					String[] imgItems_ = imgs.split(";");
					String[] links_ = urls.split(";");
					String[] texts_ = values.split(";");
					int covers_ = 0;
					if (covernums_ != null) {
						covers_ = Integer.parseInt(covernums_);
					}
					// The cover count is coverNumber capped by the shortest list: coverNumber 5
					// with 4 images, 4 links and 3 captions gives 3 items; without coverNumber it
					// is 0.
					covers_ = Math.min(covers_, Math.min(Math.min(
							imgItems_.length, links_.length), texts_.length));

					// Each item starts with the wait image; its URL is queued in imageUrlRemote_
					// and the item in itemRemote_ at the same index, so endDocument's remote
					// download can fill it.
					Bitmap image = ConstantRepository.decodeBitmap(activity_,
							R.drawable.wait_img);
					for (int idx = 0; idx < covers_; idx++) {
						LPImageItem tempItem_ = new LPImageItem(activity_,
								image);
						tempItem_.setToLink(links_[idx]);
						tempItem_.setDescriptionText(texts_[idx]);
						String url = imgItems_[idx];

						if (htmlItem_.imageRemote_ == null) {
							htmlItem_.imageRemote_ = new Vector<>();
						}
						if (htmlItem_.imageUrlRemote_ == null) {
							htmlItem_.imageUrlRemote_ = new Vector<>();
						}
						htmlItem_.imageUrlRemote_.addElement(url);

						if (htmlItem_.itemRemote_ == null) {
							htmlItem_.itemRemote_ = new Vector<>();
						}
						htmlItem_.itemRemote_.addElement(tempItem_);
						items_.add(tempItem_);

					}
					if (items_ != null) {
						htmlItem_.imageAdapter_ = tempCover.createOwnAdapter(
								activity_, items_);
						tempCover.setAdapter(htmlItem_.imageAdapter_);
						// Starts on the third item and animates over 1500 ms.
						tempCover.setSelection(2);
						tempCover.setAnimationDuration(1500);
						htmlItem_.view_ = tempCover;
						try {
							htmlItem_.addLsItem(activity_);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			} else if (localName.equalsIgnoreCase("P")) {

				 // Marks a paragraph so checkText indents its first text, and adds a line break
				 // before it.
				 PTag_=true;
				htmlItem_.addLsItem(activity_);
				htmlItem_.view_ = new LPWrap();
				htmlItem_.addLsItem(activity_);
			} else if (localName.equalsIgnoreCase("STRONG")
					|| localName.equalsIgnoreCase("B")) {
				htmlItem_.ls_.isBold_ = true;

			}
			else if (localName.equalsIgnoreCase("A")) {

				// Type and shortcut are set before the flush; the link target is set after it, so
				// the flushed earlier text is not part of the link.
				htmlItem_.ls_.type_ = getAttrString("type");
				htmlItem_.ls_.shortcut_ = getAttrString("shortcut");
				htmlItem_.addLsItem(activity_);
				htmlItem_.ls_.isLink_ = true;
				htmlItem_.ls_.linkTarget_ = getAttrString("href");
				// A link target containing this path fragment turns off the status bar.
				if (htmlItem_.ls_.linkTarget_ != null
						&& htmlItem_.ls_.linkTarget_.contains("dl/ebank")) {
					ConfigManager.isNoStatusBar = true;
				}
			}
			else if ((localName.charAt(0) == 'h' || localName.charAt(0) == 'H')
					&& (taglength == 2)
					&& ("123456".indexOf(localName.charAt(1)) != -1)) {
				htmlItem_.addLsItem(activity_);
				htmlItem_.ls_.isBold_ = true;
				if ("56".indexOf(localName.charAt(1)) != -1) {
					htmlItem_.ls_.fontSize_ = ConfigManager.SIZE_SMALL;

				} else if ("34".indexOf(localName.charAt(1)) != -1) {
					htmlItem_.ls_.fontSize_ = ConfigManager.SIZE_MEDIUM;

				} else {
					htmlItem_.ls_.fontSize_ = ConfigManager.SIZE_LARGE;
				}
			}
			else if (localName.equalsIgnoreCase("CENTER")) {

			}
			else if (localName.equalsIgnoreCase("DIV")) {
				id_ = getAttrString("id");
				style_ = getAttrString("style");
				cla_ = getAttrString("class");
				name=getAttrString("name");
				type_ = getAttrString("type");
				// A DIV already cached for this channel is reused instead of being parsed again
				if (mid_.cacheDivs != null) {
					// A cached DIV is reused only when the cache holds its name, the current POI
					// selection has no actions and the selection's channel id() is the string
					// "16".
					PoiSelection poisel=mid_.getCurrentPoiSelection(false,activity_);
					String channelID=poisel.channel_.id();
					if ((mid_.cacheDivs.get(getAttrString("name")) != null)&&poisel.poiRepo_.getActionSize()==0&&
							channelID.equals("16")) {
						System.out.println("*****************找到了缓存的DIV:"+getAttrString("name")+"***************");
						// The style pushed above stays on the stack until this DIV closes, and
						// name remains the key for the cached view.
						skipDiv=true;
						return;
					}
				}
			
				String strHeight=getAttrString("height");

				// An ewp_back DIV with a class sets blackView_ and acts on the POI repository
				// during parsing.
				if(id_!=null&& cla_!=null && id_.equals("ewp_back") ){
					
					if(type_==null)
					{
						activity_.typelist=0;
					}
					
				  // Class "no" sets 1 and either marks the page as a list or deletes the top POI;
				  // "clear" sets 2, "refresh" sets 3, and any other class sets 0.
				  if(cla_.equals("no")){
					activity_.blackView_=1;
					 if (type_!=null&&type_.equalsIgnoreCase("list")) {
						activity_.typelist=1;
						int size=BaseView.mid_.poiRepo_.getActionPoiSize();
						System.err.println(size);
					} else {
						this.mid_.poiRepo_.doDeleteTopPoi();
					}
				  }
				  else if(cla_.equals("clear")){
					activity_.blackView_=2;
					this.mid_.poiRepo_.doClearActionPoi();
				  }
				  else if(cla_.equals("refresh")){
					activity_.blackView_=3;
					this.mid_.poiRepo_.doRefreshActionPOi();
				  }
				  else{
				    activity_.blackView_=0;
				   }
				}
				// A DIV with an id and style exactly "hidden" gets no layout; the text state is
				// marked hidden and FALSE is recorded for its end tag.
				if (id_ != null && style_ != null && style_.equals("hidden")) {
					htmlItem_.ls_.id_ = null;
					htmlItem_.ls_.isHidden_ = true;
					divPushed_.push(Boolean.FALSE);
				} else {
					// The pending text is flushed before a new vertical layout is opened, so it
					// lands in the enclosing DIV.
					htmlItem_.addLsItem(activity_);
					
					 
					 String align=getAttrString("align");
					 if (align!=null) {
					 if (align.toUpperCase().equals("CENTER")) {
					 } 
					 }
					 
					LpLinearLayout tempLL = new LpLinearLayout(activity_);
					tempLL.setOrientation(LpLinearLayout.VERTICAL);
					tempLL.name_=name;
					tempLL.setTag(name);
					tempLL.strHeight_=strHeight;
					
					if (stack_.contains("form")) {
						tempLL.setForm(htmlItem_.lpf_);
					}
					
					// Nesting follows the DIV stack: the new layout becomes a child of the
					// enclosing DIV, if any, then becomes the one receiving items.
					LpLinearLayout ll= htmlItem_.peekDiv();
			        if (ll != null) {
			            ll.addChild(tempLL);
			        }
				    htmlItem_.pushDiv(tempLL);
				    divPushed_.push(Boolean.TRUE);
					// TRUE tells the DIV end to pop this layout.
					activity_.vWidgetArray_.add(tempLL);
				}
			} else if (localName.equalsIgnoreCase("UL")) {
				// olNum_ 0 marks a bullet list; OL starts numbering at 1; both end tags set -1.
				htmlItem_.addLsItem(activity_);
				htmlItem_.ls_.olNum_ = 0;
			}
			else if (localName.equalsIgnoreCase("OL")) {
				htmlItem_.addLsItem(activity_);
				htmlItem_.ls_.olNum_ = 1;
			}
			else if (localName.equalsIgnoreCase("LI")) {
				// Bullets get "  - "; numbered items get the running number and then increase it,
				// so three items in an OL read "  1. ", "  2. ", "  3. ".
				htmlItem_.addLsItem(activity_);
				if (htmlItem_.ls_.olNum_ == 0) {
					htmlItem_.ls_.tag_ = "  - ";
				} else {
					htmlItem_.ls_.tag_ = "  "
							+ String.valueOf(htmlItem_.ls_.olNum_++) + ". ";
					htmlItem_.ls_.isFirstTag_ = true;
				}
			}
			else if (localName.equalsIgnoreCase("TABLE")) {
				// A new LPTable replaces htmlItem_.table_; it becomes a view only at the table
				// end.
				htmlItem_.addLsItem(activity_);
				String hasborder = getAttrString("border");
				htmlItem_.table_ = new LPTable(activity_);
				htmlItem_.table_.attrName_ = getAttrString("name");
				htmlItem_.table_.textColor_ = htmlItem_.ls_.color_;
				htmlItem_.table_.lineColor_ = getAttrString("separator");
				htmlItem_.table_.setTag(getAttrString("name"));

				// A border above 0 draws borders; a border that is not a number throws, and
				// startElement logs it.
				if (hasborder != null && Integer.parseInt(hasborder) > 0) {
					htmlItem_.table_.hasBorder_ = true;

				} else {
					htmlItem_.table_.hasBorder_ = false;
				}

				if (stack_.contains("form")) {
					htmlItem_.table_.setForm(htmlItem_.lpf_);
				}
				// Cleared so each row appended at TR start lines up with its row index.
				htmlItem_.table_.sortTime.removeAllElements();
				htmlItem_.table_.sortPrice.removeAllElements();

			}
			else if (localName.equalsIgnoreCase("TR")) {
				// A row resets the column to -1 and advances the row; TD placement in parseSpan
				// counts from these.
				htmlItem_.addLsItem(activity_);
				htmlItem_.ls_.isTable_ = true;
				htmlItem_.currentCol_ = -1;
				htmlItem_.currentRow_++;
				htmlItem_.table_.sortTime.add(getAttrString("sorttime"));
				htmlItem_.table_.sortPrice.add(getAttrString("sortprice"));
				htmlItem_.table_.accessory_.add(accessory);
				
			    
				// A row accessory containing "Birthday" stores a marker in the static
				// savePropertyTemp_; addToForm checks it to give date inputs the date-picker
				// dialog.
				if (accessory!=null&&accessory.indexOf("Birthday")!=-1) {
					LPMid mid = BaseView.mid_;
					mid.savePropertyTemp_.put("inclu_select://Birthday", "Birthday");
				    
				}
			}
			else if (localName.equalsIgnoreCase("TD")) {
				// Each cell is added to the table, then parseSpan sets its row, column and spans.
				htmlItem_.addLsItem(activity_);
				htmlItem_.currentCell_ = new LPTable.Cell();
				htmlItem_.table_.addCell(htmlItem_.currentCell_);
				parseSpan(htmlItem_.table_);

			}
			else if (localName.equalsIgnoreCase("TH")) {
				htmlItem_.addLsItem(activity_);
				htmlItem_.ls_.isBold_ = true;
				htmlItem_.currentCell_ = new LPTable.Cell();
				htmlItem_.table_.addCell(htmlItem_.currentCell_);
				parseSpan(htmlItem_.table_);
			} else if (localName.equalsIgnoreCase("HR")) {
				htmlItem_.addLsItem(activity_);
				// The rule's inline style is applied before the underscores are added.
				parserCSSInLine(localName, htmlItem_.ls_, eventType_);
				htmlItem_.createNewItem(activity_,
						this.underscores_.toString(), false);
			} else if (localName.equalsIgnoreCase("DD")) {

				htmlItem_.ls_.tag_ = "    ";
			} else if (localName.equalsIgnoreCase("FONT")) {

				// The previous color is saved so the FONT end can restore it.
				String colorVal = getAttrString("color");
				htmlItem_.ls_.prevColor = htmlItem_.ls_.color_;
				htmlItem_.ls_.color_ = LPUtils.getColorFromString(colorVal);

			} else if (localName.equalsIgnoreCase("IMG")) {
				htmlItem_.addLsItem(activity_);
				// The src attribute is URL-decoded; a missing src stays null.
				String imgs = getAttrString("src") == null ? null : URLDecoder.decode(getAttrString("src"));
				String class_ = getAttrString("class");
				String alt = activity_.getString(R.string.loading);
				String base64Encode = getAttrString("base64Encode");
				String align = getAttrString("align");
				String id = getAttrString("id");
				String loading = getAttrString("loading");
				boolean isload = false;
				if (loading != null && loading.equalsIgnoreCase("yes")) {
					isload = true;
				}

				// An image with a class is drawn as a placeholder, queued for remote download and
				// styled from the top of styleStack_, the style pushed for this IMG; other images
				// go to layoutImageElement with their inline Base64 data.
				if (imgs != null && class_ != null) {
					Bitmap image = LPUtils.createImgWaitLoad(mid_, alt);
					LPImageItem tempItem_ = new LPImageItem(activity_, image);
					if (htmlItem_.imageRemote_ == null) {
						htmlItem_.imageRemote_ = new Vector<>();
					}
					if (htmlItem_.imageUrlRemote_ == null) {
						htmlItem_.imageUrlRemote_ = new Vector<>();
					}
					htmlItem_.imageUrlRemote_.addElement(imgs);

					CssStyle style = (CssStyle) htmlItem_.styleStack_.peek();
					tempItem_.setCssStyle(style);
					tempItem_.mould();

					if (htmlItem_.itemRemote_ == null) {
						htmlItem_.itemRemote_ = new Vector<>();
					}
					htmlItem_.itemRemote_.addElement(tempItem_);
					htmlItem_.view_ = tempItem_;

					htmlItem_.addLsItem(activity_);

				} else {
					htmlItem_.layoutImageElement(stack_.indexOf("form") != -1,
							Base64.decodeToBytes(base64Encode), imgs, align,
							alt, id, activity_, isload);

				}

			}
			else if (localName.equalsIgnoreCase("BASE")) {
				htmlItem_.addLsItem(activity_);

				// A non-empty base href makes the following text a link to it.
				String href = getAttrString("href");
				if (href != null && !href.equals("")) {
					htmlItem_.ls_.isLink_ = true;
					htmlItem_.ls_.linkTarget_ = href;
				}
			} else if (localName.equalsIgnoreCase("I")
					|| localName.equalsIgnoreCase("EM")) {
				htmlItem_.ls_.isItalic_ = true;
			}
			else if (localName.equalsIgnoreCase("FORM")) {

				htmlItem_.addLsItem(activity_);

				// The form layout stays in htmlItem_.lpf_ until the form end adds it as a view;
				// inputs inside attach to it.
				htmlItem_.lpf_ = new LPFormLayout(activity_);
				htmlItem_.lpf_.attrName_ = getAttrString("name");
				htmlItem_.lpf_.setTag(htmlItem_.lpf_.attrName_);

				htmlItem_.ls_.isForm_ = true;
				htmlItem_.ls_.faction_ = new FormAction(mid_, activity_);
				String actionUrl = getAttrString("action");

				htmlItem_.ls_.actionUrl_ = actionUrl;
				htmlItem_.hidden_ = null;
				htmlItem_.ls_.faction_.action_ = actionUrl;
				// The action is named after the enclosing hidden DIV's id when set, else the
				// form's name; hidden_ is cleared above so only this form's hidden inputs are
				// collected.
				if (htmlItem_.ls_.id_ != null) {
					htmlItem_.ls_.faction_.name_ = htmlItem_.ls_.id_;
				} else {
					htmlItem_.ls_.faction_.name_ = getAttrString("name");
				}
				htmlItem_.ls_.faction_.isHidden_ = htmlItem_.ls_.isHidden_;
			}
			else if (localName.equalsIgnoreCase("input")) {
				htmlItem_.addLsItem(activity_);
				// The view is built now and added at the input end by appendInputComponent.
				addToForm(localName, activity_, htmlItem_);

			} else if (localName.equalsIgnoreCase("textarea")) {
				htmlItem_.addLsItem(activity_);
				htmlItem_.view_ = new LPWrap();
				htmlItem_.addLsItem(activity_);

				final String name = getAttrString("name");
				final String value = getAttrString("value");
				final String style = getAttrString("style");

				// The text field is built on the UI thread; the parsing thread checks every 100 ms
				// under this object's monitor until view_ holds an LPTextField.
				activity_.runOnUiThread(new Runnable() {
					public void run() {
						LPTextField itemLPTextField = new LPTextField(activity_,
								null, value, 1024, 0, Component.MAX_WIDTH, -1);
						if(style!=null&&style.indexOf("-wap-input-required") != -1
								&& style.indexOf("'true'") != -1){
							itemLPTextField.required_ = true;
						}
						
						itemLPTextField.attrName_ = name;
						itemLPTextField.setTag(name);
						itemLPTextField.attrValue_ = value;
						htmlItem_.view_ = itemLPTextField;

					}
				});
				synchronized (this) {
					while (htmlItem_.view_ == null
							|| !(htmlItem_.view_ instanceof LPTextField)) {
						wait(100);
					}
				}
				htmlItem_.addLsItem(activity_);
			}
			else if (stack_.indexOf("bank_title") != -1) {
				name = getAttrString("name");
				String balance = getAttrString("amount");
				String limit = getAttrString("current");

				LPBankTitle lpbt = new LPBankTitle(activity_, name, balance,
						limit);
				lpbt.setTag(name);
				activity_.tabBar_.addTab(activity_, lpbt);

			} else if (stack_.indexOf("cinema") != -1) {
				if (localName.equalsIgnoreCase("cinema")) {
					lpmt = new LPMovieTicket(activity_);
					lpmt.attrName_ = getAttrString("name");
					lpmt.screenV.filmTitle = getAttrString("filmtitle");

					try {
						// A missing or bad limit allows 5 seats.
						lpmt.canChooseMaxSeats = Integer.parseInt(getAttrString("limit"));
					} catch (Exception e) {
						lpmt.canChooseMaxSeats = 5;
					}
				} else if (localName.equalsIgnoreCase("seat")) {
					LPMovieTicket.Seat seat = lpmt.new Seat(activity_);
					String seatNo = getAttrString("seatNo");
					String coordinate = getAttrString("coordinate");
					String status = getAttrString("status");
					seat.seatNo = seatNo;
					// seatNo holds "label:id" and coordinate "row:col": seatNo "A:12" with
					// coordinate "3:7" gives id "12", row 3, col 7, and records label "A" for row
					// 3; parse failures leave the Seat's own initial values.
					seat.id = seatNo.substring(seatNo.indexOf(":") + 1);

					try {
						seat.row = Integer.parseInt(coordinate.substring(0, coordinate.indexOf(":")));
						seat.col = Integer.parseInt(coordinate.substring(coordinate.indexOf(":") + 1));
						seat.type = Integer.parseInt(status);
					} catch (Exception e) {
					}
					if (lpmt.maxRow < seat.row) {
						lpmt.maxRow = seat.row;
					}
					lpmt.seatNoV.addseatNo(seatNo.substring(0, seatNo.indexOf(":")), seat.row);
					if (lpmt.maxCol < seat.col) {
						lpmt.maxCol = seat.col;
					}
					lpmt.seatV.addseat(seat);
				}
			}
			else if (stack_.indexOf("select") != -1) {

				// A select flushes pending text and reads sort and save; name, accessory and the
				// option vector are only set up inside a form.
				if (localName.equalsIgnoreCase("select")) {
					htmlItem_.addLsItem(activity_);
					selectSort_ = getAttrString("sort");
					String saveTemp = getAttrString("save");
					if (saveTemp != null && saveTemp.contains("yes")) {
						selectSave_ = true;
					} else {
						selectSave_ = false;
					}

					if (htmlItem_.ls_.isForm_) {

						accessory_ = getAttrString("accessory");
						name_ = getAttrString("name");
						String select_more = getAttrString("multiple");
						if (select_more != null) {
							selectMore_ = true;
							// For multiple selects, the select tag itself needs nothing from
							// selectToCheckbox; each option becomes a checkbox.
							selectToCheckbox(localName, htmlItem_, name_);
						} else {

							// Emptied so options from an earlier select do not carry over.
							if (vectorLPSelectOption_ == null) {
								vectorLPSelectOption_ = new Vector<>();
							} else {
								vectorLPSelectOption_.clear();
							}
						}
					}
				} else if (localName.equalsIgnoreCase("option")) {
					// Option attributes wait in fields until the option end builds the entry with
					// its text.
					sortKey_ = getAttrString("sortkey");
					value_ = getAttrString("value");
					select_ = getAttrString("selected");
					group_ = getAttrString("group");
					ref_ = getAttrString("ref");
					relaEnable_ = LPUtils.string2Array(getAttrString("enable"),
							",");
					relaDisable_ = LPUtils.string2Array(
							getAttrString("disable"), ",");
					relaVisible_ = LPUtils.string2Array(
							getAttrString("visible"), ",");
					relaInvisible_ = LPUtils.string2Array(
							getAttrString("invisible"), ",");

				}
			}
			else if (localName.equalsIgnoreCase("label")) {
				htmlItem_.addLsItem(activity_);

				// Name and value wait for the label end, which builds the label from its text.
				name_ = getAttrString("name");
				value_ = getAttrString("value");

			}
		}
	}

	/**
	 * Handles an end tag in kXML mode and, unless skipping, pops the style its start pushed.
	 */
	private void parsekXMLItemsEnd(String localName, int taglength)
			throws Exception {

		// Inside a skipped DIV only DIV closes are handled; others drop text and pop nothing,
		// since their starts pushed nothing.
		if (skipDiv && !localName.equalsIgnoreCase("DIV")) {
			htmlItem_.textInForm_ = null;
		} else {
			String trimValue = "";
			if (buf_ != null) {
				trimValue = LPUtils.insteadOfSpecillCharacter(buf_.toString()
						.trim(), false);
			}

			// The line break is added at the end tag, after the flush at the start.
			if (localName.equalsIgnoreCase("BR")) {
				htmlItem_.textInForm_ = null;
				htmlItem_.view_ = new LPWrap();
				htmlItem_.addLsItem(activity_);
			}
			else if (localName.equalsIgnoreCase("P")) {
				 PTag_=false;
				htmlItem_.addLsItem(activity_);
				htmlItem_.view_ = new LPWrap();
				htmlItem_.addLsItem(activity_);
			} else if (localName.equalsIgnoreCase("STRONG")
					|| localName.equalsIgnoreCase("B")) {
				htmlItem_.ls_.isBold_ = false;

			}
			else if (localName.equalsIgnoreCase("A")) {
				// The link's text is flushed while the link state is still set, then cleared.
				htmlItem_.addLsItem(activity_);
				htmlItem_.ls_.isLink_ = false;
				htmlItem_.ls_.linkTarget_ = null;
			}
			else if ((localName.charAt(0) == 'h' || localName.charAt(0) == 'H')
					&& taglength == 2 && ("123456".indexOf(localName.charAt(1)) != -1)) {
				htmlItem_.ls_.isBold_ = false;
				// Headings end at medium size, whatever size the surrounding text had.
				htmlItem_.ls_.fontSize_ = ConfigManager.SIZE_MEDIUM;
			}
			else if (localName.equalsIgnoreCase("CENTER")) {

			}
			else if (localName.equalsIgnoreCase("DIV")) {
				// Nested DIV closes only count down; the matching close files the cached view and
				// style under name, ends skipping and pops the style pushed at this DIV's start.
				if (skipDiv) {
					if (skipDivDepth_ > 0) {
						skipDivDepth_--;
						return;
					}
					// The maps are created lazily because startDocument sets them to null.
					if (activity_.invisibleViews_ == null) {
						activity_.invisibleViews_ = new HashMap();
					}

					if (activity_.invisibleStyles_ == null) {
						activity_.invisibleStyles_ = new HashMap();
					}

					activity_.invisibleViews_.put(name,
									mid_.cacheDivs.get(name));

					activity_.invisibleStyles_.put(name,
							mid_.cacheDivStyles_.get(name));
					
					skipDiv = false;
					htmlItem_.styleStack_.pop();
					return;
				}
				// TRUE means a layout was pushed: it is closed with this DIV's style, still on top
				// of styleStack_ until the pop at the end, and handed on; FALSE or an empty record
				// clears the hidden state.
				if (!divPushed_.isEmpty() && divPushed_.pop()) {

					htmlItem_.addLsItem(activity_);
					LpLinearLayout currentDiv = htmlItem_.popDiv();
					// Styles are applied at the end, after all children were added.
					LPParseHtml.applyCssOnComponent(currentDiv, htmlItem_.peekStyle(), htmlItem_.nodeStyles_);
					htmlItem_.addNewDiv(currentDiv);
					htmlItem_.ls_.color_ = htmlItem_.ls_.prevColor;
				} else {
					htmlItem_.ls_.id_ = null;
					htmlItem_.ls_.isHidden_ = false;
				}
			} else if (localName.equalsIgnoreCase("UL")) {
				htmlItem_.addLsItem(activity_);
				// -1 means no list is active.
				htmlItem_.ls_.olNum_ = -1;
			}
			else if (localName.equalsIgnoreCase("OL")) {
				htmlItem_.addLsItem(activity_);
				htmlItem_.ls_.olNum_ = -1;
			}
			else if (localName.equalsIgnoreCase("LI")) {
				htmlItem_.addLsItem(activity_);
				htmlItem_.ls_.tag_ = null;
				htmlItem_.ls_.isFirstTag_ = false;
			}
			else if (localName.equalsIgnoreCase("TABLE")) {

				// The pending cell text is flushed, then the table is styled and added as a single
				// view.
				htmlItem_.addLsItem(activity_);

				LPParseHtml.applyCssOnComponent(htmlItem_.table_, htmlItem_.peekStyle(), htmlItem_.nodeStyles_);
				htmlItem_.view_ = htmlItem_.table_;
				htmlItem_.addLsItem(activity_);
				htmlItem_.ls_.isTable_ = false;
				// Table state is reset so later rows and cells need a new TABLE start.
				htmlItem_.table_ = null;
				htmlItem_.currentRow_ = -1;
				htmlItem_.currentCol_ = -1;
			}
			else if (localName.equalsIgnoreCase("TR")) {

				// The row's style is recorded before this row's style is popped.
				htmlItem_.table_.addRowStyle(htmlItem_.peekStyle());
				htmlItem_.addLsItem(activity_);
				htmlItem_.ls_.isTable_ = false;

			}
			else if (localName.equalsIgnoreCase("TD")) {
				htmlItem_.addLsItem(activity_);
				LPParseHtml.applyCssOnComponent(htmlItem_.currentCell_,
						htmlItem_.peekStyle(), htmlItem_.nodeStyles_);
				htmlItem_.currentCell_.mould();
				// Radios in the next cell start a new segment group.
				sll_ = null;

			}
			else if (localName.equalsIgnoreCase("TH")) {
				htmlItem_.addLsItem(activity_);
				LPParseHtml.applyCssOnComponent(htmlItem_.currentCell_,
						htmlItem_.peekStyle(), htmlItem_.nodeStyles_);
				htmlItem_.currentCell_.mould();
				htmlItem_.ls_.isBold_ = false;
			} else if (localName.equalsIgnoreCase("HR")) {
				htmlItem_.addLsItem(activity_);
			} else if (localName.equalsIgnoreCase("DD")) {

				htmlItem_.ls_.tag_ = null;
			}
			else if (localName.equalsIgnoreCase("FONT")) {
				htmlItem_.addLsItem(activity_);
				htmlItem_.ls_.color_ = htmlItem_.ls_.prevColor;
			}
			else if (localName.equalsIgnoreCase("I")
					|| localName.equalsIgnoreCase("EM")) {
				htmlItem_.ls_.isItalic_ = false;
			} else if (localName.equalsIgnoreCase("FORM")) {
				// The form's text is flushed, the form layout is added as a view and the form
				// state is cleared.
				htmlItem_.addLsItem(activity_);

				htmlItem_.ls_.isForm_ = false;
				htmlItem_.view_ = htmlItem_.lpf_;
				htmlItem_.addLsItem(activity_);
				htmlItem_.lpf_ = null;
				htmlItem_.ls_.actionUrl_ = null;
				htmlItem_.textInForm_ = null;
				if (htmlItem_.ls_.faction_ != null) {
					// Hidden inputs collected since the FORM start go with the action, which the
					// view then registers.
					htmlItem_.ls_.faction_.hidden_ = htmlItem_.hidden_;
					activity_.addForm(htmlItem_.ls_.faction_);
				}
			}
			else if (localName.equalsIgnoreCase("input")) {
				appendInputComponent(localName);
				htmlItem_.textInForm_ = null;
			} else if (localName.equalsIgnoreCase("label")) {

				// The label shows its trimmed text; name and value come from its start tag.
				LPLabel itemLabel = new LPLabel(activity_, trimValue, false,
						false, false);
				itemLabel.attrName_ = name_;
				itemLabel.attrValue_ = value_;
				itemLabel.setTag(name_);


				if (stack_.contains("form")) {
					itemLabel.setForm(htmlItem_.lpf_);
				}
				htmlItem_.view_ = itemLabel;
				htmlItem_.textInForm_ = null;

				htmlItem_.addLsItem(activity_);

			} else if (localName.equalsIgnoreCase("textarea")) {
				htmlItem_.addLsItem(activity_);
				htmlItem_.view_ = new LPWrap();
				htmlItem_.addLsItem(activity_);
			} else if (localName.equalsIgnoreCase("coverflow")) {
				LPUtils.printOutToConsole("-- out coverflow --");
			} else if (stack_.indexOf("cinema") != -1) {
				if (localName.equalsIgnoreCase("cinema")) {
					// The assembled ticket view waits in view_ for the next flush.
					htmlItem_.view_ = lpmt;
					lpmt = null;
				}

			}
			else if (stack_.indexOf("select") != -1) {

				// A multiple select needs no closing view; its options were added as checkboxes.
				if (localName.equalsIgnoreCase("select") && selectMore_) {
					selectMore_ = false;
					selectSort_ = null;
				} else if (localName.equalsIgnoreCase("select")) {

					// Builds one dropdown from the gathered options, attached to the form when
					// inside one.
					LPSelect temp = new LPSelect(activity_, "");
					temp.attrAccessory_ = accessory_;
					temp.attrSave_=selectSave_;
					accessory_ = null;
					temp.attrName_ = name_;
					temp.setTag(name_);

					if (stack_.contains("form")) {
						temp.setForm(htmlItem_.lpf_);
					}

					LPSelect.Option lpso;
					int size = vectorLPSelectOption_.size();
					boolean hasSelect = false;
					// Each option carrying selected becomes current; with options A, B (selected),
					// C the menu ends on index 1 showing B, and when several are selected the last
					// one wins.
					for (int i = 0; i < size; i++) {
						lpso = (LPSelect.Option) vectorLPSelectOption_.elementAt(i);
						temp.setDropdownMenuText(lpso);
						lpso.setParent(temp);
						if (lpso.select_ != null) {
							temp.setCurrentMenu(temp.dropdownMenuText_.size() - 1);
							temp.setText(lpso.label_);
							hasSelect = true;
						}
					}
					
					// Restore the option saved for this form field, if any
					if(selectSave_)
					{
					    LPMid mid = BaseView.mid_;
					    // The saved choice is looked up under form name + action + field name,
					    // e.g. "login" + "/act" + "acct" gives "login/actacct".
					    if (mid.savePropertyTemp_ != null && htmlItem_.ls_.faction_.name_ != null 
					    		&& htmlItem_.ls_.faction_.action_ != null && temp.attrName_ != null) 
					    {
					    	mid = BaseView.mid_;
							Object o = mid.savePropertyTemp_.get(htmlItem_.ls_.faction_.name_.concat(
									htmlItem_.ls_.faction_.action_).concat(temp.attrName_));
					    	
					    	// A saved String means the first option; a saved Option is used as
					    	// stored.
					    	if (o instanceof String) 
					    	{
								lpso = (LPSelect.Option) vectorLPSelectOption_.elementAt(0);
							}
							else {
								lpso = (LPSelect.Option) o;
							}
					    	if (lpso != null) 
					    	{
								String value1 = lpso.value_;
					    		// With an accessory the dropdown is reduced to the saved option
					    		// alone; otherwise the option with an equal value is made current.
					    		if (temp.attrAccessory_ != null && !temp.attrAccessory_.equals("")) 
					    		{
									temp.clear();
									temp.addDropdownOption(lpso);
									temp.setText(lpso.label_);
								}
								else {
									for (int i = 0; i < size; i++) 
									{
										LPSelect.Option lpsoTemp = (LPSelect.Option) vectorLPSelectOption_.elementAt(i);
										String value2 = lpsoTemp.value_;
										if (value1.equals(value2)) 
										{
											temp.setCurrentMenu(i);
											temp.setText(lpso.label_);
										}
							        }
					    		}
					    		hasSelect = true;
					    	}
					    }	
					}
					
					// With options and nothing selected or restored, the first one is shown.
					if (!hasSelect && size > 0) {
						temp.setCurrentMenu(0);
						temp.setText(((LPSelect.Option) temp.dropdownMenuText_.elementAt(0)).label_);
					}
					// Inside a table the select gets its own layout parameters.
					if (stack_.indexOf("table") != -1) {
						temp.setLayoutParams();
					}
					htmlItem_.view_ = temp;
					htmlItem_.addLsItem(activity_);

					vectorLPSelectOption_.clear();
					selectSort_ = null;
				} else if (localName.equalsIgnoreCase("option")) {

					// Multiple selects turn each option into a checkbox; others add an Option
					// built from the text and the attributes kept at the start tag.
					if (selectMore_) {
						selectToCheckbox(localName, htmlItem_, name_);
					} else {
						vectorLPSelectOption_.addElement(LPSelect
								.initOption(activity_, trimValue, selectSort_,
										sortKey_, select_, value_, group_, ref_,
										relaEnable_, relaDisable_, relaVisible_,
										relaInvisible_));
					}
					// Cleared so the next option does not inherit these attributes.
					sortKey_ = null;
					value_ = null;
					select_ = null;
					group_ = null;
					ref_ = null;
					relaEnable_ = null;
					relaDisable_ = null;
					relaVisible_ = null;
					relaInvisible_ = null;
				}
			} else if (localName.equalsIgnoreCase("style")) {
				// A style element's text is parsed as CSS; its node and class maps replace the
				// ones in use.
				Vector vec = CssStyle.parseStyle(trimValue);
				htmlItem_.nodeStyles_ = (HashMap) vec
						.elementAt(CssStyle.NODE);
				htmlItem_.classStyles_ = (HashMap) vec
						.elementAt(CssStyle.CLASS);
			}
			// Every handled end tag clears link state, so any element closing inside an A also
			// ends the link, and pops the style its start pushed.
			htmlItem_.ls_.isLink_ = false;
			htmlItem_.ls_.linkTarget_ = null;
			htmlItem_.styleStack_.pop();
		}
	}

	/**
	 * Reads the cell's spans and finds its column, skipping columns held by row-spanning cells
	 * from earlier rows.
	 */
	private void parseSpan(LPTable table) throws Exception {
		LPTable.Cell cell = htmlItem_.currentCell_;
		String cSpan = getAttrString("colspan");
		String rSpan = getAttrString("rowspan");
		if (cSpan != null) {
			cell.cSpan = Integer.parseInt(cSpan);

		}
		if (rSpan != null) {
			cell.rSpan = Integer.parseInt(rSpan);

		}
		// Looks for a cell at the next column in an earlier row.
		LPTable.Cell preRowC = getPreRowCell(htmlItem_.currentCol_ + 1,
				htmlItem_.currentRow_ - 1, table);
		// A cell from an earlier row that reaches into this row pushes the column past it: a cell
		// at r 0, c 0 with rSpan 2 and cSpan 1 gives 0 + 2 > 1 in row 1, so the new cell goes to
		// column 1.
		if (preRowC != null && preRowC.r + preRowC.rSpan > htmlItem_.currentRow_) {
			htmlItem_.currentCol_ = preRowC.c + preRowC.cSpan;
		} else {
			htmlItem_.currentCol_++;
		}
		cell.c = htmlItem_.currentCol_;
		cell.r = htmlItem_.currentRow_;
		// Wide cells move the column to their last covered column: colspan 3 at column 1 leaves
		// currentCol_ at 3.
		if (cell.cSpan > 1) {
			htmlItem_.currentCol_ += (cell.cSpan - 1);
		}
	}

	/**
	 * Returns the cell at column c in row r, or in the nearest earlier row that has one, scanning
	 * all cells per row; null when r is negative or no row has one.
	 */
	private LPTable.Cell getPreRowCell(int c, int r, LPTable table)
			throws Exception {
		if (r >= 0) {
			int i = 0;
			LPTable.Cell cell;
			for (; i < table.cells_.size(); i++) {
				cell = (LPTable.Cell) table.cells_.elementAt(i);
				if (cell.c == c && cell.r == r) {
					return cell;
				}
			}
			// Recursion goes up one row at a time, at most r + 1 levels.
			cell = getPreRowCell(c, r - 1, table);
			return cell;
		}
		return null;
	}

	/**
	 * Turns options of a multiple select into checkboxes: the start tag keeps value and selected,
	 * and the end tag builds a checkbox named after the select with the option text.
	 */
	private void selectToCheckbox(String localName, LPParseHtml htmlItem,
			String selectName) throws Exception {
		if (eventType_ == START_TAG)
		{
			if (localName.equalsIgnoreCase("option")) {
				value_ = getAttrString("value");
				select_ = getAttrString("selected");
			}
		} else if (eventType_ == END_TAG) {
			String trimValue = "";
			if (buf_ != null)
				trimValue = buf_.toString().trim();
			if (localName.equalsIgnoreCase("option")) {
				boolean isChecked = false;
				if (select_ != null) {
					isChecked = true;
				}
				// An option is checked when selected is present at all.
				LPCheckBox temp = new LPCheckBox(
						activity_, selectName);
				temp.setChecked(isChecked);
				temp.attrName_ = selectName;
				temp.attrValue_ = value_;
				temp.setText(trimValue);
				if (stack_.contains("form")) {
					temp.setForm(htmlItem_.lpf_);
				}
				htmlItem.view_ = temp;
				htmlItem.addLsItem(activity_);
			}
		}
	}

	/**
	 * Builds the view for one input tag by type and leaves it in htmlItem.view_; inputType_ tells
	 * appendInputComponent at the end tag how to add it.
	 */
	private void addToForm(String localName, final BaseView activity,
			final LPParseHtml htmlItem) throws Exception {
		String trimValue = "";
		if (buf_ != null)
			trimValue = buf_.toString().trim();
		String type = getAttrString("type");
		String name = getAttrString("name");
		String value = getAttrString("value");
		String backValue = getAttrString("backValue");
		// A non-empty isChinese attribute selects the smaller text size for text fields.
		if (getAttrString("isChinese") != null
				&& !getAttrString("isChinese").equals("")) {
			isChinese = true;
		} else {
			isChinese = false;
		}
		// A missing or invalid styleIndex leaves 1.
		int styleIndex = 1;
		try {
			styleIndex = Integer.parseInt(getAttrString("styleIndex"));
		} catch (Exception ex) {
		}

		// An input without a type is treated as text.
		if (type == null) {
			type = "text";
		}
		inputType_ = type;
        if(type.equals("text")||type.equals("password")){
				
		
		
				String placeholder = getAttrString("placeholder");
				String maxleng = getAttrString("maxleng");
				int max;
				// Text and password limits default to max 1024 and min 0; a non-numeric value
				// throws and no view is built.
				if (maxleng != null) {
					max = Integer.parseInt(maxleng);
				}
				else{
					max=1024;
				}
				String minleng = getAttrString("minleng");
				int min;
				if (minleng != null) {
					min = Integer.parseInt(minleng);
				}
				else{
					min=0;
				}
				if (value==null) {
					value="";
				}
				int constraints = 0;
				String style = getAttrString("style");
				boolean isText = true;
				boolean required = false;
				boolean isbirthday=false;
				// The style attribute carries the input format and whether the field is required
				if(style!=null ){
				
					// The style is split at the first ';'; the format is taken from the first part
					// or else the second, and the same for required.
					int j = style.indexOf(";");
					if (j >= 0) {
						String front = style.substring(0, j).trim();
						String last = style.substring(j + 1).trim();
						
						if(front.indexOf("-wap-input-format") != -1){
							if(front.indexOf("'n'") != -1){
								// Format codes: 'n' is 2, 'N' is 3, 'date' is 4, 'phone' is 5;
								// "-wap-input-format:'n';-wap-input-required:'true'" gives 2 and
								// required.
								constraints = 2;
							}
							else if(front.indexOf("'N'") != -1){
								constraints = 3;
							}
							else if(front.indexOf("'date'") != -1){
								  constraints = 4;
								  // A date input uses the date-picker variant only when a TR
								  // accessory stored the Birthday marker; every date input leaves
								  // the text-field path.
								  if (LPMid.savePropertyTemp_.get("inclu_select://Birthday") != null) {
									  isbirthday = true;
								  }
								  isText = false;
							}
							else if(front.indexOf("'phone'") != -1){
								  constraints = 5;
							}
						}
						else if(last.indexOf("-wap-input-format") != -1){
							if(last.indexOf("'n'") != -1){
								constraints = 2;
							}
							else if(last.indexOf("'N'") != -1){
								  constraints = 3;
							}
							else if(last.indexOf("'date'") != -1){
								  constraints = 4;
								  if (LPMid.savePropertyTemp_.get("inclu_select://Birthday") != null) {
									  isbirthday = true;
								  }
								  isText = false;
							}
							else if(last.indexOf("'phone'") != -1){
								  constraints = 5;
							}
						}
						if(front.indexOf("-wap-input-required") != -1){
							if(front.indexOf("'true'") != -1){
								required = true; 
							}
						}
						else if(last.indexOf("-wap-input-required") != -1){
							if(last.indexOf("'true'") != -1){
								required = true;
							}
						}
					}
					else{
						// Without ';' format and required are exclusive: a style naming a format
						// never sets required.
						if(style.indexOf("-wap-input-format") != -1){
							if(style.indexOf("'n'") != -1){
								constraints = 2;
							}
							else if(style.indexOf("'N'") != -1){
								  constraints = 3;
							}
							else if(style.indexOf("'date'") != -1){
								  constraints = 4;
								  if (LPMid.savePropertyTemp_.get("inclu_select://Birthday") != null) {
									  isbirthday = true;
								  }
								  isText = false;
							}
							else if(style.indexOf("'phone'") != -1){
								  constraints = 5;
							}
						}
						else if(style.indexOf("-wap-input-required") != -1){
							if(style.indexOf("'true'") != -1){
								required = true;
							}
						}
				   }
					
				   // A non-forbiddenCode requirement anywhere in the style replaces the format
				   // code with 7.
				   if(style.indexOf("-wap-code-required") != -1){
                    if(style.indexOf("'non-forbiddenCode'") != -1){
                           constraints = 7;
                    }
				   }
			}

				String encrypt = getAttrString("encrypt");
			if (type.equals("password")) {

				// Captured in finals for the UI-thread Runnable.
				final boolean rq = required;
				final int max0 = max;
				final int min0 = min;
				final int con = constraints;
				final String na = name;
				activity.runOnUiThread(new Runnable() {
					public void run() {
						PasswordText c = new PasswordText(activity, rq, max0,
								min0, con);
						setEncrypt(getAttrString("encryptMode"), c);
						c.attrName_ = na;
						htmlItem_.view_ = c;
					}
				});
				// The parsing thread waits here in 100 ms steps until the Runnable has set view_.
				synchronized (this) {
					while (htmlItem_.view_ == null
							|| !(htmlItem_.view_ instanceof LPTextField || htmlItem_.view_ instanceof PasswordText)) {
						wait(100);
					}
				}
			} else {
				if(isText){
				   
					final String va=value;
					final boolean rq = required;
					final int max0 = max;
					final int min0 = min;
					final int con = constraints;
					final String na = name;
					final String ph = placeholder;
					final LPParseHtml hi = htmlItem;
					activity.runOnUiThread(new Runnable() {
						public void run() {
							LPTextField c = new LPTextField(activity, null, va, ph,
									rq, max0, min0, con,inputType_);
							setEncrypt(getAttrString("encryptMode"), c);
							// isChinese gives 16, otherwise 20.
							if (isChinese) 
							{
								c.setTextSize(16);
							}
							else {
								c.setTextSize(20);
							}
							c.attrName_ = na;
							
							// When the form action is known, a value saved under form name +
							// action + field name is filled in; otherwise one saved under the
							// field name alone.
							if (htmlItem_ != null
									&& htmlItem_.ls_ != null
									&& htmlItem_.ls_.faction_ != null
									&& htmlItem_.ls_.faction_.name_ != null
									&& htmlItem_.ls_.faction_.action_ != null) 
							{
								LPMid mid = BaseView.mid_;
								String temp = (String) mid.saveProperty_.get(htmlItem_.ls_.faction_.name_.concat(
										htmlItem_.ls_.faction_.action_).concat(c.attrName_));
								if (temp != null && !temp.equals("")) {
									c.setText(temp);
								}
								
							}
							else {
								LPMid mid = BaseView.mid_;
								if (mid.savePropertyTemp_.get(c.attrName_) != null) {
									mid = BaseView.mid_;
									String temp = (String) mid.savePropertyTemp_.get(c.attrName_);
									c.setText(temp);
								}
							}
							
							c.setTag(na);
							c.setSingleLine();
							hi.view_ = c;
							
						}
					});
					// Waits in 100 ms steps until the UI thread has set an LPTextField.
					synchronized (this) {
						while (htmlItem_.view_ == null
								|| !(htmlItem_.view_ instanceof LPTextField)) {
							wait(100);
						}
					}

				}else if(isbirthday){
					

					Log.d("DATE", "ouye~~");
					// The calendar starts at now; a picked date updates it and shows as
					// yyyy-MM-dd, with the picker's zero-based month going straight into
					// Calendar.MONTH.
					final Calendar ca = Calendar.getInstance();
					final SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");

					final LPDateField c = new LPDateField(activity, null, value, required,
							constraints);
					c.setLayoutParams(new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT));
					c.attrUpdate_ = getAttrString("update");
					c.attrName_ = name;
					c.limit_ = getAttrString("limit");
					String save=getAttrString("save");
					if(save!=null&&save.contains("yes")){
						c.attrSave_=true;
					}
					if (stack_.contains("form")) {
						c.setForm(htmlItem_.lpf_);
					}
					// A value saved under form name + action + field name is shown only when save
					// contains "yes".
					String valueStore="";
				    if(c.attrSave_&&htmlItem_!=null && htmlItem_.ls_ != null && htmlItem_.ls_.faction_ != null 
				    		&& htmlItem_.ls_.faction_.name_ != null && htmlItem_.ls_.faction_.action_ != null){
						LPMid mid = BaseView.mid_;
						valueStore=(String)mid.savePropertyTemp_.get(
								htmlItem_.ls_.faction_.name_.concat(htmlItem_.ls_.faction_.action_).concat(c.attrName_));
				    	
				    }
					
					String value_temp = "";
					if (valueStore!=null&&!valueStore.equals("")) {
						value_temp=valueStore;
						
						c.setContentText(LPUtils.addShortPolesToDate(activity,
							value_temp));
						
					} else {
						value_temp = LPUtils.insteadOfSpecillCharacter(
								atts_.getValue("value"), false);
					}

					String link = getAttrString("href");
					c.attrHref_ = link;
					setEncrypt(getAttrString("encryptMode"), c);
					
					c.setTag(name);

					c.setTag(name);
					
                    final DatePickerDialog.OnDateSetListener listener= new DatePickerDialog.OnDateSetListener() {

						public void onDateSet(DatePicker arg0, int year,
								int monthOfYEear, int dayOfMonth) {
							ca.set(Calendar.YEAR, year);
							ca.set(Calendar.MONTH, monthOfYEear);
							ca.set(Calendar.DAY_OF_MONTH, dayOfMonth);
						
		                       c.setText(df.format(ca.getTime()));
						}
					};
					c.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
						new DatePickerDialog(activity_, listener, ca.get(Calendar.YEAR), 
									ca.get(Calendar.MONTH),ca.get(Calendar.DAY_OF_MONTH)).show();					
						}
					});
			
					if (stack_.contains("form")) {
						c.setForm(htmlItem_.lpf_);
					}
					htmlItem.view_ = c;
					
					setEncrypt(getAttrString("encryptMode"), htmlItem.view_);
					
				
				}else{
					// Date field whose click opens the view's own dialog with the current content,
					// the href and the initial value.
					final LPDateField c = new LPDateField(activity, null, value, required, constraints);
					c.attrUpdate_ = getAttrString("update");
					c.attrName_ = name;
					c.limit_ = getAttrString("limit");
					String save=getAttrString("save");
					if(save!=null&&save.contains("yes")){
						c.attrSave_=true;
					}
					
					
					if (stack_.contains("form")) {
						c.setForm(htmlItem_.lpf_);
					}
				    String valueStore="";
				    if(c.attrSave_&&htmlItem_!=null && htmlItem_.ls_ != null && htmlItem_.ls_.faction_ != null 
				    		&& htmlItem_.ls_.faction_.name_ != null && htmlItem_.ls_.faction_.action_ != null){
						LPMid mid = BaseView.mid_;
						valueStore=(String)mid.savePropertyTemp_.get(
								htmlItem_.ls_.faction_.name_.concat(htmlItem_.ls_.faction_.action_).concat(c.attrName_));
				    	
				    }
					String value_temp = "";
					if (valueStore!=null&&!valueStore.equals("")) {
						value_temp=valueStore;
						
						c.setContentText(LPUtils.addShortPolesToDate(activity, value_temp));
						
					} else {
						value_temp = LPUtils.insteadOfSpecillCharacter(
								atts_.getValue("value"), false);
					}

					String link = getAttrString("href");

					final String valueTemp = value_temp;
					c.attrHref_ = link;
					setEncrypt(getAttrString("encryptMode"), c);
					final LPDateField lpf = c;
					final String finalLink = link;
				    final String viewName=name;
				    c.setTag(name);
		
				    c.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							// Records which date field opened the dialog, so the result can find
							// it by tag.
							activity.viewLPDateFieldTag_=viewName;
							activity.onCreateDateDialog(lpf.getContentText(), c,
									finalLink, valueTemp);
						}
					});
					htmlItem.view_ = c;
	
				

			}

		}
			// Applies encryptMode to whichever view this branch built.
			setEncrypt(getAttrString("encryptMode"), htmlItem.view_);
		}else if (type.equals("label")) {
			LPLabel temp = new LPLabel(activity, "", false, false, false);
			temp.setFocusable(false);
			// A missing or non-numeric delay throws, so no label is built; startElement logs it.
			temp.delaytime_=Integer.parseInt(getAttrString("delay"));
			temp.offset_=getAttrString("offset");
			temp.caption_=getAttrString("caption");
			temp.setTag(name);
			temp.relaDismiss_ = LPUtils.string2Array(getAttrString("dismiss"), ",");
			temp.relaUnfocusable_=LPUtils.string2Array(getAttrString("unfocusable"), ",");
			 setEncrypt(getAttrString("encryptMode"), temp);
			htmlItem.view_ = temp;
			// The view keeps this label as its countLabel_.
			activity.countLabel_ = temp;
		} else if (type.equals("radio")) {

			String checked = getAttrString("selected");
			String select_sort = getAttrString("sort");
			String sortkey = getAttrString("sortkey");
			String trueSave=getAttrString("truesave");
			String[] relaEnable__ = LPUtils.string2Array(getAttrString("enable"), ",");
		    String[] relaDisable__ = LPUtils.string2Array(getAttrString("disable"), ",");
			String[] relaVisible__ = LPUtils.string2Array(getAttrString("visible"), ",");
			String[] relaInvisible__ = LPUtils.string2Array(getAttrString("invisible"), ",");
			
			// The text before the input, taken by checkText, becomes the radio's first content.
			final LPRadio temp = LPRadio.createLPRadio(activity, htmlItem.textInForm_, null, name, select_sort , sortkey );
			temp.trueSave_=trueSave;
			temp.attrName_ = name;
	        temp.attrValue_ = value;
	        temp.attrSegment_=getAttrString("segment");
	        // switch is read when segment is absent.
	        if (temp.attrSegment_==null) {
	        	temp.attrSegment_=getAttrString("switch");
			}
	        temp.attrReitem = getAttrString("reitem");
		    temp.attrSearchkey_ = getAttrString("searchkey");
		    temp.backValue_=backValue;
		    
			temp.relaEnable_ = relaEnable__;
			temp.relaDisable_ = relaDisable__;
			temp.relaVisible_ = relaVisible__;
			temp.relaInvisible_ = relaInvisible__;
			temp.setTag(name);
			
			if (stack_.contains("form")) {
				temp.setForm(htmlItem_.lpf_);
			}
			setEncrypt(getAttrString("encryptMode"), temp);
			// Segment radios with the same name share one SegmentLinearLayout; a radio with a
			// different name starts a new one.
			if(temp.attrSegment_ != null){
				if(temp.attrSegment_.equalsIgnoreCase("yes")){
					 if (sll_ == null) {
						sll_ = new SegmentLinearLayout(activity,temp.attrName_);
					} else if (!sll_.segMentName_.equalsIgnoreCase(temp.attrName_)) {
						sll_ = null;
						sll_ = new SegmentLinearLayout(activity,temp.attrName_);
					}
					 sll_.addView(temp);
					 // The index is 1-based: the third radio added to a group gets 3.
					 temp.segmentIndex_ = sll_.getChildCount();
					 htmlItem.view_ = sll_;	
					 
					 LPParseHtml.applyCssOnComponent(temp, htmlItem_.peekStyle(), htmlItem_.nodeStyles_);
				
				}
			}else {
				htmlItem.view_ = temp;
			}
	        
		    // A radio is checked when selected is set and nothing is saved for its name, when a
		    // value is saved and truesave is set, or when getSelectRadio returns null for it.
		    if (checked != null && LPMid.savePropertyTemp_.get(temp.attrName_) == null) {
				temp.setCheckedManually(true);
			} else if (LPMid.savePropertyTemp_.get(temp.attrName_) != null && temp.trueSave_ != null) {
				temp.setCheckedManually(true);
			} else if (htmlItem_.getSelectRadio(activity_, temp) == null) {
				temp.setCheckedManually(true);
			}
		    
		    
		    // A radio with a searchkey always starts unchecked.
		    if (temp.attrSearchkey_ != null) {
				temp.setChecked(false);
			}
		
		    // A listener is added only when the radio enables, disables, shows or hides other
		    // fields.
		    if (temp.relaEnable_ != null || temp.relaDisable_ != null || temp.relaVisible_ != null || temp.relaInvisible_ != null) {
				temp.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					public void onCheckedChanged(CompoundButton arg0,
							boolean arg1) {
						temp.settleComponets(activity);
						
						

					}

				});
		    }
			
		} else if (type.equals("checkbox")) {

			String checked = getAttrString("checked");
			String[] relaEnable_ = LPUtils.string2Array(getAttrString("enable"), ",");
		    String[] relaDisable_ = LPUtils.string2Array(getAttrString("disable"), ",");
			String[] relaVisible_ = LPUtils.string2Array(getAttrString("visible"), ",");
			String[] relaInvisible_ = LPUtils.string2Array(getAttrString("invisible"), ",");
			
			
			// A checked attribute checks the box even when empty.
			boolean isChecked=checked != null;
			final LPCheckBox temp = LPCheckBox.createLPCheckBox(htmlItem.textInForm_, activity);
		    
			temp.setChecked(isChecked);
			temp.attrName_ = name;
			temp.attrValue_ = value;
		    temp.relaEnable_ = relaEnable_;
			temp.relaDisable_ = relaDisable_;
			temp.relaVisible_ = relaVisible_;
			
			temp.relaInvisible_ = relaInvisible_;
			temp.setTag(name);
			if (stack_.contains("form")) {
				temp.setForm(htmlItem_.lpf_);
			}
			setEncrypt(getAttrString("encryptMode"), temp);
			
		      temp.backValue_=backValue;
		  	// Width is fitted again at the end tag once the text is set.
		  	temp.shrinkWidth();
			htmlItem.view_ = temp;

			if (temp.relaEnable_ != null || temp.relaDisable_ != null || temp.relaVisible_ != null || temp.relaInvisible_ != null) {
				temp.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					public void onCheckedChanged(CompoundButton arg0,
							boolean arg1) {
						temp.settleComponets(activity,0);
						
	
					}

				});
				
		    }
		} else if (type.equals("submit") || type.equals("reset")) {
			String nocancel = getAttrString("nocancel");
			String buttonAction=getAttrString("buttonAction");
			LPButton temp = LPButton.createLPButton(activity, value,
					styleIndex, false);
			
			// Only "reset" gets "reset"; submit and reset carry map coordinates and a title from
			// their attributes.
			if (type.equals("submit")) {
				temp.buttonType_ = "submit";
			} else {
				temp.buttonType_ = "reset";
			}
			if (nocancel != null && nocancel.equals("true")) {
				temp.isNoCancel_ = true;
			}
			temp.attrName_ = name;
			temp.attrValue_ = value;
			String latitude=getAttrString("latitude");
			String longitude=getAttrString("longitude");
			String title=getAttrString("title");
			temp.latitude_=latitude;
			temp.longitude_=longitude;
			temp.title_=title;
			temp.setTag(name);
			if (stack_.contains("form")) {
				temp.setForm(htmlItem_.lpf_);
			}
			setEncrypt(getAttrString("encryptMode"), temp);

			temp.buttonAction_ = buttonAction;
			htmlItem.view_ = temp;
		} else if (type.equals("button")) {
			String nocancel = getAttrString("nocancel");
			String accessory = getAttrString("accessory");
			String buttonAction=getAttrString("buttonAction");
			LPButton temp = LPButton.createLPButton(activity, value,
					styleIndex, false);
			if (nocancel != null && nocancel.equals("true")) {
				temp.isNoCancel_ = true;
			}
			temp.buttonType_ = type;
			temp.attrName_ = name;
			// An ewp_relogin button hides the title and status bars.
			if (temp.attrName_.equalsIgnoreCase("ewp_relogin")) {
				ConfigManager.isNoTitleBar = true;
				ConfigManager.isNoStatusBar = true;
			}
			temp.attrValue_ = value;
			temp.href＿ = getAttrString("href");
			temp.setTag(name);
			setEncrypt(getAttrString("encryptMode"), temp);
			temp.accessory_ = accessory;
			temp.buttonAction_ = buttonAction;
			htmlItem.view_ = temp;
		}else if(type.equals("lottery")){
			String color = getAttrString("color");
			String startnum = getAttrString("startnum");
			String count = getAttrString("count");
			String limit = getAttrString("limit");
			String randomball = getAttrString("randomball");
			String needzero = getAttrString("needzero");
			String relative = getAttrString("relative");
			String focusable = getAttrString("focusable");
			String delimiter = getAttrString("delimiter");
			String lotteryball = getAttrString("lotteryball");
			LPLottery temp = new LPLottery(activity_);
			
			temp.attrName_ = name;
			temp.setTag(name);
			temp.styleIndex=styleIndex;
			// red is ball type 0, blue 1, other colors leave the default.
			if(color != null && !color.equals("")){
				if(color.equalsIgnoreCase("red")){
					temp.setBallType(0);
				}
				else if(color.equalsIgnoreCase("blue")){
					temp.setBallType(1);
				}
			}
			// Bad numbers fall back: startnum 0, count 6, limit and randomball -1.
			if(startnum != null && !startnum.equals("")){
				int num = 0;
				try{
					num = Integer.parseInt(startnum);
				}catch(Exception ex){
				}
				temp.setStartBall(num);
			}
			if(count != null && !count.equals("")){
				int cnt = 6;
				try{
					cnt = Integer.parseInt(count);
				}catch(Exception ex){
				}
				temp.setMaxBall(cnt);
			}
			if(limit != null && !limit.equals("")){
				int lmt = -1;
				try{
					lmt = Integer.parseInt(limit);
				}catch(Exception ex){
				}
				temp.setLimit(lmt);
			}
			
			if(randomball != null && !randomball.equals("")){
				int rb = -1;
				try{
					rb = Integer.parseInt(randomball);
				}catch(Exception ex){
				}
				temp.setRandomball(rb);
			}
			if(needzero != null && needzero.equalsIgnoreCase("true")){
				temp.setNeedzero(true);
			}
			else if(needzero != null && needzero.equalsIgnoreCase("false")){
				temp.setNeedzero(false);
			}
			if(relative != null){
				temp.setRelative(relative);
			}
			if(focusable != null){
				temp.setFocusable(focusable);
			}
			if(delimiter != null){
				temp.setDelimiter(delimiter);
			}
			if(lotteryball != null){
				temp.setLotteryball(lotteryball);
			}
			temp.mould();
			htmlItem.view_ = temp;
		}else if(type.equals("lotterylist")){
			LPLotteryList temp = new LPLotteryList(activity_);
			String limit = getAttrString("limit");
			temp.attrName_ = name;
			temp.setTag(name);
			temp.styleIndex=styleIndex;
			if(limit != null){
				temp.setLimit(limit);
			}
			temp.mould();
			htmlItem.view_ = temp;
		}
		
		
		else if (type.equals("hidden")) {
			if(name.trim().equalsIgnoreCase("ewp_PageTitle")){
				loginTitle=value;
				LPLoginView.isLoginView=true;
			}
		
		   else if(name.trim().equals("hiddenCjrOrLxr")) {
			    VALUE_HIDDENCJRORLXR=null;
				VALUE_HIDDENCJRORLXR = value;
			}
			else if (name.trim().equals("sign")) {
				// Needs a FORM start before this input to have created faction_.
				htmlItem.ls_.faction_.needPhoneNum_ = true;
			}
			else if (name.trim().equals("ewp_channellist")) {
				Channel ch = new Channel(mid_.accountChannelRepo_);
				ch.setId(getAttrString("channelid"));
				ch.setTitle(getAttrString("channeltitle"));
				ch.setChannelUrl(getAttrString("channelurl"));
				ch.shortCut_=getAttrString("channelshortcut");
				ch.isSecure_ = true;
				// The senior id joins the current channel id and the new id with "&": "7" and "12"
				// give "7&12".
				ch.setSeniorID(mid_.accountChannelRepo_.getCurrentChannelID() + "&" + ch.id());
				mid_.accountChannelRepo_.addChannel(ch);
			}
			else if (name.trim().equals("ewp_session_key")) {
				// The session key is installed and also sent with the form.
				LPMid.setValidSessionKey(getAttrString("value").getBytes());
				htmlItem.hidden_ = LPUtils.getHidden(htmlItem.hidden_, name, value);
			} else if (name.trim().equals("ewp_password_key")) {
				htmlItem.ls_.faction_.passwordKey_ = getAttrString("value").getBytes();
			} else if (name.trim().equals("ewp_cookie")) {
				BaseView.mid_.um_.setCookie(getAttrString("value"));
				htmlItem.hidden_ = LPUtils.getHidden(htmlItem.hidden_, name, value);
			} else if (name.trim().equals("ewp_uc")) {
				BaseView.mid_.um_.storeUserCode(getAttrString("value"));
			} else if (name.trim().equals("is_active")) {
				BaseView.mid_.um_.storeActiveCode(getAttrString("value"));
				htmlItem.hidden_ = LPUtils.getHidden(htmlItem.hidden_, name, value);
			}else if (name.trim().equals("mobileNo")) {
				BaseView.mid_.um_.storeMobileNo(getAttrString("value"));
				htmlItem.hidden_ = LPUtils.getHidden(htmlItem.hidden_, name, value);
			}
			else {
				// Other hidden fields join hidden_, which the FORM end hands to the action.
				htmlItem.hidden_ = LPUtils.getHidden(htmlItem.hidden_, name, value);
			}

		}  
		else if (type.equals("display")) {
			// A read-only label showing the value.
			LPLabel lp = new LPLabel(activity, value, false, false, false);
			lp.isValueLabel_ = true;
			lp.attrName_ = name;
			lp.attrValue_ = value;
			lp.setTag(name);
			setEncrypt(getAttrString("encryptMode"), lp);
			htmlItem.view_ = lp;
		    }
			else if (type.equals("search")) {
				// The search field is built on the UI thread; this thread polls every 50 ms until
				// view_ is set.
				final LPParseHtml htmlItemTemp = htmlItem;
				htmlItemTemp.view_ = null;
				
					activity.runOnUiThread(new Runnable() {
						public void run() {
							LPAutoCompleteTextView lpctv = new LPAutoCompleteTextView(
									activity);
						
							htmlItemTemp.view_ = lpctv;

						}
					});
					while (htmlItemTemp.view_ == null) {
						Thread.currentThread();
						Thread.sleep(50);
					}
					htmlItem.view_ = htmlItemTemp.view_;
					return;
				
			}else if(type.equals("elevator")){
				// The value is taken from atts_ directly and cleaned like other attributes.
				String currentDate=LPUtils.insteadOfSpecillCharacter(atts_.getValue("value"), false);
				String link = getAttrString("href");
				String city=getAttrString("city");
				LPElevator lpdn = new LPElevator(activity);
				lpdn.value_=currentDate;
				lpdn.address_=city;
				lpdn.linkUrl_=link;
				lpdn.limit_ = getAttrString("limit");
				htmlItem.view_ = lpdn;
			}



	}

	/**
	 * Adds the view built at the input start when the input closes, giving label, radio and
	 * checkbox the text checkText took at this end tag.
	 */
	private void appendInputComponent(String localName) throws Exception {
		// Hidden inputs and types without a branch add nothing.
		if (htmlItem_.view_ != null) {
			if (inputType_.equals("text") || inputType_.equals("password")) 
			{
				htmlItem_.textInForm_ = null;
        	    htmlItem_.addLsItem(activity_);
			} 
			else if (inputType_.equals("label")) {
				LPLabel lplb = (LPLabel) htmlItem_.view_;
				lplb.setContentText(htmlItem_.textInForm_);
				htmlItem_.textInForm_ = null;
				htmlItem_.addLsItem(activity_);
			}

		   else if (inputType_.equals("radio")) {
				if (htmlItem_.view_ instanceof LPRadio) {
					LPRadio lprd = (LPRadio) htmlItem_.view_;
					lprd.setContentText(htmlItem_.textInForm_);
		
					htmlItem_.textInForm_ = null;
					htmlItem_.addLsItem(activity_);
				
				
				} else {
					
					
					// Segment radios: the text goes to the newest radio, and the group layout is
					// added only once, view_ being cleared for later radios of the group.
					SegmentLinearLayout sll = (SegmentLinearLayout) htmlItem_.view_;
					LPRadio lprd = (LPRadio) sll.getChildAt(sll.getChildCount() - 1);
					lprd.setContentText(htmlItem_.textInForm_);
					htmlItem_.textInForm_ = null;
					if (!sll.isAdded_) {
						htmlItem_.addLsItem(activity_);
						sll.isAdded_ = true;
					} else {
						htmlItem_.view_=null;
					}

					
				}

			} else if (inputType_.equals("checkbox")) {
				LPCheckBox lpcb = (LPCheckBox) htmlItem_.view_;
				lpcb.setContentText(htmlItem_.textInForm_);
				lpcb.shrinkWidth();
				htmlItem_.textInForm_ = null;
				htmlItem_.addLsItem(activity_);
			} else if (inputType_.equals("submit")
					|| inputType_.equals("reset")|| inputType_.equals("button")) {
	
				htmlItem_.textInForm_ = null;
				htmlItem_.addLsItem(activity_);
			} else if(inputType_.equals("lottery")){
				// Lottery views are followed by a line break.
				LPLottery view_ = (LPLottery) htmlItem_.view_;
				htmlItem_.textInForm_ = null;
				htmlItem_.addLsItem(activity_);
				
				htmlItem_.textInForm_ = null;
				htmlItem_.view_ = new LPWrap();
				htmlItem_.addLsItem(activity_);
			}else if(inputType_.equals("lotterylist")){
				LPLotteryList view_ = (LPLotteryList) htmlItem_.view_;
				htmlItem_.textInForm_ = null;
				htmlItem_.addLsItem(activity_);
				
				htmlItem_.textInForm_ = null;
				htmlItem_.view_ = new LPWrap();
				htmlItem_.addLsItem(activity_);
			}else if(inputType_.equals("display")){
				htmlItem_.textInForm_ = null;
				htmlItem_.addLsItem(activity_);
			}
			else if(inputType_.equals("elevator")){
				htmlItem_.textInForm_ = null;
				htmlItem_.addLsItem(activity_);
			}
			// Cleared so a later input end with no view adds nothing.
			inputType_ = "";
		}
	}
    
	
	
	/**
	 * Passes the encryptMode attribute to the component.
	 */
	private void setEncrypt(String encrypt, Component c) {
		c.setEncrypt(encrypt);
	}

	/**
	 * Applies an element's inline style to the layout state: color, background color, italic, bold
	 * and medium or large size.
	 */
	private void parserCSSInLine(String localName, LPParseHtml.LayoutState ls, int isEndTag)
			throws Exception {
		// At an end tag the layout state goes back to its defaults.
		if (isEndTag == END_TAG) {
			ls.setDefaultLayoutState();
		} else {
			String strVal = getAttrString("style");
			if (strVal != null) {
				// Each property is read from the style text up to the next ';'.
				String color = LPUtils.getXMLResponseAttribute(strVal,
						"color:", 0, ';');
				if (color != null) {
					ls.prevColor = ls.color_;
					ls.color_ = LPUtils.getColorFromString(color);
				}
			
				String bgColor = LPUtils.getXMLResponseAttribute(strVal,
						"background-color:", 0, ';');
				if (bgColor != null) {
					ls.hasBackgroundColor_ = true;
					ls.backgroundColor_ = LPUtils.getColorFromString(bgColor);
				}
				String tAlign = LPUtils.getXMLResponseAttribute(strVal,
						"text-align:", 0, ';');
				if (tAlign != null) {
					if (tAlign.equals("center")) {

					} else if (tAlign.equals("right")) {

					} else {
					}
				}
				String vAlign = LPUtils.getXMLResponseAttribute(strVal,
						"vertical-align:", 0, ';');
				if (vAlign != null) {
					if (vAlign.toLowerCase().equals("top")) {

					} else if (vAlign.toLowerCase().equals("middle")) {

					} else if (vAlign.toLowerCase().equals("bottom")) {

					}
				}
				String fStyle = LPUtils.getXMLResponseAttribute(strVal,
						"font-style:", 0, ';');
				if (fStyle != null) {
					if (fStyle.toLowerCase().equals("italic")) {
						ls.isItalic_ = true;
					}
				}
				String fWeight = LPUtils.getXMLResponseAttribute(strVal,
						"font-weight:", 0, ';');
				if (fWeight != null) {
					if (fWeight.toLowerCase().equals("bold")) {
						ls.isBold_ = true;
					}
				}
				String fSize = LPUtils.getXMLResponseAttribute(strVal,
						"font-size:", 0, ';');
				if (fSize != null) {
					if (fSize.toLowerCase().equals("medium")) {
						ls.fontSize_ = ConfigManager.SIZE_MEDIUM;
					} else if (fSize.toLowerCase().equals("large")) {
						ls.fontSize_ = ConfigManager.SIZE_LARGE;
					}
				}
				// A new Paint so the changed settings take effect.
				ls.font_ = new Paint();
			}
		}
	}

	/**
	 * Returns the list filled in POI-list mode; dispose empties it.
	 */
	Vector getPoiVector() {
		return poiList_;
	}

	/**
	 * Returns the named attribute of the current start tag after special-character replacement, or
	 * null when it is absent or reading fails, with the failure logged.
	 */
	private final String getAttrString(String attrName) {
		String attr = null;
		try {
			attr = LPUtils.insteadOfSpecillCharacter(atts_.getValue(attrName),
					false);

		} catch (Exception e) {
			LPUtils.printException(e);
		}
		return attr;
	}


	
	
	/**
	 * Releases parse state after a parse; startDocument creates a new stack_, so the instance can
	 * be set up and used again.
	 */
	void dispose() {
		buf_ = null;
		if (stack_ != null)
			stack_.clear();
		stack_ = null;
		ls_ = null;
		// poiList_ is the caller's own Vector from setPOIProperty, so this empties the caller's
		// list too; read it through getPoiVector first.
		if (poiList_ != null)
			poiList_.clear();
		poiList_ = null;
		if (vectorLPSelectOption_ != null)
			vectorLPSelectOption_.clear();
		vectorLPSelectOption_ = null;
		htmlItem_ = null;
		// Dropping the DIV caches means later pages build every DIV again until the caches are
		// filled anew.
		if (mid_.cacheDivs != null) {
			mid_.cacheDivs.clear();
		}
		if (mid_.cacheDivs != null) {
			mid_.cacheDivs = null;
		}
		if (mid_.cacheDivStyles_ != null) {
			mid_.cacheDivStyles_.clear();
		}
		if (mid_.cacheDivStyles_ != null) {
			mid_.cacheDivStyles_ = null;
		}
		// Asks the VM for a garbage collection after the references are dropped.
		System.gc();
	}
}

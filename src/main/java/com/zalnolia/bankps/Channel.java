/*
 * Models one channel: its metadata, its form parameters, a POI list kept sorted by one field, a
 * query history of up to four strings, and paging. genQueryString turns the ChannelParam entries
 * into a URL query string, and for a single-parameter channel it records that string in history.
 * populate and sortPOIs rebuild the list by insertion sort around the map centre read from
 * ChannelRepository. insert adds one POI into the sorted order, and updateByNewPoi then adjusts
 * paging and marks the favourite list as changed.
 */
package com.zalnolia.bankps;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.Vector;

/**
 * 频道类
 * 
 */
final class Channel {
	final static class EmptyChannelException extends Exception {
		EmptyChannelException(String str) {
			super(str);
		}
	};

	public final static int MAX_HISTORY = 4;

	public static final int FEED_TYPE_APP = 1;

	public static final int FEED_TYPE_ATOM = 2;

	public static final int FEED_TYPE_FAVORITE = 3;

	public static final int FEED_TYPE_CALENDAR = 4;

	public static final int FEED_TYPE_SMS = 5;

	public static final int FEED_SOURCE_WEB = 0;

	public static final int FEED_SOURCE_DEVICE = 1;

	/** 频道类型 - Application */
	public final static int APP = 1;

	/** 频道类型 - Feed */
	public final static int FEED = 2;

	/** 频道类型 - SMS */
	public final static int SMS = 3;

	/** 频道标题 */
	private String title_;

	/** 第一个选项卡目录 */
	String section;

	/** 频道短标题 */
	private String shortTitle_;

	/** 频道ID */
	private String id_;

	/** 专属子频道ID */
	private String seniorChannelID_;

	/** 数据工作范围 */
	private String workspace_;

	/** 频道URL */
	private String url_;

	/** 频道摘要类型 */
	private int feedType_;

	/** 频道摘要数据来源类型 */
	private int feedSource_;

	/** 是否我的频道 */
	private boolean myFavorite_;

	/** 我的频道是否有变化 */
	private boolean myFavoriteChanged_;

	/** 频道次序 */
	private int index_;

	/** 用户ID */
	private int userid_;

	/** 参数列表 Vector<ChannelParam> */
	private Vector params_;

	/** 排序方法 */
	private String sorting_;

	/** 频道logo url*/
	protected String logoUrl_;

	final private String[] history_;

	final private ChannelRepository channelRepo_;

	String shortCut_;

	boolean isSecure_;

	/** 用户名 */
	String userName_;

	String passWord_;

	/** 频道的图标 */
	Bitmap iconImg_;

	Point chPoint_;

	boolean isCollection_;

	/** 频道大标题 */
	Bitmap titleImg_;

	/** POI 列表 */
	Vector poiList_;

	/** 面板链接 */
	private String channelUrl_;

	final Paging paging_;

	/** 查询字符串 */
	String queryString_;

	/**
	 * userid_ stays -1 until setUserid; the history array and paging object are created once here.
	 */
	public Channel(ChannelRepository channelRepo) {
		channelRepo_ = channelRepo;
		params_ = new Vector();
		index_ = 0;
		shortTitle_ = null;
		userid_ = -1;
		logoUrl_ = null;
		feedSource_ = FEED_SOURCE_WEB;
		myFavorite_ = false;
		myFavoriteChanged_ = false;
		poiList_ = new Vector();
		history_ = new String[MAX_HISTORY];
		paging_ = new Paging();
	}

	public boolean isPredefined() {
		return feedSource_ == FEED_SOURCE_DEVICE;
	}

	public String title() {
		return title_;
	}

	void setTitle(String title) {
		title_ = title;
	}

	public String shortTitle() {
		return shortTitle_;
	}

	void setShortTitle(String title) {
		shortTitle_ = title;
	}

	public void setMyFavorite() {
		myFavorite_ = true;
	}

	public boolean isMyFavorite() {
		return myFavorite_;
	}

	public void setMyFavoriteChanged(boolean v) {
		myFavoriteChanged_ = v;
	}

	public boolean isMyFavoriteChanged() {
		return myFavoriteChanged_;
	}

	/** 获得这个频道的类型 */
	public int type() {
		// Calendar and any unknown feedType_ map to APP.
		int type = 0;
		switch (feedType_) {
		case FEED_TYPE_APP:
			type = APP;
			break;
		case FEED_TYPE_ATOM:
		case FEED_TYPE_FAVORITE:
			type = FEED;
			break;
		case FEED_TYPE_SMS:
			type = SMS;
			break;
		default:
			type = APP;
		}
		return type;
	}

	public int feedType() {
		return feedType_;
	}

	public int feedSource() {
		return feedSource_;
	}

	public String id() {
		return id_;
	}

	public void setId(String id) {
		id_ = id;
	}

	public int userid() {
		return userid_;
	}

	public void setUserid(String userInfo) {
		userid_ = Integer.parseInt(userInfo);
	}

	public String seniorID() {
		return seniorChannelID_;
	}

	public void setSeniorID(String seniroid) {
		seniorChannelID_ = seniroid;
	}

	public String workspace() {
		return workspace_;
	}

	void setWorkspace(String workspace) {
		workspace_ = workspace;
	}

	public String url() {
		return url_;
	}

	void setUrl(String url) {
		url_ = url;
	}

	void setFeedType(String type) {
		feedType_ = Integer.parseInt(type);
	}

	void setFeedType(int t) {
		feedType_ = t;
	}

	void setFeedSource(int s) {
		feedSource_ = s;
	}

	public int index() {
		return index_;
	}

	void setIndex(int i) {
		index_ = i;
	}

	Vector params() {
		return params_;
	}

	public int numParams() {
		return params_.size();
	}

	void addParam(ChannelParam p) {
		params_.addElement(p);
	}

	public String getSection() {
		return section;
	}

	public void setSection(String section) {
		this.section = section;
	}

	/** 生成查询字串 */
	void genQueryString() {
		// Labels and unchecked radios are skipped. An unchecked checkbox still emits "name=" with
		// no value. Example: city=bj plus unchecked x gives "city=bj&x=". If every param is
		// skipped the query string is empty.
		final StringBuffer buf = new StringBuffer();
		final int num = numParams();
		for (int i = 0; i < num; ++i) {
			final ChannelParam par = (ChannelParam) params_.elementAt(i);
			if (par.type_.equals("label")) {
				continue;
			}
			if (par.type_.equals("radio") && !par.isChecked_) {
				continue;
			}
			buf.append("&");
			buf.append(par.name_).append("=");
			if (par.type_.equals("checkbox") && !par.isChecked_) {
				continue;
			}
			if (par.value_ != null) {
				buf.append(LPUtils.escapeURIComponent(par.value_.trim()));
			}
		}
		// Drops the leading "&" written before the first pair.
		if (buf.length() > 0) {
			buf.deleteCharAt(0);
		}
		queryString_ = buf.toString();

		// History is recorded only when the channel has exactly one parameter; labels count toward
		// this total.
		if (params_.size() == 1) {
			addQueryHistory(queryString_);
		}
	}

	/** 是否会随着所在位置的改变而更新 */
	boolean updateAtNewLocation() {
		// Only SMS gives false; calendar and any unknown value give true.
		boolean nearBy = true;
		switch (feedType_) {
		case FEED_TYPE_ATOM:
		case FEED_TYPE_APP:
		case FEED_TYPE_FAVORITE:
		case FEED_TYPE_CALENDAR:
			nearBy = true;
			break;
		case FEED_TYPE_SMS:
			nearBy = false;
			break;
		}
		return nearBy;
	}

	/** 清空POI 列表*/
	public void clear() {
		poiList_.removeAllElements();
	}

	/** POI 列表大小*/
	public int size() {
		return poiList_.size();
	}

	/** 是否为空*/
	public boolean empty() {
		return poiList_.size() == 0;
	}

	public void addPOI(POI poi) {
		poiList_.addElement(poi);
	}

	/** POI 排序*/
	public void sortPOIs(String string) throws Exception {
		// The old vector is swapped out first, because populate empties poiList_ before reading
		// its argument. A null string resets sorting to the type's default.
		Vector origPois = poiList_;
		poiList_ = new Vector();
		sorting_ = string == null ? getDefaultSorting() : string;  
		populate(origPois);
	}

	private String getDefaultSorting() {
		return feedType_ == FEED_TYPE_CALENDAR ? "Time" : "Distance"; 
	}

	public String getSorting() {
		return sorting_ == null ? getDefaultSorting() : sorting_; 
	}

	public void setSorting(String str) {
		sorting_ = str;
	}

	/**
	 * Ties are inserted before an equal element because the test is <=. A POI that sorts after
	 * every element is appended only when the list holds fewer than 9. At exactly 9 the last
	 * element is replaced. At more than 9 it is dropped.
	 */
	public void insert(POI poi) throws Exception {
		final String sortField = getSorting();
		int i = 0;
		if (!poiList_.isEmpty()) {
			final int sz = poiList_.size();
			for (i = 0; i < sz; ++i) {
				POI dest = (POI) poiList_.elementAt(i);
				if (poi.compareBy(dest, sortField) <= 0) {
					poiList_.insertElementAt(poi, i);
					break;
				}
			}
			if (i >= sz && i < 9) {
				poiList_.addElement(poi);
			} else if (i >= sz && i == 9) {
				poiList_.removeElementAt(8);
				poiList_.addElement(poi);
			}
		} else {
			poiList_.addElement(poi);
		}
	}

	void updateByNewPoi() {
		// 增加lastPage
		if (paging_.atEnd() && poiList_.size() > paging_.pageSize()) {
			paging_.setLastPage(paging_.lastPage_ + 1);
		}
		// 标记myFavoriteChanged
		setMyFavoriteChanged(true);
	}

	/**
	 * Throws EmptyChannelException for a null or empty list, leaving poiList_ empty. Otherwise it
	 * does an insertion sort where equal elements keep their input order, since the test is
	 * strict.
	 */
	public void populate(Vector poiList) throws Exception {
		poiList_.removeAllElements();

		// 检查是否为空
		if (poiList == null || poiList.isEmpty()) {
			throw new EmptyChannelException("没有相关内容.");
		}

		final String sortField = getSorting();
		// The shared static reference point is set from the map centre before any comparison runs.
		POI.REF_LON = channelRepo_.mid_.mapView_.centerLon();
		POI.REF_LAT = channelRepo_.mid_.mapView_.centerLat();
		poiList_.addElement(poiList.elementAt(0)); // first insert
		int plSize = poiList.size();
		for (int i = 1; i < plSize; ++i) {
			POI p = (POI) poiList.elementAt(i);
			int pvSize = poiList_.size();
			int j = 0;
			for (; j < pvSize; ++j) {
				POI q = (POI) poiList_.elementAt(j);
				if (p.compareBy(q, sortField) < 0) {
					poiList_.insertElementAt(p, j);
					LPUtils.printOutToConsole("inserted " + p.name() + " at "
							+ j);
					break;
				}
			}
			if (j >= pvSize) {
				poiList_.addElement(p);
			}
		}
	}

	/**
	 * Moves string to the front and removes any duplicate. Example: [a,b,c,d] plus c becomes
	 * [a,b,d,null], is shifted to [a,a,b,d], then gives [c,a,b,d]. Adding a new e to [a,b,c,d]
	 * drops d and gives [e,a,b,c].
	 */
	void addQueryHistory(String string) {
		final int sz = getQueryHistorySize();
		int i, j;
		for (i = 0; i < sz; ++i) {
			if (history_[i].equals(string)) {
				for (j = i; j < sz - 1; ++j) {
					history_[j] = history_[j + 1];
				}
				history_[sz - 1] = null;
				break;
			}
		}
		for (i = MAX_HISTORY - 2; i >= 0; --i) {
			if (history_[i] != null) {
				history_[i + 1] = history_[i];
			}
		}
		history_[0] = string;
		LPUtils.printOutToConsole("channel " + title_ + " added history "
				+ string + " size " + getQueryHistorySize());
	}

	/**
	 * Fills the first empty slot with no duplicate check; when all four slots are full the string
	 * is ignored.
	 */
	void initAddQueryHistory(String string) {
		for (int i = 0; i < MAX_HISTORY; ++i) {
			if (history_[i] == null) {
				history_[i] = string;
				break;
			}
		}
	}

	int getQueryHistorySize() {
		int i = 0;
		for (; i < history_.length; ++i) {
			if (history_[i] == null) {
				break;
			}
		}
		return i;
	}

	String getQueryHistory(int i) {
		return history_[i];
	}

	/**
	 * Swaps the chosen entry with the first one. A null entry sets queryString_ to null.
	 */
	void setQueryFromHistory(int i) {
		final String tmp = history_[i];
		queryString_ = tmp;
		history_[i] = history_[0];
		history_[0] = tmp;
	}

	void resetPaging() {
		paging_.setCurrentPage(1);
	}

	void setIconImage(byte[] data) {
		// decodeByteArray returns null when the bytes are not a decodable image.
		iconImg_ = BitmapFactory.decodeByteArray(data, 0, data.length);
	}

	/** 是否为查询频道 */
	boolean isQueryChannel() {
		// A query channel is an APP-type channel with at least one parameter.
		return type() == APP && numParams() > 0;
	}

	/** 面板链接 */
	String getChannelUrl() {
		return channelUrl_;
	}

	void setChannelUrl(String url) {
		channelUrl_ = url;
	}
}

/*
 * Holds the in-memory list of channels fetched from the server's collection-list endpoint, and
 * tracks which channel is current. downloadChannelList clears all state and builds the request URL
 * from the paging page, an optional search keyword and the user's activation data. It hands this
 * repository to the shared parser before parsing the response, then judges success only by whether
 * the channel list is non-empty afterwards. On success every channel is numbered by its position,
 * and the default collection is set to span the whole list. The current channel is remembered by
 * ID and resolved by linear scans.
 */
package com.zalnolia.bankps;

import android.util.Xml;

import java.net.URLEncoder;

import java.util.Vector;

final class ChannelRepository
{	
	private final HttpManager hm_;
	final LPMid mid_;
	private final Vector channels_;
	/**
	 * Null until a download succeeds, and again after reset; setCurrentChannel reads its start_
	 * and end_ when a channel is not found.
	 */
	Collection currentCollection_;
	private final Paging paging_;
	final Collection defaultCollection_;
	private final int CHANNEL_NUM_PER_PAGE = 100;
	
	private boolean initDownloadRequired_;
	private int totalChannels_;
	private String currentChannelID_;
	int appendedPredefChannelIdx_;
	/**
	 * Absolute position in channels_ chosen by setCurrentChannel, or -1 after reset.
	 */
	protected int selectedIndex_;

	public ChannelRepository(LPMid mid)
	{
		super();
		mid_ = mid;
		hm_ = mid_.hm_;
		channels_ = new Vector();
		currentCollection_ = null;
		paging_ = new Paging();
		defaultCollection_ = new Collection("Default");
		initDownloadRequired_ = true;
	}
	
	void downloadChannelList(WaitDialog.Task task,String keyword) throws Exception 
	{
		
		// Clearing first means a failed or empty download leaves the repository empty with
		// initDownloadRequired_ set.
		reset();
			
		StringBuffer url = new StringBuffer(ConfigManager.SERVER_URI);
		url.append(ConfigManager.COLLECTION_LIST_URI);
		url.append("?p=");
		url.append(paging_.downloadPage_);	
		// A keyword search adds s=100 and the URL-encoded keyword as id; with no keyword only the
		// page number is sent.
		if(keyword != null)
		{
			url.append("&s=100");
			url.append("&id="+URLEncoder.encode(keyword, "UTF-8"));
		}
		// The activation code and mobile number are sent only when both are non-empty.
		if(mid_.um_.activeCode_.length()>0 && mid_.um_.mobileNo_.length() > 0)
		{
			url.append("&is_active="+mid_.um_.activeCode_);
			url.append("&mobileNo="+mid_.um_.mobileNo_);
		}
		
		LPUtils.printOutToConsole("#########################  channel list request:\n" + url);
		String result = null;
		// The parser is created lazily and kept on mid_, so later downloads reuse it.
		if(mid_.parser_==null){
			mid_.parser_ =new AtomParser(BaseView.mid_);
		}
		mid_.parser_.setChannelListingProperty(2, this,keyword);
		
		
		String resultStr = hm_.sendRequest(url.toString(), task);
		result = new String(resultStr.getBytes("UTF-8"));

		Xml.parse(result, mid_.parser_);
				
		// No channels after parsing counts as failure: state is cleared again and
		// EmptyResultException is thrown instead of marking success.
		if(channels_.size() <= 0)
		{
			reset();
			if(keyword == null)
				initDownloadRequired_ = true;
			throw new HttpManager.EmptyResultException("\u65e0\u6cd5\u53d6\u5f97\u76f8\u5173\u5185\u5bb9.");
		}
		
		downloadChannelListSuccess();
	}
	
	Paging getPaging() {
		return paging_;
	}

	/**
	 * The title is ignored; every call returns the same single default collection.
	 */
	Collection addWorkspace(String workspaceTitle) {
		return defaultCollection_;
	}

	int getSize() {
		return channels_.size();
	}

	void addChannel(Channel channel) {
		// Only channels with feed type 3 whose user ID matches the logged-in user are flagged as
		// favourites before being appended.
		if (channel.feedType()==3&&channel.userid()==mid_.um_.userid_) 
		{
			channel.setMyFavorite();
		}
		channels_.addElement(channel);
	}


	/**
	 * Returns null, not an empty array, when there are no channels.
	 */
	String[] getChannelTitles() {
		
		String[] titles = null;
		if(channels_ == null || channels_.size() < 1)
		{
		}
		else
		{
			int size = channels_.size();
			titles = new String[size];
			for (int i = 0; i < titles.length; i++) {
				
				Channel channel = (Channel) channels_.elementAt(i);
				titles[i] = channel.title();
			}
		}
		return titles;
	}

	Channel getCurrentChannel() {
		return getChannel(getCurrentChannelID());
	}

	String getCurrentChannelID() {
		return currentChannelID_;
	}

	/**
	 * The first channel whose ID matches wins; null when none match.
	 */
	Channel getChannel(String id) {
		
		int sz = 0;
		if(channels_ != null)
			sz = channels_.size();
		
		for (int i = 0; i < sz; i++) 
		{ 
			Channel ch = (Channel) channels_.elementAt(i);
			if (ch != null && ch.id().equals(id)) 
				return ch;					
		}
		return null;
	}

	String getCurrentChannelTitle() {
		String title = null;
		Channel ch = getCurrentChannel();
		if(ch != null)
			title = ch.title();
		return title;
	}

	/**
	 * Indexing first makes each channel's index equal its list position, so the default collection
	 * range [0, size) matches those indexes.
	 */
	void downloadChannelListSuccess() {
		indexChannels();	
		currentCollection_ = defaultCollection_;
		currentCollection_.setChannelIndexRange(0, channels_.size());
		initDownloadRequired_ = false;
	}

	void indexChannels() {

		for (int i = 0; i < channels_.size(); i++) {
			Channel channel = (Channel) channels_.elementAt(i);
			channel.setIndex(i);
		}
	}
	
	/**
	 * Returns 0 with nothing changed for null. A known channel keeps its stored index and receives
	 * the caller's credentials. An unknown one has its old index clamped into the current
	 * collection, e.g. start 0, end 5, index 7 becomes 4, and that channel is handed to the POI
	 * repository. selectedIndex_ gets the absolute index; the return value is relative to the
	 * collection start.
	 */
	int setCurrentChannel(Channel currentChannel) {
		if(currentChannel == null)
			return 0;
		
		int idx = currentChannel.index();
		
		ChannelRepository channelRepo = mid_.channelRepo_;
		Channel ch = channelRepo.getChannel(currentChannel.id());
		
		if(ch == null)
		{
			if (idx < channelRepo.currentCollection_.start_)
				idx = channelRepo.currentCollection_.start_;
			
			if (idx >= channelRepo.currentCollection_.end_)
				idx = channelRepo.currentCollection_.end_ - 1;

			ch = channelRepo.getChannel(idx);
			
			mid_.poiRepo_.channel_ = ch;
			mid_.poiRepo_.poiXML_ = null;
		}
		else
		{
			idx = ch.index();
			ch.userName_ = currentChannel.userName_;
			ch.passWord_ = currentChannel.passWord_;
		}
		
		mid_.channelRepo_.selectedIndex_ = idx;

		return idx = idx - channelRepo.currentCollection_.start_;
	}

	
	/**
	 * Returns the live vector, so changes made by callers alter the repository.
	 */
	public Vector<Channel> getChannels() {
		return channels_;
	}

	Channel getChannel(int idx) {
		
		if(channels_ == null || idx < 0 || idx >= channels_.size())
			return null;
		
		return (Channel) channels_.elementAt(idx);
	}

	/**
	 * Matching lowercases both sides, so shortcuts compare without regard to case.
	 */
	Channel getChannelByShortCut(String shortCut) {

		for (int i = 0; i < channels_.size(); i++) {
			Channel ch = (Channel) channels_.elementAt(i);
			if (ch.shortCut_ != null && ch.shortCut_.toLowerCase().equals(shortCut.toLowerCase()))
				return ch;
		}
		return null;
	}

	void setCurrentChannelID(String currentChannelID) {
		currentChannelID_ = currentChannelID;
	}

	/**
	 * An out-of-range index leaves the current ID unchanged.
	 */
	void setCurrentChannelID(int index) {
		Channel ch = getChannel(index);
		if (ch != null)
			currentChannelID_ = ch.id();
	}

	int getCurrentChannelIndex() {
	
		int index = -1;
		Channel ch = getCurrentChannel();
		if(ch != null)
			index = ch.index();
		return index;
	}
	
	/**
	 * The current channel ID and the paging state survive a reset.
	 */
	void reset() {
		currentCollection_ = null;
		removeChannels();
		initDownloadRequired_ = true;
		totalChannels_ = 0;
		selectedIndex_ = -1;	
	}

	void removeChannels() {
		if(channels_ != null)
			channels_.removeAllElements();
	}
	
	boolean isInitDownloadRequired() {
		return initDownloadRequired_;
	}
	
	static final class ChannelErrorException extends Exception
	{
		public ChannelErrorException(String message) {
			super(message);
		}
	}
}

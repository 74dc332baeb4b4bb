/*
 * Names a collection and holds a start-inclusive, end-exclusive index range into the channel list.
 */
package com.zalnolia.bankps;

final class Collection 
{
	private final String title_;
	int start_, end_;

	public Collection(String title) {
		super();
		title_ = title;
	}

	public void setChannelIndexRange(int startIdx, int endIdx) {
		start_ = startIdx;
		end_ = endIdx;
	}

	public String title() {
		return title_;
	}
}

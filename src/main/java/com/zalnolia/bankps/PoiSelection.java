package com.zalnolia.bankps;

import java.util.Vector;

/**
 * A snapshot of POIs in a channel selected by the users.<br>
 * 由用户选择的 channel 中POI的快照<br>
 */
public class PoiSelection {

	public PoiSelection(LPMid mid) {
		mid_ = mid;
	}

	/** Associated channel. 關連的Channel */
	Channel channel_;

	PoiRepository poiRepo_;

	/** Vector of selected POIs. */
	private Vector poiSelected_ = new Vector();
	/** The currently displayed POI index. */
	private int currentIndex_ = -1;
	/** The POIs has location. at first is 0 */
	private int numLocations_ = 0;
	private boolean includeCurDispView_ = true;

	BaseView bv_;
	LPMid mid_;
	public final DisplayPoi addPOI(POI p) {
		DisplayPoi pp = new DisplayPoi(p);
		poiSelected_.addElement(pp);
		if (p.hasLocation()) {
			++numLocations_;
		}
		return pp;
	}

	/**
	 * Associate the selection with a repository and its current channel.<br>
	 * 關連POI倉庫及其當前Channel<p>
	 * @param repo The <code>PoiRepository</code> whose channel is used <br>
	 * 數據源頭
	 */
	public void populate(PoiRepository repo) {

		poiRepo_ = repo;
		Channel ch = repo.channel_;
		channel_ = ch;
	}

	/**
	 * Return the number of POIs in the selection. <br>
	 * 統計選擇集合POI 的数量<p>
	 * @return int type
	 */
	public final int size() {
		return poiSelected_ == null ? 0 : poiSelected_.size();
	}

	/**
	 * Get current POI. <br>
	 * 獲取當前POI<p>
	 * @return <code>DisplayPoi</code> type
	 */
	public final DisplayPoi getCurrentPOI() {
		if (!poiSelected_.isEmpty()) {
			int sz = size();
			for (int i = 0; i < sz; ++i) {
				DisplayPoi p = (DisplayPoi) poiSelected_.elementAt(i);
				if (p.getDisplayIndex() == currentIndex_) {
					return p;
				}
			}
			return null;
		}

		return null;
	}

	/**
	 * Return the number of POIs in the selection that have
	 * latitude/longitude. <br>
	 * 統計並且返回包含經緯度的POI的數量<p>
	 * @return int type
	 */
	public int numLocations() {
		return numLocations_;
	}

	/**
	 * Get the paging of the current channel, or null if there is none.
	 */
	Paging getPaging() {
		Channel ch = mid_.poiRepo_.channel_;
		return ch == null ? null : ch.paging_;
	}

	/**
	 * Set the current view.
	 */
	void setCurrentView(BaseView bv) {
		bv_ = bv;
	}

	/**
	 * Get all <code>POI</code>s in this selection. <br>
	 * 獲取選擇的POI<p>
	 * @return <code>POI[]</code> type, or null if the selection is empty<br>
	 * 返回POI數組
	 */
	POI[] getSelectedPOIs() {
		POI[] pois = null;
		if (poiSelected_ != null && poiSelected_.size() > 0) {
			pois = new POI[poiSelected_.size()];
			for (int i = 0; i < pois.length; i++) {
				pois[i] = ((DisplayPoi) poiSelected_.elementAt(i)).poi_;
			}
		}
		return pois;
	}

	int getCurrentDisplayIndex() {
		return currentIndex_;
	}

	/**
	 * Returns the index of the first POI with the given display index,
	 * or -1 if there is none.
	 */
	public final int getPoiIndex(int displayIndex) {
		int idx = -1;
		int sz = poiSelected_ == null ? 0 : poiSelected_.size();
		for (int i = 0; i < sz; i++) {
			DisplayPoi p = (DisplayPoi) poiSelected_.elementAt(i);
			if (p.getDisplayIndex() == displayIndex) {
				idx = i;
				break;
			}
		}
		return idx;
	}

	/**
	 * Returns the component at the specified index, or null if the
	 * index is out of range.
	 */
	public final DisplayPoi elementAt(int idx) {
		return poiSelected_ != null && idx >= 0
				&& poiSelected_.size() > idx ? (DisplayPoi) poiSelected_.elementAt(idx)
				: null;
	}

	public void setCurrentDisplayIndex(int idx) {
		if (idx >= 0 && idx <= poiSelected_.size()) {
			currentIndex_ = idx;
		}
	}

	/**
	 * Removes all components from this selection and sets its
	 * size to zero.
	 */
	void removeAllElements() {
		poiSelected_.removeAllElements();
		currentIndex_ = -1;
		numLocations_ = 0;
	}

	/**
	 * Return the bounding box of the POIs located in this selection <br>
	 * 獲取有位置的POI的邊界範圍<p>
	 * @return <code>BoundingBox</code> type
	 */
	public final BoundingBox getArea() {
		return Point.getArea(poiSelected_);
	}

	public final boolean includeCurDispView() {
		return includeCurDispView_;
	}

	public final boolean isLast() {
		DisplayPoi dp = (DisplayPoi) elementAt(size() - 1);
		return dp != null && currentIndex_ == dp.getDisplayIndex();
	}

	public final boolean isFirst() {
		DisplayPoi dp = (DisplayPoi) elementAt(0);
		return dp != null && currentIndex_ == dp.getDisplayIndex();
	}

	public boolean isSelected(DisplayPoi poi) {
		return true;
	}
}

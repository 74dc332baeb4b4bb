package com.zalnolia.bankps;

/**
 * A POI as shown in a list or on the map, with its number in the display.
 */
public class DisplayPoi implements PointInterface {

	final POI poi_;

	private int displayIndex_;

	DisplayPoi(POI poi) {
		poi_ = poi;
	}

	int getDisplayIndex() {
		return displayIndex_;
	}

	void setDisplayIndex(int index) {
		displayIndex_ = index;
	}

	public boolean hasLocation() {
		return poi_.hasLocation();
	}

	public int lat() {
		return poi_.lat();
	}

	public int lon() {
		return poi_.lon();
	}
}

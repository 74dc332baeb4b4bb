package com.zalnolia.bankps;

/**
 * Subclass of PoiSelection, that places the selected POI at the top of a list. 
 */
class PoiListSelection extends PoiSelection {
	/**
	 * Constructor just calls super method
	 */
	public PoiListSelection(LPMid mid) {
		super(mid);
	}

	/**
	 * @param repo the PoiRepository to populate into list
	 */
	public void populate(PoiRepository repo) {
		super.populate(repo);
		removeAllElements();
		// add the selected POI first
		POI poi = repo.newPoi();

		if (poi != null && poi.name() != null) {
			poi.name_ = poi.name().trim();
			DisplayPoi dp = mid_.getCurrentPoiSelection(false , activity_).addPOI(poi);
			dp.setDisplayIndex(0);
		}

		// add the POIs in the repository up to page size
		for (int i = 0; i < repo.size() && i < 9; ++i) {
			Point np = repo.getPOI(i);
			if (np instanceof POI) {
				POI p = (POI)np;
				if (p.name() != null) { p.name_ = p.name().trim(); }
				DisplayPoi dp = mid_.getCurrentPoiSelection(false, activity_).addPOI(p);
				dp.setDisplayIndex(i + 1);
			}
		}

	}

	BaseView activity_;
};

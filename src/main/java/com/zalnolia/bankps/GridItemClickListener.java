package com.zalnolia.bankps;

import android.view.View;
import android.widget.AdapterView;

/**
 * Opens the tapped channel of the main menu as LPTab opens a main channel: the detail view
 * through BOCChannelEntity (the login page for "bank_login"), or the account list for a
 * branch_custom channel.
 */
class GridItemClickListener implements AdapterView.OnItemClickListener {
	private final BOCMainView view_;

	GridItemClickListener(BOCMainView view) {
		view_ = view;
	}

	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		LPMid mid = BaseView.mid_;
		Channel ch = mid.channelRepo_.getChannelByShortCut((String) parent.getItemAtPosition(position));
		if (ch == null) {
			return;
		}
		mid.channelRepo_.setCurrentChannelID(ch.id());
		mid.accountChannelRepo_.reset();
		if (!BOCConstant.BRANCH_CUSTOM.equals(ch.shortCut_)) {
			mid.isInBranchCustom_ = false;
			mid.poiRepo_.channel_ = null;
			mid.bocChannelEntity_.gotoBOCDetailViewFromMainView(null, view_,
					LPMid.BOC_DETAIL_VIEW, ch.id(), ch.title());
		} else {
			mid.isInBranchCustom_ = true;
			mid.bocChannelEntity_.gotoAccountListFromMainview(ch.id(), view_,
					LPMid.BOC_DETAIL_VIEW, ch.id(), ch.title());
		}
	}
}

/*
 * Routes UI events from a BOCDetailView to the right handler. componentAction first marks the view
 * to record channel history. If the tab bar itself was hit, it tears down parser and view state
 * and switches channel. Otherwise it dispatches on detailType_: 0 is the channel list, 1 the POI
 * list, and 2 or 3 the POI detail. Only the POI-detail handler can make the result true. All
 * shared state comes through mid_.
 */
package com.zalnolia.bankps;

import android.view.View;

public class BOCDetailController implements ComponentListener {

	private BOCDetailView bocDetailView_;
	/**
	 * Copied from BaseView.mid_ when the controller is created, so a later reassignment of
	 * BaseView.mid_ is not seen here.
	 */
	private LPMid mid_ = BaseView.mid_;

	public BOCDetailController(BOCDetailView detailView) {
		bocDetailView_ = detailView;
	}

	/**
	 * 此函数处理所有交互行为
	 */
	public boolean componentAction(View component, BaseView bv) {

		boolean isAction = false;

		bocDetailView_.isAddChannelHistory_ = true;
		LPTab tab_ = bocDetailView_.tabBar_.tab_;
		// The tab index is read before cleanup and passed to changeChannel afterwards.
		int index = LPTab.currentTab_;
		// 处理 tab按键 ，进行切换频道
		if (component == bocDetailView_.tabBar_.tab_) {
			// Cleanup errors are only logged, so the channel change still runs. The old parser is
			// disposed and replaced by a fresh AtomParser bound to the same mid_ before the view
			// drops its channel state.
			try {
				// 清理资源
				if (bv.tabBar_ != null)
					bv.removeAll();
				mid_.parser_.dispose();
				mid_.parser_ = null;
				mid_.parser_ = new AtomParser(mid_);
				bv.disposeInChangeChannel();
			} catch (Exception e) {
				LPUtils.printOutToConsole("清空资源时的警告，可以忽略：" + e.getMessage());
			}
			// 通道切换
			mid_.bocChannelEntity_.changeChannel(bocDetailView_, index);
		} else {
			// ////////////////////////////////////////////////////////////////
			// 三种情况第一：待选频道列表时的按键事件 第二：切到地图，显示poi列表时的各种按键响应
			// 第三：显示poi明细信息时的各种按键响应
			// ////////////////////////////////////////////////////////////////
			// 处理待选频道
			if (bocDetailView_.detailType_ == 0) {
				componentActionChannelListView(component);
			} else if (bocDetailView_.detailType_ == 1) {
				componentActionPOIListView(component);
			} else if (bocDetailView_.detailType_ == 3
					|| bocDetailView_.detailType_ == 2) {
				isAction = componentActionPOIDetailView(component);
			}
		}
		return isAction;
	}

	/**
	 * 处理有关poi的详细信息的交互事件
	 */
	private boolean componentActionPOIDetailView(View component) {
		// Starts true and is cleared only for a plain label outside the query view, an LPElevator
		// or LPDateView without linkUrl_, or a false result from GeneralController. A component
		// that matches no branch still reports true.
		boolean isAction = true;
		// 显示地图按钮
		if (component == bocDetailView_.mapItBtn_) {
			// 获得当前的poi
			DisplayPoi disPoi = mid_.getCurrentPoiSelection(false,
					bocDetailView_).getCurrentPOI();
			// Puts only the currently selected POI on the map before switching to the map view.
			mid_.mapView_.showOnePOI(disPoi, bocDetailView_);
			mid_.gotoMapView(bocDetailView_);

		} else if (component instanceof LPButton) {
			isAction = GeneralController.disposeButtonEvent(component,
					bocDetailView_);

		} else if (component instanceof LPLabel) {
			LPLabel lplb = (LPLabel) component;
			if (lplb.isHyperLink_) {
				LPLabel lpl = (LPLabel) component;
				bocDetailView_.dealWithLink(lpl.linkAddr_, bocDetailView_);
			} else if (bocDetailView_.isShowQueryView_) {
				// A plain label in the query view acts as the soft key.
				bocDetailView_.keyActionSoftKey();
			} else {
				isAction = false;
			}
		} else if (component instanceof LPImageItem
				&& ((LPImageItem) component).isHyperLink_) {
			LPImageItem lpi = (LPImageItem) component;
			bocDetailView_.dealWithLink(lpi.linkAddr_, bocDetailView_);
		} else if (component instanceof LPTable) {
			isAction = GeneralController.disposeTableEvent(component,
					bocDetailView_);
		} else if(component instanceof LPElevator){
			LPElevator lpdn = (LPElevator) component;
			if(lpdn.linkUrl_==null){
				isAction=false;
			}else{
                int index;
                StringBuffer linkB = new StringBuffer();
                // The picked value is appended only when the link contains departDate; otherwise
                // linkB stays empty when it is passed on.
                index = lpdn.linkUrl_.indexOf("departDate");
                if (index != -1) {
                    linkB.append(lpdn.linkUrl_);
                    // Dashes are removed first, so 12-34 becomes 1234; the LPDateView branch
                    // appends its value unchanged.
                    String date = lpdn.value_.replace("-", "");
                    linkB.append(date);
                }
                bocDetailView_.dealWithLink(linkB.toString(), bocDetailView_);
			}
		}else if(component instanceof LPDateView){
			LPDateView lpd = (LPDateView) component;
			if(lpd.linkUrl_==null){
				isAction=false;
			}else{
                int index;
                StringBuffer linkB = new StringBuffer();
                index = lpd.linkUrl_.indexOf("departDate");
                if (index != -1) {
                    linkB.append(lpd.linkUrl_);
                    linkB.append(lpd.value_);
                }
                bocDetailView_.dealWithLink(linkB.toString(), bocDetailView_);
			}
		}

		return isAction;
	}

         /**
          * The map button shows all POIs of the current selection. Any other component opens the
          * detail of the focused row. Subtracting getPoiIndex(0) from currentItem_ gives the
          * position within the selection: row 12 with a first index of 10 selects entry 2.
          */
         private void componentActionPOIListView(android.view.View component) {
		if (component == bocDetailView_.mapItBtn_) {
			bocDetailView_
					.changeScreenWidthHeight(1);
			mid_.mapView_.showAllPOIs(true, bocDetailView_);
			mid_.gotoMapView(bocDetailView_);
		} else {
			PoiSelection poiSel = mid_.getCurrentPoiSelection(false,
					bocDetailView_);
			int firstDisplayIndex = poiSel.getPoiIndex(0);
			poiSel.setCurrentDisplayIndex(bocDetailView_.currentItem_
					- firstDisplayIndex);
			// Once detailType_ is 3, later events go to componentActionPOIDetailView.
			bocDetailView_.detailType_ = 3;
            bocDetailView_.setShowDetail(null);
			LPUtils.addManagerAndSetTop(bocDetailView_);
		}
	}

    /**
     * Any event while the channel list is shown makes the focused row the current channel and
     * steps down into it; the component itself is never examined.
     */
    private void componentActionChannelListView(android.view.View component) {
		mid_.belowChannelRepo_.setCurrentChannelID(bocDetailView_.currentItem_);
		mid_.bocChannelEntity_.stepDownBOCDetailView(bocDetailView_);
	}

}

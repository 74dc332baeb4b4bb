/*
 * Drives the channel screens of a banking client by queueing foreground tasks on the shared wait
 * dialog. Each task's run step downloads, decrypts and parses replies. Its onSuccess then updates
 * the view or display stack, and its onFailure shows an alert. The tasks share state held on mid_
 * and the static BaseView.mid_: the main, top, below and account channel repositories, the POI
 * repository with its action-POI stack, the display stack, and a parser that is created when first
 * needed. Entering a detail page builds the top repository, changing channel fills the content
 * below it, and stepping up swaps the repositories back. Text-field input is cached per channel as
 * comma-joined name/value pairs.
 */
package com.zalnolia.bankps;

import android.util.Xml;
import android.view.View;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Timer;
import java.util.Vector;

class BOCChannelEntity {
	/**
	 * Name given to the task queued by changeChannel, so the wait dialog can tell that task apart
	 * from the unnamed ones.
	 */
	private final String CHANGE_CHANNEL_TASK = "changeChannel";
	private LPMid mid_;
	/**
	 * Last view handed to one of the navigation methods. updateBelowPOIList, the failure path of
	 * queryPoisInChannel and parserSpecialPoi read it, so they depend on an earlier call having
	 * set it.
	 */
	BaseView activity_;
	/**
	 * Created on demand by getTimer and dropped by cancelTasker. changeChannel and
	 * stepUpBOCDetailView clear it before they queue work.
	 */
	private Timer changeChannelTimer_;
	/**
	 * Store name passed to every InputDB that this class opens, so saveInput and backfill read and
	 * write the same store.
	 */
	private final String inputDB_ = "BOC_QUERY_CHANNEL_INPUT_DB";
	private boolean isComeFromMap_;
	/**
	 * Static flag that sendForm sets to true when the reply contains "pauseBankAlert". Nothing in
	 * this class resets it.
	 */
	static boolean isSuccess = false;
	/**
	 * History strings that queryChannel searches. The position of the first match becomes the
	 * history index for the query.
	 */
	String[] recentQueries_;

	public BOCChannelEntity(LPMid mid) {
		mid_ = mid;
	}

	/**
	 * Builds the timer on first use and returns the same instance until cancelTasker clears it.
	 */
	private Timer getTimer() {
		if (changeChannelTimer_ == null) {
			changeChannelTimer_ = new Timer();
		}
		return changeChannelTimer_;
	}

	/**
	 * A cancelled java.util.Timer cannot schedule again, so the field is nulled to make the next
	 * getTimer build a fresh one.
	 */
	private void cancelTasker() {
		if (changeChannelTimer_ != null) {
			changeChannelTimer_.cancel();
			changeChannelTimer_ = null;
		}
	}

	void gotoBOCMainView() {

	}

	void updateBOCMainView() {

	}

	/**
	 * 从主页面的某个菜单进入二级页
	 * 
	 * @param channelID
	 *            入口的频道的ID
	 * @param viewId
	 *            int类型当前视图ID
	 * @param mainChannelId
	 *            String类型频道ID
	 * @param mainChannelTitle
	 *            String类型Title
	 */
	void gotoBOCDetailViewFromMainView(final String channelID,
			final BaseView activity, final int viewId,
			final String mainChannelId, final String mainChannelTitle) {
		// activity_ is set before queueing, so later calls such as updateBelowPOIList that read it
		// act on this view.
		activity_ = activity;
		final BaseView activityTemp = activity;

		BaseView.mid_.waitDialog_.addFgTask(activityTemp,
				new WaitDialog.Task(0) {
					@Override
					public void run(WaitDialog dlg) throws Exception {
						// The entry is on the display stack while the repository is built, so
						// initTopChannelRepository sees it on top. A cancelled task leaves none.
						int depth = mid_.stackWindows_.size();
						mid_.pushDisplayable(viewId, mainChannelId,
								mainChannelTitle);
						// 设置下游频道，列表进入本身频道
						ChannelRepository temp;
						try {
							temp = initTopChannelRepository(this,
									BaseView.mid_.channelRepo_.getCurrentChannelID());
						} finally {
							if (mid_.stackWindows_.size() > depth) {
								mid_.popDisplayable();
							}
						}
						// The result is null only when the main-menu branch of
						// initTopChannelRepository found no channel; the existing top repository
						// is then left as it was.
						if (temp != null) {
							BaseView.mid_.topChannelRepo_ = temp;
						}

					}

					@Override
					public void onSuccess(WaitDialog dlg) {
						BaseView.isNotLocked = true;
						mid_.pushDisplayable(viewId, mainChannelId,
								mainChannelTitle);
						// A null channelID selects index 0, the first channel of the new top
						// repository.
						if (channelID != null) {
							BaseView.mid_.topChannelRepo_
									.setCurrentChannelID(channelID);
						} else {
							BaseView.mid_.topChannelRepo_.setCurrentChannelID(0);
						}
						// For the login channel, the main repository's current channel is also
						// moved to it.
						if (mainChannelId.equalsIgnoreCase("bank_login")) {
							BaseView.mid_.channelRepo_
									.setCurrentChannelID(mainChannelId);
						}
						// The entry pushed in run was popped there, so this push is the one that
						// stays on the display stack for the detail view.
						BaseView.mid_.gotoBOCDetailView(activityTemp, false, true, true,
								false, 0, true);
						super.onSuccess(dlg);
					}

					@Override
					public void onFailure(WaitDialog dlg) {
						BaseView.isNotLocked = true;
						// 进入二级页失败，那么应该返回当初的页面
						BaseView.mid_.removeDisplayable();
						// Pushes view 16 with a null channel ID, the pair that stepUpBOCDetailView
						// treats as the main menu.
						BaseView.mid_.pushDisplayable(16, null, BOCConstant.MAIN_TITLE);
						BaseView.mid_.alert(activityTemp, getErrMsg(), true);
						super.onFailure(dlg);
					}
				}, false);
		// Sets the waiting text for the task just queued; the text index here is 1.
		BaseView.mid_.waitDialog_.setText(ConstantRepository.getWaitText(1));
	}

	void gotoShortCut(String mainChannelId, String channelId) {

	}

	/**
	 * 切换下游频道
	 * @param activity
	 *            切换频道的名义主人，用来确定频道库
	 * @param index
	 *            切换频道的序号
	 */
	void changeChannel(final BaseView activity, final int index) {
		activity_ = activity;
		// bv must be a BOCDetailView, or this cast throws before any task is queued.
		final BOCDetailView activityTemp = (BOCDetailView) activity;
		cancelTasker();
		int size = mid_.topChannelRepo_.getSize();
		// When the top repository holds a single channel, the view's widgets are cleared before
		// the reload starts.
		if (size == 1) {
			activity.removeAll();
		}
		BaseView.mid_.waitDialog_.addFgTask(activityTemp, new WaitDialog.Task(CHANGE_CHANNEL_TASK,
				0) {

			// Keeps a reference to the task because, inside the Runnable below, "this" names the
			// Runnable rather than the task.
			WaitDialog.Task task = this;

			@Override
			public void run(WaitDialog dlg) throws Exception {
				// Android only allows view changes on the UI thread, so the progress dialog is
				// shown through runOnUiThread.
				activityTemp.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						BaseView.mid_.waitDialog_.showProgressdialog(activityTemp, task, true);
					}
				});
				// 初始化下层频道
				initBelowContent(activityTemp,
						BaseView.mid_.topChannelRepo_.getChannel(index), this);
			}

			@Override
			public void onSuccess(WaitDialog dlg) {
				// 设置重下游频道
				BaseView.mid_.topChannelRepo_.setCurrentChannelID(index);
				activityTemp.isShowEntry_ = false;
				activityTemp.resetDetailType(activityTemp);
				activityTemp.resetTitleBarText();
				activityTemp.setShowDetail(null);

				// Each step of the chain is checked for null before the current POI is pushed onto
				// the action stack, so the channel switch is recorded only when a POI is actually
				// shown.
				if (BOCDetailView.mid_ != null
						&& BOCDetailView.mid_.getCurrentPoiSelection(false,
								activityTemp) != null
						&& BOCDetailView.mid_.getCurrentPoiSelection(false,
								activityTemp).getCurrentPOI() != null) {
					// add一下切换频道的poi
					BOCDetailView.mid_.poiRepo_.pushActionPoi(BOCDetailView.mid_
							.getCurrentPoiSelection(false, activityTemp)
							.getCurrentPOI().poi_);
				}
				// For this view state one action POI is popped. When the push above ran, this pop
				// cancels it.
				if (activityTemp.blackView_ == 1 && activityTemp.typelist != 1) {
					BOCDetailView.mid_.poiRepo_.popActionPoi();
				}

				LPUtils.addManagerAndSetTop(activityTemp);
				super.onSuccess(dlg);
			}

			@Override
			public void onFailure(WaitDialog dlg) {
				// 设置重下游频道
				BaseView.mid_.topChannelRepo_.setCurrentChannelID(index);
				// 切换下游频道失败，还是要停留在原来的页面
				BaseView.mid_.alert(activityTemp, getErrMsg(),
						17, true);
				super.onFailure(dlg);
			}
		}, true);
		BaseView.mid_.waitDialog_.setText(ConstantRepository.getWaitText(1));
	}

	/**
	 * 切换到当前视图所选的频道
	 * @param bv
	 *            BaseView:当前视图
	 */
	void stepDownBOCDetailView(BaseView bv) {
		// Uses the view's highlighted item as the channel index and routes through the shared
		// bocChannelEntity_ instead of this instance.
		BaseView.mid_.bocChannelEntity_.changeChannel(bv, bv.currentItem_);

	}

	/**
	 * 向上跳级
	 * @param bv
	 *            BaseView:当前视图
	 */
	void stepUpBOCDetailView(final BaseView bv) {
		// Pops the current display entry into (view, id) and peeks the parent into (pView, pId).
		// The parent decides what is reloaded in run, and onSuccess picks the screen to show.
		activity_ = bv;
		cancelTasker();
		mid_.waitDialog_.addFgTask(bv, new WaitDialog.Task(0) {
			int view = -1;
			String id = null;
			int pView = -1;
			String pId = null;

			@Override
			public void run(WaitDialog dlg) throws Exception {
				// 获得前视图

				String[] lastView = mid_.popDisplayable();

				// With an empty stack, view stays -1 and id stays null.
				if (lastView != null) {
					// 前一个视图
					view = Integer.parseInt(lastView[0]);
					// 前一个视图所属频道
					id = lastView[1];
				}
				// 上上视图（之前的主视图）
				String[] parentView = mid_.peekDisplayable();
				if (parentView != null) {
					pView = Integer.parseInt(parentView[0]);
					pId = parentView[1];
				} else {
					// When nothing lies under the popped entry, the popped entry serves as its own
					// parent. For example, a lone (16, null) entry leads back to the main menu.
					pView = view;
					pId = id;
				}
				// 前视图的上上视图为主菜单
				if (pView == 16 && pId == null) {
					// The main channel list is downloaded only when the repository reports that a
					// first download is still needed.
					if (mid_.channelRepo_.isInitDownloadRequired()) {
						mid_.channelRepo_.downloadChannelList(this, null);
					}
				} else if (pView == 17) {
					// 设置频道的序列
					ChannelRepository temp = mid_.belowChannelRepo_;
					// Swaps the top and below repositories, then resets the new top and refills it
					// with the parent channel's list. Example: popping (17, "B") over (17, "A")
					// downloads A's list and reselects B.
					mid_.belowChannelRepo_ = mid_.topChannelRepo_;
					mid_.topChannelRepo_ = temp;
					// 设置频道库
					mid_.topChannelRepo_.reset();
					mid_.topChannelRepo_.downloadChannelList(this, pId);
					mid_.topChannelRepo_.setCurrentChannelID(id);
				} else if (pView == 3) {
					// 下载地图兴趣点
					mid_.mapView_.showAllPOIs(false, bv);
				}
			}

			@Override
			public void onSuccess(WaitDialog dlg) {
				// 频道库重置
				if (pView == 16) {
					// Returning to the main menu resets both channel repositories before the view
					// switch, so the next entry starts from empty lists.
					mid_.topChannelRepo_.reset();
					mid_.belowChannelRepo_.reset();
					mid_.gotoView(pView, null, bv);
				} else if (view == 3) {
					mid_.gotoBOCMainView(bv, false, false);
				} else {
					mid_.gotoView(view, null, bv);
				}
				super.onSuccess(dlg);
			}

			@Override
			public void onFailure(WaitDialog dlg) {
				mid_.alert(bv, getErrMsg(), true);
				// After a failed reload from the map, the main view is still opened, so the user
				// is not left on the map.
				if (view == 3) {
					mid_.gotoBOCMainView(bv, false, false);
				}
				super.onFailure(dlg);
			}
		}, false);
		mid_.waitDialog_.setText(ConstantRepository.getWaitText(1));
	}

	void updateBelowChannelList() {

	}

	/**
	 * 更新频道下的P项信息
	 */
	void updateBelowPOIList() {
		// Clearing poiXML_ forces a fresh download of the current top channel's POIs instead of
		// reusing the cached reply.
		mid_.waitDialog_.addFgTask(activity_, new WaitDialog.Task(0) {
			@Override
			public void run(WaitDialog dlg) throws Exception {
				mid_.poiRepo_.poiXML_ = null;
				mid_.getCurrentPoiSelection(false, activity_).populate(
						mid_.poiRepo_);
				mid_.poiRepo_.doReloadPoisInChannel(mid_.waitDialog_, true,
						this, mid_.topChannelRepo_.getCurrentChannel());
			}

			@Override
			public void onSuccess(WaitDialog dlg) {
				mid_.getBOCDetailView(activity_).setShowDetail(null);

				LPUtils.addManagerAndSetTop(activity_);
				super.onSuccess(dlg);
			}

			@Override
			public void onFailure(WaitDialog dlg) {
				mid_.alert(activity_, getErrMsg(), true);
				super.onFailure(dlg);
			}
		}, false);
		mid_.waitDialog_.setText(ConstantRepository.getWaitText(1));
	}

	/**
	 * 更新频道下方的POI列表不下载
	 * @param displayPOI
	 *            POI:当前的P项信息
	 * @param bv
	 *            BaseView:P项的Control信息
	 */
	void resetBelowPOIList(DisplayPoi displayPOI, BaseView bv) {

		// POI下XML为空，则重新下载列表
		if (mid_.poiRepo_.poiXML_ == null) {
			// With no cached XML, the list is downloaded again. Otherwise it is rebuilt from the
			// cached XML with no network call.
			reLoadBelowPOIList(bv);
		} else {
			// 解析下载XML
			try {
				// Parse errors here are swallowed, and the list is built from whatever the
				// repository already holds.
				mid_.poiRepo_.parsePOIs(mid_.poiRepo_.channel_,
						mid_.poiRepo_.poiXML_);
			} catch (Exception ex) {
			}
			// 生成POI列表
			mid_.getCurrentPoiSelection(false, bv).populate(mid_.poiRepo_);
			// Restores the highlighted row to the index the given POI was shown at.
			mid_.getCurrentPoiSelection(false, bv).setCurrentDisplayIndex(
					displayPOI.getDisplayIndex());
			BOCDetailView bocDetailView = mid_.getBOCDetailView(bv);
			bocDetailView.setShowDetail(null);
			LPUtils.addManagerAndSetTop(bocDetailView);
		}

	}

	/**
	 * Same flow as updateBelowPOIList, except that poiXML_ is left as is and the given view is
	 * used instead of activity_.
	 */
	private void reLoadBelowPOIList(final BaseView bv) {
		// 重新刷新下方的POI列表
		mid_.waitDialog_.addFgTask(bv, new WaitDialog.Task(
				0) {
			@Override
			public void run(WaitDialog dlg) throws Exception {
				mid_.getCurrentPoiSelection(false, bv).populate(
						mid_.poiRepo_);
				mid_.poiRepo_.doReloadPoisInChannel(mid_.waitDialog_,
						true, this, mid_.topChannelRepo_
								.getCurrentChannel());
			}

			@Override
			public void onSuccess(WaitDialog dlg) {
				BOCDetailView bocDetailView = mid_.getBOCDetailView(bv);
				bocDetailView.setShowDetail(null);
				LPUtils.addManagerAndSetTop(bocDetailView);
				super.onSuccess(dlg);
			}

			@Override
			public void onFailure(WaitDialog dlg) {
				mid_.alert(bv, getErrMsg(), true);
				super.onFailure(dlg);
			}
		}, false);
		mid_.waitDialog_.setText(ConstantRepository.getWaitText(1));
	}

	void resetBelowPOIDetail(POI poi) {

	}

	/**
	 * 初始化一个频道库
	 * @param task
	 *            准备执行的任务
	 * @param channelId
	 *            频道的ID
	 * @throws Exception
	 */
	private ChannelRepository initTopChannelRepository(WaitDialog.Task task,
			String channelId) throws Exception {

		// Callers push their own entry first, so view is that new entry and parentView is the
		// screen it was opened from.
		String[] view = BaseView.mid_.peekDisplayable();
		String[] parentView = BaseView.mid_.peekDisplayable(1);
		// 初始化频道库
		ChannelRepository temp = new ChannelRepository(BaseView.mid_);
		// A parent entry with no channel ID marks entry from the main menu. Its channel is looked
		// up by ID, or else the main repository's current channel is used.
		if ((parentView != null) && (parentView[1] == null)) {
			// 之前视图的ID为空，表明当前视图是从主频道前往下游频道的
			Channel ch = null;
			String chanID = null;
			if (channelId != null) {
				ch = BaseView.mid_.channelRepo_.getChannel(channelId);
			} else {
				ch = BaseView.mid_.channelRepo_.getCurrentChannel();
			}
			if (ch == null) {
				temp = null;
			} else {
				// A plain channel gets a repository holding only itself: reset, index range 0 to
				// 1, add, index, select. A collection instead downloads its child list.
				if (!ch.isCollection_) {
					temp.reset();
					temp.currentCollection_ = temp.defaultCollection_;
					temp.currentCollection_.setChannelIndexRange(0, 1);
					temp.addChannel(ch);
					temp.indexChannels();
					temp.setCurrentChannel(ch);
				} else {
					chanID = ch.id();
					temp.downloadChannelList(task, chanID);
				}
			}
		} else if (view != null) {
			// 如果之前的ID不等于初始化的ID，则使用初始化的ID
			String chanID = view[1];
			// When the requested ID differs from the entry's ID, the requested one wins and also
			// becomes current in the main repository.
			if (!channelId.equals(view[1])) {
				chanID = channelId;
				BaseView.mid_.channelRepo_.setCurrentChannelID(chanID);
			}
			temp.downloadChannelList(task, chanID);
		}
		// If neither branch applies, the fresh repository is returned empty.
		return temp;
	}

	/**
	 * 初始化在频道下的数据内容
	 * @param ch
	 *            Channel:指定初始化的频道信息
	 * @param task
	 *            Task:相应的后台任务
	 * @throws Exception
	 */
	private void initBelowContent(BaseView activity, final Channel ch,
			final WaitDialog.Task task) throws Exception {
		activity_ = activity;
		BOCDetailView bocDetailView = (BOCDetailView) activity;
		// A null channel leaves the view unchanged.
		if (ch != null) {
			bocDetailView.isShowQueryView_ = false;
			// 如果频道下还有频道
			if (ch.isCollection_) {
				// Type 0 shows a sub-channel list filled into belowChannelRepo_, and type 1 shows
				// the channel's POIs.
				bocDetailView.setType(0);
				// 重置频道库中的频道列表
				BaseView.mid_.belowChannelRepo_.downloadChannelList(task, ch.id());
			} else {
				bocDetailView.setType(1);
				// 否则就是频道下的兴趣点
				PoiRepository poiRepo = BaseView.mid_.poiRepo_;
				poiRepo.setActivity(activity);
				// 如果是查询的话
				if (ch.isQueryChannel()) {
					// Query channels download nothing here. The query form is shown, and
					// queryPoisInChannel fetches results later.
					poiRepo.poiXML_ = null;
					poiRepo.channel_ = ch;
					BaseView.mid_.getCurrentPoiSelection(false, activity).populate(
							poiRepo);
					BaseView.mid_.getBOCDetailView(activity).isShowQueryView_ = true;
				} else {
					// 如果不是查询的，则判断是否重复请求，
					if ((poiRepo.channel_ != ch) || (poiRepo.poiXML_ == null)) {
						// 如果频道不同或者未曾下载过
						poiRepo.poiXML_ = null;
						poiRepo.channel_ = ch;
						// 重建下方的兴趣点选择器
						BaseView.mid_.getCurrentPoiSelection(true, activity).populate(
								poiRepo);
						poiRepo.doReloadPoisInChannel(BaseView.mid_.waitDialog_, true,
								task, ch);
					} else {
						// 如果频道相同并且曾经下载过，那么只是解析
						poiRepo.parsePOIs(poiRepo.channel_, poiRepo.poiXML_);
						BaseView.mid_.getCurrentPoiSelection(false, activity).populate(
								poiRepo);
					}
				}
			}
		}
	}

	/**
	 * 处理基于表单提交的行为
	 * @param host
	 *            表单的地址
	 * @param body
	 *            表单发送的数据
	 * @param isNoCancel
	 *            是否不可取消
	 * @param bv
	 *            父视图
	 */
	void sendForm(final String host, final String body,
			final boolean isNoCancel, BaseView bv) {
		// bv must be a BOCDetailView. The parsed reply is pushed onto the action-POI stack, and
		// onSuccess peeks at it without popping.
		final BOCDetailView bocDetailView = (BOCDetailView) bv;

		BaseView.mid_.waitDialog_.addFgTask(bocDetailView,
				new WaitDialog.Task(0) {
					@Override
					public void run(WaitDialog dlg) throws Exception {
						String reply = (String) BaseView.mid_.hm_.sendPostRequest(host,
								body, this, null, null);
						LPUtils.printOutToConsole("###################  sendForm().reply : "
								+ reply);
						// A "pauseBankAlert" reply only sets isSuccess and is not parsed, so no
						// new POI is pushed and onSuccess shows whatever is already on top.
						if (reply.contains("pauseBankAlert")) {
							isSuccess = true;
						} else {
							// 解析
							if (BaseView.mid_.poiRepo_.channel_.isSecure_) {
								reply = BaseView.mid_.DecryptWithSessionKey(reply);
							}
							
							//重置上次输入框内容
							if (reply.contains("手机号码格式不正确")) {
								// For the phone-number format error, the displayed POI is pushed
								// under the parsed reply, so the stack gains two entries.
								BaseView.mid_.poiRepo_.pushActionPoi(bocDetailView.currentDisplayPoi_);
							}
							
							// For this view state, one action POI and one content stack entry are
							// removed before the reply is parsed.
							if(bv.isInCeAirCjrLxrDiv_){
								mid_.poiRepo_.popActionPoi();
								bv.delContentStack();
							}
							if (BaseView.mid_.parser_ == null) {
								// The shared parser is created only once and is reconfigured
								// before each parse through setOnePOIProperty.
								BaseView.mid_.parser_ = new AtomParser(BaseView.mid_);
							}
							BaseView.mid_.parser_.setOnePOIProperty(4,
									bv);
							Xml.parse(reply, BaseView.mid_.parser_);
							POI poi = BaseView.mid_.parser_.getOnePOI();
							BaseView.mid_.poiRepo_.pushActionPoi(poi);
						}
					}

					@Override
					public void onSuccess(WaitDialog dlg) {
						// pop栈顶元素
						bocDetailView.delContentStack();
						bocDetailView.isRunChangeChannel_ = false;
						bocDetailView.showTab_ = false;
						bocDetailView.populate((POI) mid_.poiRepo_
								.peekActionPoi());
						// When the parser recorded a button name, the first LPButton with that
						// attrName_ is pressed once. The static name is then cleared so the press
						// does not repeat on the next load.
						if(AtomParser.VALUE_HIDDENCJRORLXR!=null){
							for(int i = 0; i<bocDetailView.vWidgetArray_.size(); i++){
								Object o = bocDetailView.vWidgetArray_.get(i);
								if(o instanceof LPWrap){

								}else{
									View view = (View)o;
									if (view instanceof LPButton) {
										LPButton button = (LPButton)view;
										if(button.attrName_.equals(AtomParser.VALUE_HIDDENCJRORLXR)){
											button.pointerPressed(bocDetailView);
											break;
										}
									}
								}
							}
							AtomParser.VALUE_HIDDENCJRORLXR = null;
						}
						LPUtils.addManagerAndSetTop(bocDetailView);
						super.onSuccess(dlg);
					}

					@Override
					public void onFailure(WaitDialog dlg) {
						BaseView.mid_.alert(bocDetailView, getErrMsg(),
								17, true);
						super.onFailure(dlg);
					}
				}, false, isNoCancel);
	}

	void queryChannel(String history, BaseView bv) {
		// The query always runs against the POI repository's current channel and starts again from
		// the first page.
		Channel queryCh_ = BaseView.mid_.poiRepo_.channel_;
		queryCh_.resetPaging();
		if (history != null) {
			if (recentQueries_ != null) {
				// Only the first matching history entry is applied. If none matches, the channel's
				// existing query parameters are sent.
				for (int i = 0; i < recentQueries_.length; i++) {
					if (recentQueries_[i].equals(history)) {
						queryCh_.setQueryFromHistory(i);
						break;
					}
				}
			}
			queryPoisInChannel(queryCh_, bv);
		} else {

			BOCDetailView bocDetailView = mid_.getBOCDetailView(bv);
			// A non-null result is a message about a blank required field. It is shown, and no
			// request is made.
			String nameIsBlank = bocDetailView.createQueryString(queryCh_);
			if (nameIsBlank != null) {
				mid_.alert(bv, nameIsBlank, false);
			} else {
				queryCh_.genQueryString();
				queryPoisInChannel(queryCh_, bv);
			}
		}
	}

	void queryPoisInChannel(final Channel ch, final BaseView bv) {
		String qpar = ch.queryString_;
		// A channel that takes parameters but has an empty query string returns without queueing
		// anything.
		if (ch.numParams() > 0 && (qpar == null || qpar.length() == 0)) {

			return;
		}
		ch.index();
		mid_.waitDialog_.addFgTask(bv,
				new WaitDialog.Task(0) {

					@Override
					public void run(WaitDialog dlg) throws Exception {
						mid_.poiRepo_.downloadPois(ch, this);
					}

					@Override
					public void onSuccess(WaitDialog dlg) {
						// Reads the entry below the top of the display stack. A missing entry or a
						// non-numeric view leaves tempview at -1 after the exception is logged.
						String[] view = mid_.peekDisplayable(1);
						int tempview = -1;
						try {
							tempview = Integer.parseInt(view[0]);
						} catch (Exception e) {
							LPUtils.printException(e);
						}
						ch.resetPaging();
						BOCDetailView bocDetailView = mid_.getBOCDetailView(bv);
						bocDetailView.isShowQueryView_ = false;
						// 到地图上查看
						if (!LPUtils.toMapView_ && tempview != 3) {
							String channelDefaultShows_ = mid_.um_.channelDefaultShows_;
							if (channelDefaultShows_.equals("Map First") && tempview == 1) {
								LPUtils.toMapView_ = false;
								mid_.gotoMapView(bv);
							} else {
								bocDetailView.detailType_ = 1;
								bocDetailView.setShowDetail(null);
								LPUtils.addManagerAndSetTop(bocDetailView);
							}
						} else {
							LPUtils.toMapView_ = false;
							mid_.gotoMapView(bv);
						}
						super.onSuccess(dlg); 
					}

					@Override
					public void onFailure(WaitDialog dlg) {
						String str = getErrMsg();
						// The no-content message is alerted with false and other errors with true.
						// getString needs activity_ to be set.
						if (str.trim().equals(
								activity_.getString(R.string.noContent))) {
							mid_.alert(bv, str, false);
						} else {
							mid_.alert(bv, str, true);
						}
						super.onFailure(dlg);
					}

				}, false);
		mid_.waitDialog_.setText(ConstantRepository.getWaitText(1));
	}

	/**
	 * 查看更多内容
	 * @param poi
	 *            POI:当前要显示POI的详细信息
	 * @param bv
	 *            BaseView:当前POI详细信息的控件父视图
	 */
	final void loadContentEntry(final POI poi, final BaseView bv) {
		final BOCDetailView bocDetailView = (BOCDetailView) bv;
		mid_.waitDialog_.addFgTask(bv,
				new WaitDialog.Task(0) {
					// Defaults to page 1 until run records the channel's current page, before the
					// entry download changes the paging.
					int parentPage = 1;
					String reply;

					@Override
					public void run(WaitDialog dlg) throws Exception {
						parentPage = mid_.poiRepo_.channel_.paging_.currentPage_;
						// Appends the page to fetch. Example: downloadPage_ 2 gives entryUrl_ +
						// "&p=2".
						String url = mid_.poiRepo_.entryUrl_
								+ "&p="
								+ mid_.poiRepo_.channel_.paging_.downloadPage_;
						reply = mid_.hm_.sendRequest(url, this);
						if (mid_.poiRepo_.channel_.isSecure_) {
							reply = mid_.DecryptWithSessionKey(reply);
						}
						mid_.poiRepo_.parsePOIs(mid_.poiRepo_.channel_, reply);
					}

					@Override
					public void onSuccess(WaitDialog dlg) {
						// 生成列表视图
						mid_.poiRepo_.showEntryXml_ = reply;
						mid_.poiListSelection_.bv_.currentItem_ = 0;
						mid_.getCurrentPoiSelection(false, bv).populate(
								mid_.poiRepo_);
						// 如果当前没有显示实体页
						if (!bocDetailView.isShowEntry_) {
							// 记录当前的POI以及页号
							mid_.poiRepo_.showEntryParent_ = poi;
							mid_.poiRepo_.showEntryParentPage_ = parentPage;
						}
						// 设置细节类型
						bocDetailView.detailType_ = 1;
						// 设置为实体页
						bocDetailView.isShowEntry_ = true;
						// 显示内容
						bocDetailView.setShowDetail(null);
						// 将频道主视图入栈
						LPUtils.addManagerAndSetTop(bocDetailView);
						super.onSuccess(dlg);
					}

					@Override
					public void onFailure(WaitDialog dlg) {
						mid_.alert(bocDetailView, getErrMsg(),
								17, true);
						super.onFailure(dlg);
					}
				}, false);
		mid_.waitDialog_.setText(ConstantRepository.getWaitText(1));
	}

	final void loadLinkContent(final String url, BaseView bv) {
		// GET variant: the parsed POI is pushed in run and popped in onSuccess, so the action
		// stack ends as it began.
		final BOCDetailView bocDetailView = (BOCDetailView) bv;
		mid_.waitDialog_.addFgTask(bocDetailView,
				new WaitDialog.Task(0) {
					@Override
					public void run(WaitDialog dlg) throws Exception {
						String reply = mid_.hm_.sendRequest(url, this);
						if (mid_.poiRepo_.channel_.isSecure_) {
							reply = mid_.DecryptWithSessionKey(reply);
						}
						if (BaseView.mid_.parser_ == null) {
							BaseView.mid_.parser_ = new AtomParser(BaseView.mid_);
						}
						BaseView.mid_.parser_.setOnePOIProperty(4,
								bv);
						Xml.parse(reply, BaseView.mid_.parser_);
						POI poi = mid_.parser_.getOnePOI();
						mid_.poiRepo_.pushActionPoi(poi);
					}

					@Override
					public void onSuccess(WaitDialog dlg) {
						bocDetailView.delContentStack();
						bocDetailView.populate((POI) mid_.poiRepo_
								.popActionPoi());
						super.onSuccess(dlg);
					}

					@Override
					public void onFailure(WaitDialog dlg) {
						mid_.alert(bocDetailView, getErrMsg(),
								17, true);
						super.onFailure(dlg);
					}
				}, false);
		mid_.waitDialog_.setText(ConstantRepository.getWaitText(2));
	}



	final void loadLinkContent(final String url, final String body, BaseView bv) {
		// POST variant: onSuccess peeks instead of popping, so the loaded POI stays on the action
		// stack as the current page.
		activity_ = bv;
		final BOCDetailView bocDetailView = (BOCDetailView) bv;
		mid_.waitDialog_.addFgTask(bocDetailView,
				new WaitDialog.Task(0) {
					@Override
					public void run(WaitDialog dlg) throws Exception {
						String reply = (String) mid_.hm_.sendPostRequest(url,
								body, this, null, null);
						LPUtils.printOutToConsole("@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@"
								+ reply);
						if (mid_.poiRepo_.channel_.isSecure_) {
							reply = mid_.DecryptWithSessionKey(reply);
						}
						LPUtils.printOutToConsole("###################  loadLinkContent().reply : "
								+ reply);

						// 解析XML
						if (BaseView.mid_.parser_ == null) {
							BaseView.mid_.parser_ = new AtomParser(BaseView.mid_);
						}
						BaseView.mid_.parser_.setOnePOIProperty(4,
								bv);
						Xml.parse(reply, BaseView.mid_.parser_);
						// When the displayed POI's desc_ contains "dycode", the reply is parsed
						// but not pushed, and onSuccess redisplays the existing top POI.
						if(bocDetailView.currentDisplayPoi_.desc_.indexOf("dycode")==-1){
							mid_.poiRepo_.pushActionPoi(BaseView.mid_.parser_.getOnePOI());
						}
					}

					@Override
					public void onSuccess(WaitDialog dlg) {
						bocDetailView.delContentStack();
						bocDetailView.showTab_ = false;
						bocDetailView.populate((POI) mid_.poiRepo_
								.peekActionPoi());
						
						LPUtils.addManagerAndSetTop(bocDetailView);
						// Sets the shared first-request flag again after this load succeeds.
						LPUtils.isFirstRequest = true;
						super.onSuccess(dlg);
					}

					@Override
					public void onFailure(WaitDialog dlg) {
						mid_.alert(bocDetailView, getErrMsg(),
								17, true);
						super.onFailure(dlg);
					}
				}, false);
		mid_.waitDialog_.setText(ConstantRepository.getWaitText(2));
	}
	
	final void loadLinkregister(final String url, final String body,
			BaseView bv) {
		activity_ = bv;
		// bv must be an LPLoginView, or this cast throws before any task is queued.
		final LPLoginView lpLoginView = (LPLoginView) bv;
		mid_.waitDialog_.addFgTask(lpLoginView,
				new WaitDialog.Task(0) {
					@Override
					public void run(WaitDialog dlg) throws Exception {
						String reply = (String) mid_.hm_.sendPostRequest(url,
								body, this, null, null);
						//解密
						if(bv instanceof LPLoginView){
							reply = mid_.DecryptWithSessionKey(reply);
						}else if (mid_.poiRepo_.channel_.isSecure_) {
							reply = mid_.DecryptWithSessionKey(reply);
						}
						LPUtils.printOutToConsole("###################  loadLinkregister() reply received");
						
						//处理细节页
						if(lpLoginView.blackView_ !=1){
							// Unless blackView_ is 1, the displayed login POI is pushed beneath
							// the parsed reply, so the page being left stays on the stack.
							mid_.poiRepo_.pushActionPoi(lpLoginView.currentDisplayPoi_);
						}
						// 解析XML
						if (BaseView.mid_.parser_ == null) {
							BaseView.mid_.parser_ = new AtomParser(BaseView.mid_);
						}
						BaseView.mid_.parser_.setOnePOIProperty(4,
								bv);
						Xml.parse(reply, BaseView.mid_.parser_);
						if(lpLoginView.currentDisplayPoi_.desc_.indexOf("dycode")==-1){
							mid_.poiRepo_.pushActionPoi(BaseView.mid_.parser_.getOnePOI());
						}
						
						
					}

					@Override
					public void onSuccess(WaitDialog dlg) {
						lpLoginView.delContentStack();
						lpLoginView.showTab_ = false;
						lpLoginView.populate((POI) mid_.poiRepo_.peekActionPoi());
						LPUtils.addManagerAndSetTop(lpLoginView);
						super.onSuccess(dlg);
					}

					@Override
					public void onFailure(WaitDialog dlg) {
						mid_.alert(lpLoginView, getErrMsg(),
								17, true);
						super.onFailure(dlg);
					}
				}, false);
		mid_.waitDialog_.setText(ConstantRepository.getWaitText(2));
	}


	/**
	 * 提交表单并用返回内容更新当前视图
	 */
	final void loadLinkContentUpdate(final String url, final String body,
			BaseView bv) {
		// The reply is not shown as a new page. Its POI is popped again in onSuccess and its desc_
		// is applied to the current view.
		activity_ = bv;
		final BOCDetailView bocDetailView = (BOCDetailView) bv;
		mid_.waitDialog_.addFgTask(bocDetailView,
				new WaitDialog.Task(0) {
					@Override
					public void run(WaitDialog dlg) throws Exception {
						String reply = (String) mid_.hm_.sendPostRequest(url,
								body, this, null, null);
						if (mid_.poiRepo_.channel_.isSecure_) {
							reply = mid_.DecryptWithSessionKey(reply);
						}

						// 解析XML
						if (BaseView.mid_.parser_ == null) {
							BaseView.mid_.parser_ = new AtomParser(BaseView.mid_);
						}
						BaseView.mid_.parser_.setOnePOIProperty(4,
								bv);
						Xml.parse(reply, BaseView.mid_.parser_);
						mid_.poiRepo_.pushActionPoi(BaseView.mid_.parser_.getOnePOI());
					}

					@Override
					public void onSuccess(WaitDialog dlg) {
						POI poi = (POI) mid_.poiRepo_.popActionPoi();
						LPUtils.parseUsingkXML(poi.desc_, bocDetailView);

						// Cancels the progress bar directly, because this path does not call
						// addManagerAndSetTop to redraw the view.
						WaitDialog.Task.cancelProgressBar(bv);
						super.onSuccess(dlg);
					}

					@Override
					public void onFailure(WaitDialog dlg) {
						mid_.alert(bocDetailView, getErrMsg(),
								17, true);

						super.onFailure(dlg);
					}
				}, false);
		mid_.waitDialog_.setText(ConstantRepository.getWaitText(2));
	}

	  void switchChannel(final BaseView bv, final String str, final boolean isShortCut, final String url, final String body, final boolean isNoCancel) {
				// Returns without queueing when str or url is null. A null body sends a GET
				// request, and any other body sends a POST.
				if(str==null||url==null) return;
				final BOCDetailView bocDetailView = (BOCDetailView)bv;
				mid_.waitDialog_.addFgTask(bv, new WaitDialog.Task(0){
					@Override
					public void run(WaitDialog dlg) throws Exception {
						String xml;
						if( body == null) {
							xml = mid_.hm_.sendRequest(url, this);
						} else {
							xml = (String) mid_.hm_.sendPostRequest(url, body, this, null,null);
						}
						// The reply is always decrypted with the session key, whatever the
						// channel's isSecure_ says.
						xml = mid_.DecryptWithSessionKey(xml); 
						// 解析XML
						if (BaseView.mid_.parser_ == null) {
							BaseView.mid_.parser_ = new AtomParser(BaseView.mid_);
						}
						BaseView.mid_.parser_.setOnePOIProperty(4,bv);
						Xml.parse(xml, BaseView.mid_.parser_);
						mid_.poiRepo_.pushActionPoi(mid_.parser_.getOnePOI());
					}
					@Override
					public void onSuccess(WaitDialog dlg) {
						bocDetailView.delContentStack();
						// Pops the POI pushed in run, so the action stack ends as it began.
						bocDetailView.populate((POI) mid_.poiRepo_.popActionPoi());
						LPUtils.addManagerAndSetTop(bocDetailView);
						super.onSuccess(dlg);
					}
					@Override
					public void onFailure(WaitDialog dlg) {
						mid_.alert(bv, getErrMsg(), 17, true);
						super.onFailure(dlg);
					}
				}, false, isNoCancel);
				mid_.waitDialog_.setText(ConstantRepository.getWaitText(1));
			
		}

	private boolean switchToChTab(String str, boolean isShortCut,
			WaitDialog.Task task) throws Exception {
		return false;
	}

	boolean isComeFromMap() {
		return isComeFromMap_;
	}

	void setComeFromMap(boolean bool) {
		isComeFromMap_ = bool;
	}

	boolean isCurrentQueryChannel() {
		boolean isQueryChannel = false;
		try {
			// Any exception, for example from a missing repository or channel, makes this report
			// false.
			if (mid_.topChannelRepo_.getCurrentChannel().isQueryChannel()) {
				isQueryChannel = true;
			}
		} catch (Exception e) {
		}
		return isQueryChannel;
	}

	/**
	 * 回填缓冲功能
	 * @param bv
	 *            父对象
	 */
	void backfill(BaseView bv) {
		// Refills the visible text fields from the input cached for the current top channel. A
		// missing or malformed record leaves the fields as they are.
		try {
			Hashtable ht = getInputRecord(bv, BaseView.mid_.topChannelRepo_
					.getCurrentChannelID());
			if (ht != null) {
				int size = bv.tabBar_.getContentChildCount();
				for (int i = 0; i < size; i++) {
					try {
						View view = bv.tabBar_.getContentChild(i);
						if (view instanceof LPTextField) {
							LPTextField lptf = (LPTextField) view;
							// Values are matched by attrName_, so a field with no saved value
							// receives null. One field's failure is logged and does not stop the
							// others.
							lptf.setText((String) ht.get(lptf.attrName_));
						}
					} catch (Exception ex) {
						LPUtils.printException(ex);
					}
				}
			}
		} catch (Exception ex) {
			LPUtils.printException(ex);
		}
	}

	/**
	 * 缓冲输入内容
	 * @param bv
	 *            父对象
	 */
	void saveInput(BaseView bv) {
		ArrayList<View> cmps = new ArrayList<View>();
		// Collects components recursively, so text fields nested inside layouts are saved too.
		BaseView.traversingComponents(bv.tabBar_.getContentLayout(), cmps);
		StringBuffer sb = new StringBuffer();
		for (Iterator it = cmps.iterator(); it.hasNext();) {
			View vElement = (View) it.next();
			try {
				if (vElement instanceof LPTextField) {
					LPTextField lptf = (LPTextField) vElement;
					// Builds ",name,value" per field, and the leading comma is cut below. Example:
					// a="1", b="2" gives "a,1,b,2". Values are not escaped, so a comma inside one
					// changes how the pairs are read back.
					sb.append("," + lptf.attrName_ + "," + lptf.getText());
				}
			} catch (Exception e) {
				LPUtils.printException(e);
			}
		}
		try {
			// With no text fields the buffer is empty and substring(1) throws. That exception is
			// logged and nothing is stored.
			saveInputRecord(bv, BaseView.mid_.topChannelRepo_.getCurrentChannelID(), sb
					.toString().substring(1));
		} catch (Exception e) {
			LPUtils.printException(e);
		}
	}

	/**
	 * 获得缓冲的Hashtable
	 * @return 缓冲的Hashtable
	 */
	private Hashtable getInputRecord(BaseView bv, String channelID)
			throws Exception {
		// 生成输入数据库对象
		InputDB inputDB = new InputDB(bv, inputDB_);
		// 获得输入数据库的记录
		String record = inputDB.getRecord(channelID);
		// 将记录导入到Hashtable里
		Hashtable ht = getHashtable(record);
		// The record is keyed by channel ID, and null comes back when getHashtable cannot build
		// pairs.
		return ht;
	}

	/**
	 * 存储输入记录
	 * @param bv
	 *            存储所用的视图
	 * @param channelID
	 *            频道ID
	 * @param record
	 *            要存储的记录
	 */
	private void saveInputRecord(BaseView bv, String channelID, String record)
			throws Exception {
		// 生成输入数据库对象
		InputDB inputDB = new InputDB(bv, inputDB_);
		// 将记录以频道ID为关键字存入输入数据库
		inputDB.restoreRecord(channelID, record);
	}

	/**
	 * 从记录转换为Hashtable
	 * @param record
	 *            记录
	 * @return 将记录解析出来的Hashtable
	 */
	private Hashtable getHashtable(String record) throws Exception {
		// Returns null for a null record, an empty split or an odd token count. An even count
		// becomes name/value pairs.
		Hashtable ht = null;
		if (record != null) {
			String[] strArr = LPUtils.string2Array(record, ",");
			if (strArr.length == 0) {
				return ht;
			}
			// length为偶数
			if (strArr.length % 2 == 0) {
				ht = new Hashtable();
				for (int i = 0; i < strArr.length; i++) {
					// The ++i together with the loop step advances by two, so "a,1,b,2" gives
					// {a=1, b=2}. A repeated name keeps its last value.
					ht.put(strArr[i], strArr[++i]);
				}
			}
		}
		return ht;
	}

	/**
	 * 从mainview进入AccountList
	 */
	void gotoAccountListFromMainview(final String channelID,
			final BaseView bv, final int viewId, final String mainChannelId,
			final String mainChannelTitle) {
		mid_.waitDialog_.addFgTask(bv,
				new WaitDialog.Task(0) {
					Channel ch;
					String reply;
					boolean hasTopChannelRepo_=false;
					@Override
					public void run(WaitDialog dlg) throws Exception {
						ch = mid_.channelRepo_.getCurrentChannel();
						// Posts the main channel's ID, AES-encrypted with the client key and IV,
						// to the run-app address. The reply is decrypted with the session key.
						String url = ConfigManager.SERVER_URI
								+ ConfigManager.RUNAPP_URI;

						StringBuffer body = new StringBuffer();
						body.append("id=" + ch.id());

						reply = (String) mid_.hm_.sendPostRequest(url,
								AESCipher.encrypt(body.toString(),
										AESCipher.clientKey_,
										AESCipher.clientIv_), this, null, null);
						LPUtils.printOutToConsole("reply ==== " + reply);

						reply = mid_.DecryptWithSessionKey(reply);
						
						hasTopChannelRepo_=parserSpecialPoi(ch, reply, bv);
					}

					@Override
					public void onSuccess(WaitDialog dlg) {
						mid_.pushDisplayable(viewId, mainChannelId,
								mainChannelTitle);
						mid_.isInAccountList_ = true;
						// hasTopChannelRepo_ is passed on to gotoBOCDetailView, so whether an
						// account channel list was built changes how the detail view opens.
						mid_.gotoBOCDetailView(bv, false, hasTopChannelRepo_, true, false,
								2, true);
						// When account channels were loaded, the account-list mode ends and the
						// current channel's content is loaded at once on the current view.
						if (hasTopChannelRepo_)
						{
							mid_.isInAccountList_ = false;
							changeChannel(ConfigManager.currentView_, mid_.topChannelRepo_.getCurrentChannelIndex());
								
						}
						super.onSuccess(dlg);
					}

					@Override
					public void onFailure(WaitDialog dlg) {
						// 进入二级页失败，那么应该返回当初的页面
						mid_.removeDisplayable();
						mid_.pushDisplayable(16, null, BOCConstant.MAIN_TITLE);
						mid_.alert(bv, getErrMsg(), true);
						super.onFailure(dlg);
					}
				}, false);
		mid_.waitDialog_.setText(ConstantRepository.getWaitText(1));
	}

	/**
	 * 在AccountList中发送表单
	 * 
	 * @param bv
	 * @param host
	 * @param body
	 * @param isNoCancel
	 */
	void sendAccountListForm(final BaseView bv, final String host,
			final String body, final boolean isNoCancel) {
		// Unlike sendForm, decryption here follows the channel's isSecure_, and the reply decides
		// whether account channels replace the top repository.
		final BOCDetailView bocDetailView = mid_.getBOCDetailView(bv);
		mid_.waitDialog_.addFgTask(bv,
				new WaitDialog.Task(0) {
					boolean hasTopChannelRepo_=false;
					@Override
					public void run(WaitDialog dlg) throws Exception {
						String reply = (String) mid_.hm_.sendPostRequest(host,
								body, this, null, null);
						if (mid_.poiRepo_.channel_.isSecure_) {
							reply = mid_.DecryptWithSessionKey(reply);
						}
						LPUtils.printOutToConsole("###################  sendForm().reply : "
								+ reply);

						// 解析XML
						Channel ch=mid_.channelRepo_.getCurrentChannel();
						hasTopChannelRepo_=parserSpecialPoi(ch, reply, bocDetailView);
						
					}

					@Override
					public void onSuccess(WaitDialog dlg) {
						// When account channels exist, the view switches to the downstream channel
						// with different arguments. Otherwise it stays in account-list mode.
						bocDetailView.isAddChannelHistory_=true;
						if (hasTopChannelRepo_){
							//切到下游频道
							mid_.isInAccountList_ = false;
							mid_.gotoBOCDetailView(bv, false, true, true, true, 0,
									false);
						}else{
							//不切到下游频道
							mid_.gotoBOCDetailView(bv, false, hasTopChannelRepo_, true, false,
									2, false);
						}
						super.onSuccess(dlg);
					}

					@Override
					public void onFailure(WaitDialog dlg) {
						mid_.alert(bv, getErrMsg(), 17,
								true);
						super.onFailure(dlg);
					}
				}, false, isNoCancel);
		mid_.waitDialog_.setText(ConstantRepository.getWaitText(2));
	}

	/**
	 * 将特殊的POI添加入accountChannelRepo
	 * @param ch
	 * @param reply
	 * @param dview
	 */
	private boolean parserSpecialPoi(Channel ch, String reply, BaseView dview) throws Exception {
		// The reply must parse into exactly one POI, or an exception with the card-list error text
		// makes the task fail. This message is read through activity_.
		Vector poilist = new Vector();
		boolean hasTopChannelRepo=false;
		if (BaseView.mid_.parser_ == null) {
			BaseView.mid_.parser_ = new AtomParser(BaseView.mid_);
		}
		BaseView.mid_.parser_.setPOIProperty(5, poilist, ch);
		Xml.parse(reply, BaseView.mid_.parser_);
		if (poilist.size() != 1) {
			throw new Exception(activity_.getString(R.string.cardListError));
		}
		
		//解析usingkxml
		POI poi = (POI) poilist.elementAt(0);
		// Applies the POI's desc_ to dview. accountChannelRepo_ is checked only after this step.
		LPUtils.parseUsingkXML(poi.desc_, dview);
		
		// 将accountChannelRepo转换为topChannelRepo_
		if (mid_.accountChannelRepo_.getSize() > 0)
		{
			hasTopChannelRepo=true;
			// The account repository becomes the top repository itself, not a copy, and its first
			// channel is selected.
			mid_.topChannelRepo_ = mid_.accountChannelRepo_;
			mid_.topChannelRepo_.indexChannels();
			mid_.topChannelRepo_.setCurrentChannelID(0);
		}
		else
		{
			// Without account channels, the channel is marked secure so later replies in it are
			// decrypted. The POI is pushed and the list is rebuilt.
			mid_.poiRepo_.channel_=ch;
			ch.isSecure_=true;
			mid_.poiRepo_.pushActionPoi(poi);
			mid_.getCurrentPoiSelection(false, ConfigManager.currentView_)
			.populate(mid_.poiRepo_);
		}
		
		return hasTopChannelRepo;
	}
}

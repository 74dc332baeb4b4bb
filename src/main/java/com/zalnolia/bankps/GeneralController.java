/*
 * Turns taps on form buttons and table rows into app actions such as exiting, drawing or adding
 * picks, deleting rows, picking a contact, sending an SMS, posting a form or following a link. A
 * button that carries a latitude opens a map. Otherwise its name, then its type and action, choose
 * the branch; plain buttons go through disposeNormalButton. An "add" button opens a secondary
 * layout whose parentTable_ records the table it came from, and a later "confirm" in that layout
 * uses it in switchScreen to rebuild that table from the chosen rows. Screen changes go through
 * jumpToView, which swaps the middle panel and refreshes.
 */
package com.zalnolia.bankps;

import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.telephony.gsm.SmsManager;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TreeSet;
import java.util.Vector;

/**
 * Stateless dispatcher: every member is static and all UI state lives in the BaseView passed in
 * and the static fields of other classes.
 */
public class GeneralController {
	/**
	 * Request code passed with the contact-picker intent, so the activity's result callback can
	 * tell this result apart from others.
	 */
	public static final int REQUEST_CONTACT = 100;
	/**
	 * Handles a tap on an LPButton; every return path in this method returns true.
	 */
	public static boolean disposeButtonEvent(View component, BaseView bv) {
		LPButton lpbtn = (LPButton) component;
		String name = lpbtn.attrName_;
		String latitude = lpbtn.latitude_;
		// A non-empty latitude takes priority over the button's name and type: the map view opens
		// and no other branch runs.
		if (latitude != null && latitude.length() > 0) {
			String longitude = lpbtn.longitude_;
			String title = lpbtn.title_;
			Intent intent = new Intent(bv, LPMapView.class);
			intent.putExtra("latitude", latitude);
			intent.putExtra("longitude", longitude);
			intent.putExtra("title", title);
			bv.startActivity(intent);
		} else {
			if(name != null){
			// The name checks are case-insensitive; a name matching none of them falls through to
			// the buttonType_ handling below.
			if (name.equalsIgnoreCase("ewp_close_app")) {
				LPUtils.exitSystem(bv);
				return true;
			} else if (name.equalsIgnoreCase("ewp_app_rdm_lty")) {
				// 如果是传奇彩票的摇奖按钮
				int sizeMid = bv.tabBar_.getContentChildCount();
				// Each lottery branch walks the same tree: content children of the tab bar, then
				// the rows of each LPFormLayout, then only the first child of each LPRowPanel.
				for (int i = 0; i < sizeMid; i++) {
					View view = (View) bv.tabBar_.getContentChild(i);
					if (view instanceof LPFormLayout) {
						LPFormLayout fl = (LPFormLayout) view;
						int sizeLPForm = fl.getChildCount();
						for (int n = 0; n < sizeLPForm; n++) {
							view = (View) fl.getChildAt(n);
							if (view instanceof LPRowPanel) {
								LPRowPanel lprow = (LPRowPanel) view;
								if (lprow.getChildAt(0) != null) {
									view = (View) lprow.getChildAt(0);
									if (view instanceof LPLottery) {
										((LPLottery) view).RandomBall();	// 随机选号
										bv.tabBar_.invalidate();
									}
								}
							}
						}
					}
				}
				// Returns before the type handling, so a form is never posted for this button.
				return true;
			} else if (name.equalsIgnoreCase("ewp_app_add_lty")) {
				// 如果是传奇彩票的追加按钮
				Vector<LPLottery> vecLottery = new Vector<LPLottery>();
				// Collects every LPLottery seen so that all of them can be reset after a
				// successful add.
				int sizeMid = bv.tabBar_.getContentChildCount();
				for (int i = 0; i < sizeMid; i++) {
					View view = (View) bv.tabBar_.getContentChild(i);
					if (view instanceof LPFormLayout) {
						LPFormLayout fl = (LPFormLayout) view;
						int sizeLPForm = fl.getChildCount();
						// The buffer and the validation flag start fresh for each form layout, so
						// pick groups from different forms never mix.
						StringBuffer buffer = new StringBuffer();
						boolean validation = true;
						for (int n = 0; n < sizeLPForm; n++) {
							view = (View) fl.getChildAt(n);
							if (view instanceof LPRowPanel) {
								LPRowPanel lprow = (LPRowPanel) view;
								if (lprow.getChildAt(0) != null) {
									view = (View) lprow.getChildAt(0);
									if (view instanceof LPLotteryList) {
										// 传奇彩票，只对被选中的投注列表执行追加动作
										if (view.isShown()) {
											// Rows are read in order, so only LPLottery rows that
											// come before this list count toward the buffer and
											// the validation flag.
											if (! validation) {
												BaseView.mid_.alert(bv, "请检查已选中彩球的数量", false);
											} else {
												LPLotteryList lottery = (LPLotteryList) view;
												LPLotteryList.LotteryItem item = lottery.new LotteryItem();
												String itemValue = buffer.toString();
												// Drops the last character, the delimiter after the
												// final group; for example two groups "01 02" and
												// "03" with no delimiter set give "01 02#03#" and
												// then "01 02#03".
												itemValue = itemValue.substring(0, itemValue.length() - 1);
												item.setItemValue(itemValue);
												// The pick groups are reset only when addLotteryItem
												// reports success, so a failed add leaves the picks
												// on screen.
												if (((LPLotteryList) view).addLotteryItem(item)) {
													// 如果“追加”成功，需要将所有传奇彩票的状态恢复到默认值
													for(int o=0; o<vecLottery.size();o++){
														vecLottery.elementAt(o).resetAllBallState();
													}
													bv.tabBar_.invalidate();
												}
											}
										}
									} else if (view instanceof LPLottery) {
										// An LPLottery that fails validate() is still added to the
										// buffer, but it blocks any list that follows from adding
										// an item.
										vecLottery.add((LPLottery) view);
										if (! ((LPLottery) view).validate())
											validation = false;
										// Each group's text is followed by its own delimiter, or
										// "#" when it has none.
										buffer.append(((LPLottery) view).getContentText());
										if (((LPLottery) view).getDelimiter() != null)
											buffer.append(((LPLottery) view).getDelimiter());
										else
											buffer.append("#");
									}
								}
							}
						}
					}
				}
				// Clearing drops the references gathered during this tap.
				vecLottery.clear();
				return true;
			} else if (name.equalsIgnoreCase("ewp_app_del_lty")) {
				// 如果是传奇彩票的删除所选按钮
				int sizeMid = bv.tabBar_.getContentChildCount();
				for (int i = 0; i < sizeMid; i++) {
					View view = (View) bv.tabBar_.getContentChild(i);
					if (view instanceof LPFormLayout) {
						LPFormLayout fl = (LPFormLayout) view;
						int sizeLPForm = fl.getChildCount();
						for (int n = 0; n < sizeLPForm; n++) {
							view = (View) fl.getChildAt(n);
							if (view instanceof LPRowPanel) {
								LPRowPanel lprow = (LPRowPanel) view;
								if (lprow.getChildAt(0) != null) {
									view = (View) lprow.getChildAt(0);
									if (view instanceof LPLotteryList) {
										((LPLotteryList) view).delSelectedItem();
										bv.tabBar_.invalidate();
									}
								}
							}
						}
					}
				}
				return true;
			} else if (name.equalsIgnoreCase("guide")) {
				// No return follows this branch, so after the picker starts the code continues
				// into the buttonType_ checks.
				Intent intent = new Intent();  
                intent.setAction(Intent.ACTION_PICK);  
                intent.setType("vnd.android.cursor.item/phone");  
                intent.setData(android.provider.ContactsContract.Contacts.CONTENT_URI);  
                // The pick comes back to ConfigManager.currentView_ and not to bv, tagged with
                // REQUEST_CONTACT.
                ConfigManager.currentView_.startActivityForResult(intent, REQUEST_CONTACT);  
			} else if (name.equalsIgnoreCase("ewp_app_clear_seat")) {
				// 如果是电影票的选座删除按钮
				int sizeMid = bv.tabBar_.getContentChildCount();
				for (int i = 0; i < sizeMid; i++) {
					View view = (View) bv.tabBar_.getContentChild(i);
					if (view instanceof LPFormLayout) {
						LPFormLayout fl = (LPFormLayout) view;
						int sizeLPForm = fl.getChildCount();
						for (int n = 0; n < sizeLPForm; n++) {
							view = (View) fl.getChildAt(n);
							if (view instanceof LPRowPanel) {
								LPRowPanel lprow = (LPRowPanel) view;
								if (lprow.getChildAt(0) != null) {
									view = (View) lprow.getChildAt(0);
									if (view instanceof LPMovieTicket) {
										((LPMovieTicket) view).delAllItem();
										bv.tabBar_.invalidate();
									}
								}
							}
						}
					}
				}
				return true;
			}
			}
			// Reached by any button that passed the name checks without returning, including the
			// "guide" branch.
			if (lpbtn.buttonType_.equalsIgnoreCase("button")) {
				try {
					
					// This button posts its form directly, even though its type is "button".
					if (lpbtn.attrName_ != null && lpbtn.attrName_.equals("ewp_relogin")) {
						FormAction faction = bv.getFormByComponent(component);
						if (faction != null)
							faction.PostForm((LPButton) component, bv);
					}else if(lpbtn.href＿.indexOf("dycode:")!=-1){
						if(bv instanceof LPLoginView){
							FormAction.isdycode_=true;
							BOCDetailView bcd = new BOCDetailView();
							bcd.dealWithLink(lpbtn.href＿, bv);	
						}else if(bv instanceof BOCDetailView){
							bv.dealWithLink(lpbtn.href＿, bv);
						}						
					}else{
						// 如果是某一个按钮需要进行敏感的系统规则检验，可在本域中进行判断
						disposeNormalButton(bv, lpbtn);
					}
				} catch (Exception e) {
					LPUtils.printException(e);
				}
			} else {
				FormAction faction = bv.getFormByComponent(component);		
				if (lpbtn.buttonType_.equalsIgnoreCase("submit")) {	
					// The login button only sets flags here and then falls through to PostForm
					// below.
					if(lpbtn.attrValue_.equalsIgnoreCase("登      录")){
						FormAction.isloginButton=true;
						LPUtils.isOnceLogin=true;
					}else if(lpbtn.attrValue_.equalsIgnoreCase("发送")){			
						String action = faction.action_;
						String smsNo = action.substring(6,11);
						String smsContent = action.substring(12,16);
						String tel = null;
						Vector<Component> itemV_=faction.itemV_;
						for(int i=0;i<itemV_.size();i++){
							Component comp = itemV_.elementAt(i);
							if(comp instanceof LPTextField){
								LPTextField textField = (LPTextField)comp;
								if(textField.attrName_!=null&&textField.attrName_.equals("zhhsw")){
									tel = textField.getContentText();
								}
							}
						}
						if(tel!=null){
							if(!tel.equals("")){
								// Only a four-character entry is accepted; it is appended as "+"
								// and the entry, so a body "ABCD" with entry "1234" becomes
								// "ABCD+1234".
								if(tel.length()==4){
									smsContent = smsContent+"+"+tel;
									PendingIntent  sentIntent = null;
									SmsManager smsManager = SmsManager.getDefault(); 
									// Wraps an empty intent, so sending has no visible follow-up
									// beyond this broadcast.
									sentIntent = PendingIntent.getBroadcast(ConfigManager.currentView_, 0, new Intent(), 0);
					        //检测SIM卡状态
							TelephonyManager telMgr = (TelephonyManager)ConfigManager.currentView_.getSystemService(Context.TELEPHONY_SERVICE);  
				            int simState = telMgr.getSimState();  
				            // Stops before any send when no SIM is present, with an alert.
				            if(simState == TelephonyManager.SIM_STATE_ABSENT){
				            	BaseView.mid_.alert(bv, "该设备未安装SIM卡。", true);
				            	return true;
				            }
				            //检测短信长度 
							 if(smsContent.length()>70){ 
								 // Messages longer than 70 characters are split into parts and
								 // each part is sent on its own; the success alert is shown after
								 // each part.
								 List<String> msgList = smsManager.divideMessage(smsContent); 
								 
								 for(String msg : msgList){ 
									 smsManager.sendTextMessage(smsNo, null, msg, sentIntent, null); 
									 BaseView.mid_.alert(bv, "短信发送成功，请及时查收短信。", true);
								 } 
								
							 }else{ 
								 smsManager.sendTextMessage(smsNo, null, smsContent, sentIntent, null); 
								 BaseView.mid_.alert(bv, "短信发送成功，请及时查收短信。", true);
							 }	
									// Each branch of the send flow returns early, so the form is
									// never posted to the server.
									return true;
								}else{
					            	BaseView.mid_.alert(bv, "您输入的格式不对，请重新输入。", true);
									return true;									
								}
							}else{
				            	BaseView.mid_.alert(bv, "账号后四位不能为空，请重新输入。", true);
								return true;								
							}
						}else{
						// Without a matching text field, the fixed body from action_ is sent as it
						// is, with the same SIM and length checks.
						PendingIntent  sentIntent = null;
						SmsManager smsManager = SmsManager.getDefault(); 
						sentIntent = PendingIntent.getBroadcast(ConfigManager.currentView_, 0, new Intent(), 0);
		        //检测SIM卡状态
				TelephonyManager telMgr = (TelephonyManager)ConfigManager.currentView_.getSystemService(Context.TELEPHONY_SERVICE);  
	            int simState = telMgr.getSimState();  
	            if(simState == TelephonyManager.SIM_STATE_ABSENT){
	            	BaseView.mid_.alert(bv, "该设备未安装SIM卡。", true);
	            	return true;
	            }
	            //检测短信长度 
				 if(smsContent.length()>70){ 
					 List<String> msgList = smsManager.divideMessage(smsContent); 
					 
					 for(String msg : msgList){ 
						 smsManager.sendTextMessage(smsNo, null, msg, sentIntent, null); 
						 BaseView.mid_.alert(bv, "短信发送成功，请及时查收短信。", true);
					 } 					
				 }else{ 
					 smsManager.sendTextMessage(smsNo, null, smsContent, sentIntent, null); 
					 BaseView.mid_.alert(bv, "短信发送成功，请及时查收短信。", true);
				 }
						return true;
					}
					 	 				
				}
				}
				// A submit button with no form found does nothing more.
				if (faction != null)
					faction.PostForm((LPButton) component, bv);
			}
		}
		// Also reached after the map opens and after any unhandled button type.
		return true;
	}
	
	/**
	 * Handles a plain button by its buttonAction_; with no action it follows accessory_ as a local
	 * layout or as a link.
	 */
	protected static void disposeNormalButton(BaseView bv, LPButton lpbtn) throws Exception {
		
		if(bv == null || lpbtn == null)
			return;

		// Builds a local layout from accessory_; a null result means the accessory names no local
		// layout.
		LPTabBar.ContentLayout layout = bv.createLocalLayout(lpbtn.accessory_, bv);
			
		// 暂时获得此按钮所在的Table组件对象
		if(layout != null){
			// Records the table from the button's block on the new layout, so a later confirm or
			// delete can find it through parentTable_.
			LPTable table = BaseView.searchTableInSameDiv(lpbtn);   // 找到包含本Button所在的Table对象
			layout.parentTable_ = table;
		}

		// With no action, a local layout is shown with the current one kept for return; any other
		// accessory is handled as a link.
		if(lpbtn.buttonAction_ == null){
			if(lpbtn.accessory_ != null){
				
				if(layout != null){
					jumpToView(bv, layout, true);
					bv.isInCeAirCjrLxrDiv_ = true;
				}else{
					LPUtils.printOutToConsole("lpbtn.accessory_ == " + lpbtn.accessory_);
					bv.dealWithLink(lpbtn.accessory_, bv);
				}
			}
		}else if(lpbtn.buttonAction_.equalsIgnoreCase("add")){		// 对于此Div中的Table进行添加过程，分为在List表格中或CUSV窗口中
			disposeBtnActAdd(bv, lpbtn.accessory_, layout);
		}else if(lpbtn.buttonAction_.equalsIgnoreCase("del")){		// 从此界面中删除某一条纪录
			disposeBtnActDel(bv, lpbtn);
		}else if(lpbtn.buttonAction_.equalsIgnoreCase("confirm")){		// 对CUSV移动列表的确认动作
			switchScreen(bv, lpbtn);
		}else if (lpbtn.buttonAction_.equalsIgnoreCase("update")) {  //用于刷新页面中的table
			updateTable(bv, lpbtn);
		}
	}
	
	
	// 对创建一个cusv界面，在此对cusv界面进行超链操作
	private static void disposeBtnActAdd(BaseView bv, String accessory, LPTabBar.ContentLayout layout){
		// A null layout is passed straight on to jumpToView, which hands it to resetMiddlePanel.
		if(bv == null || accessory == null)
			return;
		
		if(accessory.startsWith("cusv_add://")){
			jumpToView(bv, layout, true);
		}
	}
	
	// 删除本Div的Table中选中的行，并从表单的隐藏串中去掉它们的name=value
	private static void disposeBtnActDel(BaseView bv, LPButton lpbtn){
		// Deletes the checked rows of the table in the button's block, and takes each row's
		// name=value pair out of the form's hidden string.
		LPTable table = BaseView.searchTableInSameDiv(lpbtn);
		View currentView = bv.tabBar_.getContentLayout();
		if(table == null || !(currentView instanceof LPTabBar.ContentLayout))
			return;
		// The form is looked up through the current layout's parentTable_, so nothing is removed
		// from the hidden string unless that table belongs to a form.
		FormAction fa = bv.getFormByComponent(((LPTabBar.ContentLayout)currentView).parentTable_);
		TreeSet<Integer> rows = new TreeSet<Integer>();
		for(Component c : table.getAllViews()){
			if(c instanceof LPCheckBox && ((LPCheckBox)c).isChecked()){
				LPCheckBox lpcb = (LPCheckBox)c;
				rows.add(LPTable.findCell(lpcb).r);
				// Adding "&" in front lets the first pair match too; "a=1&b=2&" with b=2 removed
				// becomes "&a=1&", then "a=1&".
				if(fa != null && fa.hidden_ != null)
					fa.hidden_ = ("&" + fa.hidden_).replace("&" + lpcb.attrName_ + "=" + lpcb.attrValue_ + "&", "&").substring(1);
			}
		}
		// The rows below a removed one move up, and each row keeps its own accessory.
		for(int i = table.cells_.size() - 1; i >= 0; i--){
			LPTable.Cell cell = table.cells_.elementAt(i);
			// Cells in deleted rows go, and the others move up by the number of deleted rows above
			// them: with rows {1,3} removed, a cell in row 4 goes to row 2.
			if(rows.contains(cell.r))
				table.cells_.remove(i);
			else
				cell.r -= rows.headSet(cell.r).size();
		}
		// Removes accessories from the highest index down, so earlier removals do not shift the
		// indices still to be removed.
		for(int r : rows.descendingSet())
			table.accessory_.remove(r);
		// Rebuilds the table layout after the cells have been renumbered.
		table.mould();
	}
	
	
	// 在页面中的Table组件中，选中checkbox，以在某些操作时使用
	private static void switchScreen(BaseView bv, Component cmp) throws Exception{
		// Confirms a choice made on a pushed layout: copies the chosen rows into a new table that
		// replaces parentTable_ on the page being returned to.
		if(cmp == null || bv == null)
			return;
			
		// The page to return to is popped first; if the user must pick again it is pushed back
		// below.
		View backView = bv.popContentStack();
		if(backView == null)
			return;
			
		View currentView = bv.tabBar_.getContentLayout();
		if(currentView == null || ! (currentView instanceof LPTabBar.ContentLayout))
			return;
		// parentTable_ was set by disposeNormalButton when this layout was created.
		LPTable parentTable = ((LPTabBar.ContentLayout)currentView).parentTable_;
			
		// The first cell of the old table is the template for every new cell.
		LPTable.Cell oldCell = (LPTable.Cell)parentTable.cells_.elementAt(0);
		ArrayList<LPTable.Cell> neoCells = new ArrayList<LPTable.Cell>();
			
		LPTable currentTable = LPTable.findTable(cmp.getLPView());
		ArrayList<Component> views;
		boolean isCheckOne;
		// When the button sits inside a table row, only that row's components count, and they
		// count whether checked or not; otherwise every checked box in the block counts.
		if(currentTable != null){
			isCheckOne = true;
		}else{
			isCheckOne = false;
			currentTable = BaseView.searchTableInSameDiv(cmp.getLPView());
		}
			
		if(isCheckOne){
			views = LPTable.findSameRowComponents(currentTable, cmp);
		}else{
			views = currentTable.getAllViews();
		}

		int row = 0;
		String hiddenValue = "";
		for(int i=0;i<views.size();i++){
				
			Component c = (Component)views.get(i);
			if(c == null)
				continue;
				
			String  backValue = null;
			LPTable.Cell cell = null;
				
			if(c instanceof LPCheckBox){
				LPCheckBox lpcb = (LPCheckBox)c;
				if(lpcb.backValue_ == null)
					continue;

				// Boxes without a backValue_ are always skipped; each chosen box becomes one new
				// row, counted from 0.
				if(isCheckOne || lpcb.isChecked() ){
					backValue = lpcb.backValue_;
					cell = LPTable.createCell(backValue, oldCell, bv, row, 0);
					if(cell != null){
						neoCells.add(cell);
						row++;
						// Builds name=value& pairs for the chosen rows, merged into the form's
						// hidden string below.
						hiddenValue = hiddenValue.concat(lpcb.attrName_).concat("=").concat(lpcb.attrValue_).concat("&");
					}
				}else{
					continue;
				}
			}else if(c instanceof LPRadio){
				LPRadio lpcb = (LPRadio)c;
				if(lpcb.backValue_ == null)
					continue;

				if(isCheckOne || lpcb.isChecked() ){
					backValue = lpcb.backValue_;
					cell = LPTable.createCell(backValue, oldCell, bv, row, 0);
					if(cell != null){
						neoCells.add(cell);
						row++;
						hiddenValue = hiddenValue.concat(lpcb.attrName_).concat("=").concat(lpcb.attrValue_).concat("&");
					}
				}else{
					continue;
				}
			}
		}
			
			
		FormAction fa = bv.getFormByComponent(parentTable);
		// The hidden string is updated before the empty check, so it changes even when no row was
		// chosen.
		fa.hidden_ = LPUtils.replaceString(fa.hidden_, hiddenValue);
			
		// With no rows chosen, an alert asks for a selection and the popped page is pushed back,
		// leaving the current layout in place.
		if(neoCells.size() < 1){
			BaseView.mid_.alert(bv, bv.getString(R.string.alert_select_cjr), false);
			bv.pushContentStack(backView);
			return;
		}
			
		// The new table takes the old table's attributes and style and holds only the chosen rows.
		LPTable neotable = new LPTable(bv);
		neotable.copyAttribute(parentTable);
			
		for(LPTable.Cell cell: neoCells){
			if(cell != null)
				neotable.addCell(cell);
		}
			
		neotable.setCssStyle(parentTable.cssStyle_);
		neotable.mould();
		// Puts the new table in the same parent at the same index, so its place on the page is
		// unchanged.
		ViewGroup vg = (ViewGroup)parentTable.getLPView().getParent();
		int index = vg.indexOfChild(parentTable.getLPView());
		vg.removeViewAt(index);
		vg.addView(neotable.getLPView(), index);
			
		
		try {
			((Component)vg).mould();
		} catch (Exception e) {
			LPUtils.printException(e);
		}
			
		// Returns to the popped page without keeping the current layout for a later return.
		jumpToView(bv, backView, false);
		// Puts the new table at the old table's position in the form's item list, so a later
		// submit reads the new rows.
		int indexInForm = fa.itemV_.indexOf(parentTable);    //用新表格替换表单中的旧表格
		fa.itemV_.remove(indexInForm);
		fa.itemV_.insertElementAt(neotable, indexInForm);
			
		// The flag set when the layout was first shown is cleared only once no pushed pages
		// remain.
		if(bv.isContentStackEmpty()){
			bv.isInCeAirCjrLxrDiv_ = false;
		}
	}
	
	
	//用于刷新页面中的table
	private static void updateTable(BaseView bv, LPButton lpbtn){
		// Removes the first content child that is an LPTable whose tag equals the button's tag.
		int elementCount = bv.tabBar_.getContentChildCount();
		for (int i = 0; i < elementCount; i++) {
			View view = (View)bv.tabBar_.getContentChild(i);
			if (view instanceof LPTable) {
				LPTable table = (LPTable) view;  //获得table
				if (!(table.getTag().equals(lpbtn.getTag()))) {
					continue;
				}
				// isUpdateTable_ holds the index only while removeContentChild runs, and is -1
				// both before and after.
				LPTable.isUpdateTable_ = i;  //标记需要刷新的table，然后删除
				bv.tabBar_.removeContentChild(i);
				break;
			}		
		}
		LPTable.isUpdateTable_ = -1; //恢复原值
	}
	

	/**
	 * Handles a tap on a table, acting on the current accessory by its prefix; returns false only
	 * when there is none.
	 */
	public static boolean  disposeTableEvent(View component,final BaseView bv) {
			final LPTable table = (LPTable) component;
			String accessory = LPTable.getCurrentAccessory(table);   // 获取到table中的访问路径
			if (accessory == null)
				return false;
			if (accessory.startsWith("cusv_select://")) {
				final LPSelect select = LPTable.findSelect(table, accessory);
				// The ISRUNNING flag is set before the call, so taps while it is true are ignored.
				if (select != null && !LPSelect.ISRUNNING) {
					LPSelect.ISRUNNING = true;
					LPSelect.TouchWidthAccessory(bv, select, accessory);
				}
			} else if (accessory.startsWith("inclu_select://")) {
				String selectName = accessory.substring("inclu_select://".length());
				LPSelect select = LPTable.findSelect(table, selectName);
				if (select != null) {
					// Opens the select by giving it focus and a synthetic centre-key press, the
					// same way as a key tap.
					int keyCode = android.view.KeyEvent.KEYCODE_DPAD_CENTER;
					android.view.KeyEvent event = new android.view.KeyEvent(
							android.view.KeyEvent.ACTION_DOWN, keyCode);
					select.requestFocus();
					select.onKeyDown(keyCode, event);
				}

			}
			else if (accessory.startsWith("inclu_date://")) {
				String lpDvName = accessory.substring("inclu_date://".length());
				LPDateField lpDv = LPTable.findDate(table, lpDvName);
				if (lpDv != null) {
					int keyCode = android.view.KeyEvent.KEYCODE_DPAD_CENTER;
					android.view.KeyEvent event = new android.view.KeyEvent(
							android.view.KeyEvent.ACTION_DOWN, keyCode);
					lpDv.requestFocus();
					lpDv.onKeyDown(keyCode, event);
				}

			} else if (accessory.startsWith("name://")) {
				LPTabBar.ContentLayout layout = bv.createLocalLayout(accessory, bv);
				if(layout != null)
					jumpToView(bv, layout, true);
			} else if (accessory.startsWith("alert://")) { // alert信息
				AlertDialog.Builder ad = new AlertDialog.Builder(bv);
				String temp = accessory.substring("alert://".length());
				// Pads short messages with eight spaces; a message of 14 characters or fewer is
				// padded.
				if(temp.length()<15){
					temp += "        ";
				}				
				ad.setMessage(temp).setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
								}
							});
				if(!bv.isFinishing())
				ad.show();
			} else if(accessory.startsWith("lp:")) {  //lp:协议的超链接交由BOCDetailView处理
					// "lp:" links go through a new BOCDetailView with bv as the host; a link
					// containing "ebank/protocol" first sets LPLoginView.isLoginView.
					BOCDetailView bcd = new BOCDetailView();
					if(accessory.contains("ebank/protocol")){
						LPLoginView.isLoginView=true;
					}
					bcd.dealWithLink(accessory, bv);
			} else {
					bv.dealWithLink(accessory, bv);
			}
		return true;
		}
	
	/**
	 * Shows destView in the middle panel; restoreCurrentLayout is passed on to resetMiddlePanel as
	 * it is.
	 */
	public static void jumpToView(final BaseView bv, View destView, boolean restoreCurrentLayout){
		
		if(bv == null)
			return;
		
		// On a login view the left menu and back label are then set, but the back label only when
		// leftMenuText_ is set.
		bv.resetMiddlePanel(destView, restoreCurrentLayout);
		
		if(bv instanceof LPLoginView){
			bv.setLeftMenuMode(3);
			if (BaseView.leftMenuText_ != null) {
				LPTitleBar.showBack_ = true;
				bv.titleBar_.backText_ = BaseView.leftMenuText_;
			}
		}
		bv.refresh();
		// Refreshes once, then again after scheduling a task that lays out components on a Timer
		// thread 300 ms later.
		new Timer().schedule(
				new java.util.TimerTask() {
					@Override
					public void run() {
						LPUtils.settleComponets(bv);
					}
				}, 300);
		bv.refresh();
		
	}

}

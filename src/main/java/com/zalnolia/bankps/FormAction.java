/*
 * Builds, checks and sends the contents of one form. Components are registered in display order
 * through addItem, and the submitting button is one of them. PostForm dispatches on the view type.
 * Each handler either handles relogin, reset or cancel, or swaps in a matching hidden form, or
 * validates with isInputCorrect and queues a WaitDialog task. That task serializes the fields
 * before the button into a URL-encoded body, encrypting fields where asked, then picks a target
 * URL and hands both to the login or channel layer. keyTemp_ and ivTemp_ cache one derived AES key
 * per submission and are cleared around each send.
 */
package com.zalnolia.bankps;

import android.view.View;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.PublicKey;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPublicKey;
import java.util.Vector;
import java.util.regex.Pattern;

/**
 * <Form> tag contains a <FormAction> Object
 */

class FormAction {
	static boolean isdycode_ = false;

	/**
	 * Static and shared by every form. While it is false, a login-view submission scans the
	 * current view's segmented radios and records save flags before sending.
	 */
	static boolean isloginButton = false;

	/**
	 * Base64 text of an X.509 certificate. encryptContent decodes it and uses its RSA public key
	 * for the A0 and A1 field modes.
	 */
	private static final String CERTIFICATE_DATA_MOBILE_RELEASE = "MIICfzCCAeigAwIBAgIQMDAwMDAwMDE1MjY5NDIwMTANBgkqhkiG9w0BAQUFADAlMQswCQYDVQQGEwJDTjEKMAgGA1UEAxMBczEKMAgGA1UEChMBczAeFw0xMTEyMTUxMzI3MDZaFw0xMjA2MTUxMzI3MDZaMGMxCzAJBgNVBAYTAkNOMRcwFQYDVQQDEw5QU0JDLk1CLkNMSUVOVDENMAsGA1UECB4EUxdOrDEQMA4GA1UEBxMHYmVpamluZzENMAsGA1UEChMEcHNiYzELMAkGA1UECxMCbWIwgZ8wDQYJKoZIhvcNAQEBBQADgY0AMIGJAoGBAKZ5L+g+CEZeqOncYctf1rfG3yOJ1thzWhjCshtkQdrNHXtwG+giEPxfbbSNdnNphEjMKDwx46OAQ/rDAIn+4rpJaxJvf7UsSiuAdOCf8fpV2HaCuCsj/olmJwlZGbrUIwP0WJoG1v/lqXHyIxlSGBTgIMBkFisyVmL618jYy9yJAgMBAAGjcjBwMCIGA1UdIAQbMBkwFwYDVR0XMBAwDgYIKwYBBQUHAgEWAmRhMAwGA1UdEwQFMAMCAQEwDgYDVR0PAQH/BAQDAgTwMBMGA1UdHwQMMAowCKAGoASGAmRhMBcGA1UdEQQQMA6BDDAwMDAwMDAxQFZQTjANBgkqhkiG9w0BAQUFAAOBgQB1tH2bZ9jYUB2Jgi8NmX2a2dnT/Mk4JC46wC8V6xW7uuaKkP7U9Vr7GpOotauWeP7bsl9Rd/SybFIo00KpaP/j1AxYkS1HmlF96LxQ0O7zbemSJj4LFM4jxcgjKzw3xV1CZImPExnTAFmnUrvyhSKsHAftI6WmOQ697D3eivk82Q==";

	private static final String CERTIFICATE_DATA_MOBILE_TEST = "MIIC/TCCAmagAwIBAgIQMDAwMDAwMDUxMDk3Nzk4MDANBgkqhkiG9w0BAQUFADBuMQswCQYDVQQGEwJDTjELMAkGA1UEAxMCY2ExCzAJBgNVBAgTAnNkMQswCQYDVQQHEwJqbjEOMAwGA1UEChMFZGF0Y2gxDDAKBgNVBAsTA3BraTEaMBgGCSqGSIb3DQEJARYLMTIzQDEyMy4xMjMwHhcNMTEwODE5MDIwNzM4WhcNMTIwMjE5MDIwNzM4WjCBgzELMAkGA1UEBhMCQ04xFTATBgNVBAMTDGNoaW5hIHVuaWNvbTENMAsGA1UECB4EUxdOrDEQMA4GA1UEBxMHYmVpamluZzEPMA0GA1UEChMGdW5pY29tMQ8wDQYDVQQLEwZ1bmljb20xGjAYBgkqhkiG9w0BCQEWCzEzMkAxMjMuMTIzMIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCmeS/oPghGXqjp3GHLX9a3xt8jidbYc1oYwrIbZEHazR17cBvoIhD8X220jXZzaYRIzCg8MeOjgEP6wwCJ/uK6SWsSb3+1LEorgHTgn/H6Vdh2grgrI/6JZicJWRm61CMD9FiaBtb/5alx8iMZUhgU4CDAZBYrMlZi+tfI2MvciQIDAQABo4GFMIGCMCsGA1UdIAQkMCIwIAYDVR0XMBkwFwYIKwYBBQUHAgEWC3d3dy4xMjMuY29tMAwGA1UdEwQFMAMCAQEwDgYDVR0PAQH/BAQDAgTwMBwGA1UdHwQVMBMwEaAPoA2GC3d3dy4xMjMuY29tMBcGA1UdEQQQMA6BDDAwMDAwMDA1QFZQTjANBgkqhkiG9w0BAQUFAAOBgQDTUeTR9NaHuP4mlD4HRN0VEm1QcVEm+xZcgwduPmMAYnvmUypTp/rUa4DEnCLOujbKae1BVUh9cm9OGcksrJwfZugQjRKqATIgVCK3Gu/K/0M14wfGkbyoBmsDTvkKBv88mCVHongZvIk8nI6FmAAYj0OP8BLXvffHHmiJm43LFA==";

	// all components
	Vector<Component> itemV_;

	// the following four properties are for <FORM> tag
	String action_;

	/**
	 * It also prefixes the savePropertyTemp_ keys built from name_ + action_ + attribute name. For
	 * example, name_ "f", action_ "a" and attribute "d" give the key "fad". A non-null name_ on a
	 * non-hidden form also triggers the hidden-form lookup.
	 */
	String name_; // mainly for the key of properties

	// extra parameters appended to the request body
	String hidden_;

	/**
	 * When true, a submit skips the hidden-form lookup and posts this form directly.
	 */
	boolean isHidden_;

	/**
	 * When true, the detail-view and account-list sends first run the phone validation exchange
	 * and prepend its parameters to the body.
	 */
	boolean needPhoneNum_;

	/**
	 * Set by validationAnalyse from the server's decrypted passwordKey attribute, and reset to
	 * null at the start and end of each send.
	 */
	byte[] passwordKey_;

	/**
	 * AES IV derived by the first field that needs a password key in a submission; later fields
	 * reuse it. Null means no key has been negotiated yet.
	 */
	byte[] ivTemp_;

	/**
	 * AES key paired with ivTemp_. Each send clears both so that a new submission negotiates a
	 * fresh key.
	 */
	byte[] keyTemp_;

	/**
	 * Static attribute name of the last radio with trueSave_ found during a login send. Both
	 * relogin tasks remove this key from savePropertyTemp_.
	 */
	static String radioTemp_;

	/**
	 * Shared application hub used for alerts, wait dialogs, HTTP and user/session state.
	 */
	LPMid mid_;

	/**
	 * View that owns the form. PostForm replaces it with the submitting view, and the
	 * placeholder-string lookups go through it.
	 */
	BaseView bv_;

	/**
	 * itemV_ stays null until the first addItem, and the helpers that read it guard against null
	 * only in some places.
	 */
	public FormAction(LPMid mid, BaseView bv) {
		mid_ = mid;
		bv_ = bv;
	}

	/**
	 * Insertion order matters: every send and validation loop walks itemV_ from the start and
	 * stops at the pressed button. Only components added before the button are checked or
	 * submitted.
	 */
	void addItem(Component c) {
		if (itemV_ == null) {
			itemV_ = new Vector<Component>();
		}
		itemV_.addElement(c);
		// Every component is also appended to the static BOCDetailView.itemV_boc list, so it is
		// tracked there as well as in this form.
		BOCDetailView.itemV_boc.add(c);
	}

	/**
	 * Compares by reference (==), not equals. A form with no items returns false.
	 */
	boolean isInFormAction(View c) {
		if (itemV_ != null) {
			for (int i = 0; i < itemV_.size(); i++) {
				View temp = (View) itemV_.elementAt(i);
				if (c == temp) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Copies a field's current value into a value label that comes from a hidden form, so the next
	 * page shows what the user entered. The label's attrName_ is matched against this form's
	 * fields. Only the first match that supplies a value is used, and non-value labels and other
	 * components are ignored.
	 */
	private void initHiddenValue(View c) {
		if (c instanceof LPLabel && itemV_ != null) {
			LPLabel lp = (LPLabel) c;
			if (!lp.isValueLabel_)
				return;
			for (int i = 0; i < itemV_.size(); i++) {
				Component temp = (Component) itemV_.elementAt(i);
				if (temp instanceof LPTextField) {
					LPTextField comp = (LPTextField) temp;
					if (comp.attrName_ != null && comp.attrName_.equals(lp.attrName_)) {
						String value = comp.getContentText().trim();
						// The touch-input placeholder text counts as an empty entry.
						if (value.equals(bv_.getString(R.string.touchinput)))
							value = "";
						lp.setText(value);
						lp.attrValue_ = value;
						return;
					}
				} else if (temp instanceof LPDateField) {
					LPDateField comp = (LPDateField) temp;
					if (comp.attrName_ != null && comp.attrName_.equals(lp.attrName_)) {
						String value = temp.getContentText().trim();
						if (value.equals(bv_.getString(R.string.touchinput)))
							value = "";
						lp.setText(value);
						lp.attrValue_ = value;
						return;
					}
				} else if (temp instanceof LPCheckBox) {
					LPCheckBox comp = (LPCheckBox) temp;
					if (comp.attrName_ != null && comp.attrName_.equals(lp.attrName_)) {
						// An unchecked checkbox with the matching name does not stop the search,
						// so a later checked one of the same name can still supply the value.
						if (comp.isChecked()) {
							lp.setText(temp.getContentText());
							lp.attrValue_ = comp.attrValue_;
							return;
						}
					}
				} else if (temp instanceof LPRadio) {
					LPRadio comp = (LPRadio) temp;
					if (comp.attrName_ != null && comp.attrName_.equals(lp.attrName_)) {
						if (comp.isChecked()) {
							lp.setText(temp.getContentText());
							lp.attrValue_ = comp.attrValue_;
							return;
						}
					}
				} else if (temp instanceof LPSelect) {
					LPSelect comp = (LPSelect) temp;
					if (comp.attrName_ != null && comp.attrName_.equals(lp.attrName_)) {
						// currentMenu_ indexes the option list. The label is shown, while the
						// option's value_ becomes the value submitted later.
						LPSelect.Option o = (LPSelect.Option) comp.dropdownMenuText_.elementAt(((LPSelect) temp).currentMenu_);
						lp.setText(o.label_);
						lp.attrValue_ = o.value_;
						return;
					}
				} else {
					continue;
				}
			}
		}
	}

	/**
	 * process the click event of the submit button.
	 */
	void PostForm(LPButton btn, BaseView bv) {
		// bv_ is replaced first so that the handlers and the later send tasks resolve strings
		// against the view that was clicked. Buttons without a type are ignored, and any exception
		// is logged, not rethrown.
		bv_ = bv;
		try {
			if (btn.buttonType_ == null) {
				return;
			}

			// Only detail and login views are handled; a click from any other view type does
			// nothing.
			if (bv_ instanceof BOCDetailView) {
				postDetailViewForm(btn);
			} else if (bv_ instanceof LPLoginView) {
				postLoginViewForm(btn);
			}

		} catch (Exception e) {
			LPUtils.printException(e);
		}
	}

	private void postDetailViewForm(LPButton btn) throws Exception {
		BOCDetailView detailView_ = (BOCDetailView) bv_;
		// The relogin check on attrName_ comes before the buttonType_ checks, so a relogin button
		// of any type relogs.
		if (btn.attrName_ != null && btn.attrName_.equals("ewp_relogin")) {
			// The server HMAC key is cleared before relogin so that the new login negotiates a new
			// one.
			mid_.um_.serverHmacKey_ = null;
			BaseView.mid_.waitDialog_.setText("登录中..");
			BaseView.mid_.waitDialog_.addFgTask(bv_, new WaitDialog.Task(0) {
				public void run(WaitDialog dlg) throws Exception {
					BaseView.mid_.waitDialog_.setText("登录中..");
					LPMid.savePropertyTemp_.remove(radioTemp_);
					mid_.gotoRelogin(bv_);
				}
			}, false);
		} else if (btn.buttonType_.equals("reset")) {
			// Reset redisplays the POI currently shown and brings the view back to the top of the
			// manager.
			detailView_.setShowDetail(detailView_.currentDisplayPoi_);
			LPUtils.addManagerAndSetTop(detailView_);
		} else if (btn.buttonType_.equals("cancel")) {
			// Cancel drops pending action POIs and repopulates with the POI of the current
			// selection. It falls back to the view's own POI when the selection has none.
			mid_.poiRepo_.removeAllActionPoi();
			DisplayPoi dp = (DisplayPoi) mid_.getCurrentPoiSelection(false, bv_).getCurrentPOI();
			POI poi;
			if (dp != null && dp.poi_ != null) {
				poi = dp.poi_;
			} else {
				poi = detailView_.currentDisplayPoi_;
			}
			detailView_.populate(poi);
			detailView_.llScreen_.postInvalidate();
			LPUtils.addManagerAndSetTop(detailView_);
		} else {
			// For a two-step form, when a hidden form with the same name exists, its components
			// replace the tab content, with value labels filled from this form first. Only when no
			// such hidden form exists does a form with an action get validated and sent.
			if (name_ != null && !isHidden_) {
				FormAction faction = detailView_.getHiddenFormByName(name_);
				if (faction != null && faction.itemV_ != null) {
					detailView_.tabBar_.removeAllContentChild();
					for (int i = 0; i < faction.itemV_.size(); i++) {
						View tem = (View) faction.itemV_.elementAt(i);
						initHiddenValue(tem);
						detailView_.appendAtFixP(tem);
					}
				} else if (action_ != null) {
					// isInputCorrect returns null when every checked field passes, or the message
					// to alert otherwise.
					String info = isInputCorrect(btn);
					if (info != null) {
						mid_.alert(detailView_, info, false);
					} else {
						sendFormInBOC(btn, bv_);
					}
				}
			} else {
				if (action_ != null) {
					String info = isInputCorrect(btn);
					if (info != null) {
						mid_.alert(bv_, info, false);
					} else {
						// The account-list send is used while the hub reports that the account
						// list is active; otherwise the detail send runs.
						if (mid_.isInAccountList_) {
							sendFormInAccountList(btn, bv_);
						} else {
							sendFormInBOC(btn, bv_);
						}
					}
				}
			}
		}
	}

	/**
	 * Mirrors postDetailViewForm with a few differences. Reset only repopulates, without re-adding
	 * the view. Submits go through sendFormInBOCLogingView, and the direct-submit alert path first
	 * clears LPAlert.ISEXIT.
	 */
	private void postLoginViewForm(LPButton btn) throws Exception {
		LPLoginView loginView_ = (LPLoginView) bv_;
		if (btn.attrName_ != null && btn.attrName_.equals("ewp_relogin")) {
			mid_.um_.serverHmacKey_ = null;
			BaseView.mid_.waitDialog_.setText("登录中..");
			BaseView.mid_.waitDialog_.addFgTask(bv_, new WaitDialog.Task(0) {
				public void run(WaitDialog dlg) throws Exception {
					BaseView.mid_.waitDialog_.setText("登录中..");
					LPMid.savePropertyTemp_.remove(radioTemp_);
					mid_.gotoRelogin(bv_);
				}
			}, false);
		} else if (btn.buttonType_.equals("reset")) {
			loginView_.populate(loginView_.currentDisplayPoi_);
		} else if (btn.buttonType_.equals("cancel")) {
			mid_.poiRepo_.removeAllActionPoi();
			DisplayPoi dp = (DisplayPoi) mid_.getCurrentPoiSelection(false, bv_).getCurrentPOI();
			POI poi;
			if (dp != null && dp.poi_ != null) {
				poi = dp.poi_;
			} else {
				poi = loginView_.currentDisplayPoi_;
			}
			loginView_.populate(poi);
		} else {
			if (name_ != null && !isHidden_) {
				FormAction faction = loginView_.getHiddenFormByName(name_);
				if (faction != null && faction.itemV_ != null) {
					loginView_.tabBar_.removeAllContentChild();
					for (int i = 0; i < faction.itemV_.size(); i++) {
						View tem = (View) faction.itemV_.elementAt(i);
						initHiddenValue(tem);
						loginView_.appendAtFixP(tem);
					}
				} else if (action_ != null) {
					String info = isInputCorrect(btn);
					if (info != null) {
						mid_.alert(bv_, info, false);
					} else {
						sendFormInBOCLogingView(btn, bv_);
					}
				}
			} else {
				if (action_ != null) {
					String info = isInputCorrect(btn);
					if (info != null) {
						// The static flag is reset before alerting in this path only.
						LPAlert.ISEXIT = false;
						mid_.alert(bv_, info, false);
					} else {
						if (mid_.isInAccountList_) {
							sendFormInAccountList(btn, bv_);
						} else {
							sendFormInBOCLogingView(btn, bv_);
						}
					}
				}
			}
		}
	}

	/**
	 * Queues the login send as a foreground task. Unlike the other two senders, this one passes no
	 * isNoCancel_ flag and sets no wait text here. On failure, the task's error message is shown
	 * in an alert.
	 */
	private void sendFormInBOCLogingView(final LPButton btn, final BaseView bv) {
		BaseView.mid_.waitDialog_.addFgTask(bv, new WaitDialog.Task(0) {
			public void run(WaitDialog dlg) throws Exception {
				sendBOCLoginMessage(bv, btn, this);
			}

			public void onSuccess(WaitDialog dlg) {
				super.onSuccess(dlg);
			}

			public void onFailure(WaitDialog dlg) {
				// The alert uses the task's own error message, which encryptValue and the phone
				// helpers fill through the exceptions they throw.
				mid_.alert(bv, getErrMsg(), 17, true);
				super.onFailure(dlg);
			}
		}, false);
	}

	/**
	 * Queues the detail-view send with the button's isNoCancel_ setting, then sets the generic
	 * wait text after queuing.
	 */
	private void sendFormInBOC(final LPButton btn, final BaseView bv) {
		mid_.waitDialog_.addFgTask(bv, new WaitDialog.Task(0) {
			public void run(WaitDialog dlg) throws Exception {
				sendBOCDetailView(bv, btn, this);
			}

			public void onSuccess(WaitDialog dlg) {
				super.onSuccess(dlg);
			}

			public void onFailure(WaitDialog dlg) {
				mid_.alert(bv, getErrMsg(), 17, true);
				super.onFailure(dlg);
			}
		}, false, btn.isNoCancel_);
		mid_.waitDialog_.setText(ConstantRepository.getWaitText(2));
	}

	/**
	 * Same as sendFormInBOC, but the task runs the account-list send.
	 */
	private void sendFormInAccountList(final LPButton btn, final BaseView bv) {
		mid_.waitDialog_.addFgTask(bv, new WaitDialog.Task(0) {
			public void run(WaitDialog dlg) throws Exception {
				sendAccountListView(bv, btn, this);
			}

			public void onSuccess(WaitDialog dlg) {
				super.onSuccess(dlg);
			}

			public void onFailure(WaitDialog dlg) {
				mid_.alert(bv, getErrMsg(), 17, true);
				super.onFailure(dlg);
			}
		}, false, btn.isNoCancel_);
		mid_.waitDialog_.setText(ConstantRepository.getWaitText(2));
	}

	/**
	 * Builds the login body from the shown fields before the button and the button itself, then
	 * adds hidden_. It then chooses a URL and passes everything to processLogin, unless the action
	 * is a channel: link, which is handed to switchChannel instead.
	 */
	private void sendBOCLoginMessage(BaseView bv, LPButton btn, WaitDialog.Task task) throws Exception {
		StringBuffer buf = new StringBuffer();
		// Clearing the cache makes the first field that needs a password key derive a fresh key
		// for this submission.
		keyTemp_ = null;
		ivTemp_ = null;
		int sz = itemV_.size();
		for (int i = 0; i < sz; i++) {
			View attItem = (View) itemV_.elementAt(i);
			if (attItem == btn) {
				break;
			}
			// Components that are not currently shown (isShown) are left out of the login body.
			if (attItem.isShown()) {
				if (attItem instanceof LPTextField) {
					LPTextField ltf = (LPTextField) attItem;
					buf.append(ltf.attrName_);
					buf.append("=");
					String value = ltf.getContentText().trim();
					// In the login body, a placeholder value is sent as an empty string without
					// encryption. The detail send encrypts the empty string instead.
					if (value.equals(bv_.getString(R.string.touchinput))) {
						value = "";
					} else {
						value = encryptValue(ltf.isEncrypt_, value, task);
					}
					buf.append(LPUtils.escapeURIComponent(value));
					buf.append("&");

				} else if (attItem instanceof PasswordText) {// Password area
					PasswordText ltf = (PasswordText) attItem;
					buf.append(ltf.attrName_);
					buf.append("=");
					String temp = ltf.getContentText().trim();
					String value = "";
					if (!temp.equals(bv_.getString(R.string.touchinput))) {
						value = encryptValue(ltf.isEncrypt_, temp, task);
					}
					buf.append(LPUtils.escapeURIComponent(value));
					buf.append("&");
					((PasswordText) attItem).releaseResource((View) attItem);
				} else if (attItem instanceof LPDateField) {
					LPDateField ltf = (LPDateField) attItem;
					buf.append(ltf.attrName_);
					buf.append("=");
					String value = ltf.getContentText().trim();
					if (value.equals(bv_.getString(R.string.touchinput))) {
						value = "";
					} else {
						value = encryptValue(ltf.isEncrypt_, value, task);
					}
					buf.append(LPUtils.escapeURIComponent(value));
					buf.append("&");
				} else if (attItem instanceof LPCheckBox) {
					// An unchecked checkbox or radio adds nothing, not even its name.
					if (((LPCheckBox) attItem).isChecked()) {
						LPCheckBox lpcb = (LPCheckBox) attItem;
						buf.append(lpcb.attrName_);
						buf.append("=");
						buf.append(LPUtils.escapeURIComponent(encryptValue(lpcb.isEncrypt_, lpcb.attrValue_, task)));
						buf.append("&");
					}
				} else if (attItem instanceof LPRadio) {
					if (((LPRadio) attItem).isChecked()) {
						LPRadio lpcb = (LPRadio) attItem;
						buf.append(lpcb.attrName_);
						buf.append("=");
						buf.append(LPUtils.escapeURIComponent(encryptValue(lpcb.isEncrypt_, lpcb.attrValue_, task)));
						buf.append("&");
					}
				} else if (attItem instanceof LPSelect) {
					LPSelect lps = (LPSelect) attItem;
					buf.append(lps.attrName_);
					buf.append("=");
					buf.append(LPUtils.escapeURIComponent(encryptValue(lps.isEncrypt_, ((LPSelect.Option) lps.dropdownMenuText_
							.elementAt(lps.currentMenu_)).value_, task)));
					buf.append("&");
				} else if (attItem instanceof LPLabel) {
					// Only labels flagged as value labels carry a submitted value.
					if (((LPLabel) attItem).isValueLabel_) {
						LPLabel lplabel = (LPLabel) attItem;
						buf.append(lplabel.attrName_);
						buf.append("=");
						buf.append(LPUtils.escapeURIComponent(encryptValue(lplabel.isEncrypt_, lplabel.attrValue_, task)));
						buf.append("&");
					}
				}
			}
		}

		// Outside the login button flow on the login view, each radio inside a SegmentLinearLayout
		// with trueSave_ clears savePropertyTemp_ and stores its name as "true". Each hit wipes
		// the earlier entries, so only the last such radio remains. Its checked state is not
		// consulted.
		if (bv instanceof com.zalnolia.bankps.LPLoginView && !isloginButton) {
			int sizeAll = ConfigManager.currentView_.vWidgetArray_.size();
			for (int i = 0; i < sizeAll; i++) {
				Object o = ConfigManager.currentView_.vWidgetArray_.elementAt(i);
				if (!(o instanceof LPWrap)) {
					View view = (View) o;
					if (view instanceof SegmentLinearLayout) {
						SegmentLinearLayout slt = (SegmentLinearLayout) view;
						int childSize = slt.getChildCount();
						for (int j = 0; j < childSize; j++) {
							View v = slt.getChildAt(j);
							if (v instanceof LPRadio) {
								if (((LPRadio) v).trueSave_ != null) {
									LPMid.savePropertyTemp_.clear();
									LPMid.savePropertyTemp_.put(((LPRadio) v).attrName_, "true");
									v = (LPRadio) v;
									radioTemp_ = ((LPRadio) v).attrName_;
								}
							}

						}
					}
				}
			}
		}
		// Persists the attribute values of this form's items through LPUtils before the button
		// pair is appended.
		LPUtils.saveProperties(bv, itemV_);
		if (btn.attrName_ != null) {
			buf.append(btn.attrName_);
			buf.append("=");
			buf.append(LPUtils.escapeURIComponent(encryptValue(btn.isEncrypt_, btn.attrValue_, task)));
			buf.append("&");
		}
		// hidden_ is appended as-is, without escaping, so it must already be URL-encoded.
		if (hidden_ != null) {
			buf.append(hidden_);
		}
		// Drops one trailing separator; for example, "a=1&b=2&" becomes "a=1&b=2". If hidden_ does
		// not end with '&', nothing is removed.
		if (buf.length() > 0 && buf.charAt(buf.length() - 1) == '&') {
			buf.deleteCharAt(buf.length() - 1);
		}
		passwordKey_ = null;
		String body = buf.toString();
		// The buffer is emptied and reused to assemble the target URL.
		buf.delete(0, buf.length());
		// Full form URLs on the configured server, with or without port, are used verbatim.
		if (action_.startsWith(ConfigManager.SERVER_URI + "atompub/form")
				|| action_.startsWith(ConfigManager.SERVER_URI_NO_PORT + "atompub/form")) {
			buf.append(action_);
		} else if (action_.startsWith(ConfigManager.SERVER_URI + "hrb_s/question/")) {
			buf.append(action_);
		} else if (action_.startsWith("channel:")) {
			// Makes sure a '?' exists so that getShortCut can end the shortcut at the query.
			if (action_.indexOf('?') == -1) {
				action_ += "?";
			}
			String shortCut = getShortCut(action_);
			String url = "http" + action_.substring(7);
			String temphost = url;
			int indexC = url.indexOf("/channel/");
			int indexA = url.indexOf("/atompub/");
			if (indexC != -1) {
				temphost = url.substring(0, indexC) + "/channel_s/" + url.substring(indexC + "/channel/".length());
			} else if (indexA != -1) {
				temphost = url.substring(0, indexA) + "/atompub_s/" + url.substring(indexA + "/atompub/".length());
			}
			url = temphost;
			body = AESCipher.encrypt(body, AESCipher.clientKey_, AESCipher.clientIv_);
			mid_.bocChannelEntity_.switchChannel(bv, shortCut, true, url, body, btn.isNoCancel_);
			return;
		} else if (action_.indexOf("/runc") != -1) {
			if (!action_.startsWith("http://")) {
				buf.append(ConfigManager.SERVER_URI);
			}
			buf.append(action_);
		} else if (action_.contains("getui") || action_.contains("getuc")) {
			buf.append(action_);
		} else {
			// For the app login button, the user code is added to the body as n=, the title bar is
			// turned off and the action is used raw. Any other action is URL-escaped as a whole.
			if (btn.attrName_ != null && btn.attrName_.length() > 0 && btn.attrName_.endsWith("ewp_login_app")) {
				if (mid_.um_.userCode_ != null) {
					body += "&n=" + LPUtils.escapeURIComponent(mid_.um_.userCode_);
				}
				ConfigManager.isNoTitleBar = true;
				buf.append(action_);
			} else {
				buf.append(LPUtils.escapeURIComponent(action_));
			}

		}
		Channel ch = mid_.topChannelRepo_.getCurrentChannel();
		String host = buf.toString();
		if (ch != null && ch.isSecure_) {
			String temphost = host;
			int indexC = host.indexOf("/channel/");
			int indexA = host.indexOf("/atompub/");
			if (indexC != -1) {
				temphost = host.substring(0, indexC) + "/channel_s/" + host.substring(indexC + "/channel/".length());
			} else if (indexA != -1) {
				temphost = host.substring(0, indexA) + "/atompub_s/" + host.substring(indexA + "/atompub/".length());
			}
			host = temphost;
		}
		// A host on an _s path gets an AES-encrypted body with the client key.
		if (host.indexOf("/channel_s/") != -1 || host.indexOf("/atompub_s/") != -1)
			body = AESCipher.encrypt(body, AESCipher.clientKey_, AESCipher.clientIv_);
		boolean isSignIn = false;
		passwordKey_ = null;
		try {
			// With a session key present, the body is encrypted with the client key again, on top
			// of any encryption above. If this fails, the error is logged and the current body is
			// kept.
			if (mid_.um_.sessionKey_ != null) {
				body = AESCipher.encrypt(body, AESCipher.clientKey_, AESCipher.clientIv_);
			}
		} catch (Exception e) {
			LPUtils.printException(e);
		}
		boolean isMobileBanking = true;
		boolean isShowMessage = true;
		// The sign-in flags come from the button. The app login attribute means sign-in with
		// update mode off. A value ending in the literal update suffix means sign-in, no message
		// and not mobile banking. A value containing the enter or register string means sign-in.
		if (btn.attrName_ != null && btn.attrName_.length() > 0 && btn.attrName_.endsWith("ewp_login_app")) {
			isSignIn = true;
			mid_.updateMode_ = false;
		} else {
			if (btn.attrValue_.endsWith("更新")) {
				isShowMessage = false;
				isSignIn = true;
				isMobileBanking = false;
			} else if (btn.attrValue_.indexOf(bv.getString(R.string.enter)) != -1) {
				isSignIn = true;
			} else if (btn.attrValue_.indexOf(bv.getString(R.string.menuRegister)) != -1) {
				isSignIn = true;
			}

		}

		// A login view always posts to the raw action_. The host built above is used only for
		// other views.
		if (bv instanceof LPLoginView) {
			mid_.processLogin(action_, body, isSignIn, isShowMessage, isMobileBanking, bv);
		} else {
			mid_.processLogin(host, body, isSignIn, isShowMessage, isMobileBanking, bv);
		}
	}

	/**
	 * listen the post of the <FORM></FORM> TAG and send the Message to server.
	 */
	private void sendBOCDetailView(BaseView bv, LPButton btn, WaitDialog.Task task) throws Exception {
		// The key cache and passwordKey_ are cleared before the phone exchange, which may set
		// passwordKey_ again.
		passwordKey_ = null;
		keyTemp_ = null;
		ivTemp_ = null;
		StringBuffer buf = new StringBuffer();
		// The phone parameters come first and already end in '&', so the field pairs follow
		// directly.
		if (needPhoneNum_) {
			String phoneInfo = getPhoneNumber(task);
			if (phoneInfo != null) {
				buf.append(phoneInfo);
			}
		}
		int sz = itemV_.size();
		for (int i = 0; i < sz; i++) {
			View attItem = (View) itemV_.elementAt(i);
			if (attItem == btn) {
				break;
			}
			// Radios and checkboxes are included even when not shown; every other component must
			// be shown.
			if (attItem.isShown() || attItem instanceof LPRadio || attItem instanceof LPCheckBox) {
				if (attItem instanceof LPTextField) {
					LPTextField ltf = (LPTextField) attItem;
					buf.append(ltf.attrName_);
					buf.append("=");
					String value = ltf.getContentText().trim();
					// A placeholder becomes "" but still goes through encryptValue, so an
					// encrypted field sends an encrypted empty string.
					if (value.equals(bv_.getString(R.string.touchinput))) {
						value = "";
					}
					buf.append(LPUtils.escapeURIComponent(encryptValue(ltf.isEncrypt_, value, task)));
					buf.append("&");
				} else if (attItem instanceof PasswordText) {
					PasswordText ltf = (PasswordText) attItem;
					buf.append(ltf.attrName_);
					buf.append("=");
					String value = ltf.getContentText().trim();
					if (value.equals(bv_.getString(R.string.touchinput))) {
						value = "";
					}
					buf.append(LPUtils.escapeURIComponent(encryptValue(ltf.isEncrypt_, value, task)));
					buf.append("&");
					((PasswordText) attItem).releaseResource((View) attItem);
				} else if (attItem instanceof LPMovieTicket) {
					LPMovieTicket lpmt = (LPMovieTicket) attItem;
					buf.append(lpmt.attrName_);
					buf.append("=");
					String value = "";
					// Seat numbers are joined with '|'. Seats 3 and 4 give "3|4", and no selection
					// sends an empty value.
					if (lpmt.selectedList != null && lpmt.selectedList.size() != 0) {
						for (int j = 0; j < lpmt.selectedList.size(); j++) {
							value += lpmt.selectedList.elementAt(j).seatNo + "|";
						}
						value = value.substring(0, value.length() - 1);
					}
					buf.append(LPUtils.escapeURIComponent(value));
					buf.append("&");
				} else if (attItem.isShown() && attItem instanceof LPDateField) {
					LPDateField ltf = (LPDateField) attItem;
					buf.append(ltf.attrName_);
					buf.append("=");
					String value = ltf.getContentText().trim();
					// An empty date is sent as just "name=" and skips adjustment, encryption and
					// saving.
					if (value == null || value.equals("")) {
						buf.append(value);
						buf.append("&");
						continue;
					}
					value = LPUtils.adjustDate(value);
					buf.append(LPUtils.escapeURIComponent(encryptValue(ltf.isEncrypt_, value, task)));
					buf.append("&");
					// A saved date keeps only the part before the first space. For example, "x y"
					// is stored as "x" under name_ + action_ + attribute name.
					if (ltf.attrSave_) {
						if (LPMid.savePropertyTemp_ != null && name_ != null && action_ != null && ltf.attrName_ != null) {
							if (value.contains(" ")) {
								value = value.substring(0, value.indexOf(" "));
							}
							LPMid.savePropertyTemp_.put(name_.concat(action_).concat(ltf.attrName_), value);
						}
					}
				} else if (attItem instanceof LPCheckBox) {
					if (((LPCheckBox) attItem).isChecked()) {
						LPCheckBox lpcb = (LPCheckBox) attItem;
						buf.append(lpcb.attrName_);
						buf.append("=");
						buf.append(LPUtils.escapeURIComponent(encryptValue(lpcb.isEncrypt_, lpcb.attrValue_, task)));
						buf.append("&");
					}
				} else if (attItem instanceof LPRadio) {
					if (((LPRadio) attItem).isChecked()) {
						LPRadio lpcb = (LPRadio) attItem;
						buf.append(lpcb.attrName_);
						buf.append("=");
						buf.append(LPUtils.escapeURIComponent(encryptValue(lpcb.isEncrypt_, lpcb.attrValue_, task)));
						buf.append("&");
					}
				} else if (attItem instanceof SegmentLinearLayout) {
					SegmentLinearLayout sll = (SegmentLinearLayout) attItem;
					int sizeSll = sll.getChildCount();
					for (int j = 0; j < sizeSll; j++) {
						View view = sll.getChildAt(j);
						// Every child of a segment layout is cast to LPRadio, and only checked
						// children are appended.
						LPRadio lpcb = (LPRadio) view;
						if (lpcb.isChecked()) {
							buf.append(lpcb.attrName_);
							buf.append("=");
							buf.append(LPUtils.escapeURIComponent(encryptValue(lpcb.isEncrypt_, lpcb.attrValue_, task)));
							buf.append("&");
						}
					}
				} else if (attItem instanceof LPSelect) {
					LPSelect lps = (LPSelect) attItem;
					buf.append(lps.attrName_);
					buf.append("=");
					// A select with no options still sends "name=" with an empty value. Saving
					// stores the Option object itself, and only when options exist.
					if (!lps.dropdownMenuText_.isEmpty()) {
						buf.append(LPUtils.escapeURIComponent(encryptValue(lps.isEncrypt_, ((LPSelect.Option) lps.dropdownMenuText_
								.elementAt(lps.currentMenu_)).value_, task)));
					}
					buf.append("&");
					if (lps.attrSave_ && !lps.dropdownMenuText_.isEmpty()) {
						if (LPMid.savePropertyTemp_ != null && name_ != null && action_ != null && lps.attrName_ != null) {
							LPMid.savePropertyTemp_.put(name_.concat(action_).concat(lps.attrName_),
									(LPSelect.Option) lps.dropdownMenuText_.elementAt(lps.currentMenu_));
						}
					}
				} else if (attItem instanceof LPLabel) {
					if (((LPLabel) attItem).isValueLabel_) {

						LPLabel lplabel = (LPLabel) attItem;
						buf.append(lplabel.attrName_);
						buf.append("=");
						buf.append(LPUtils.escapeURIComponent(encryptValue(lplabel.isEncrypt_, lplabel.attrValue_, task)));
						buf.append("&");
					}
				} else if (attItem instanceof LPLotteryList && ((LPLotteryList) attItem).isShown()) {
					LPLotteryList lplotterylist = (LPLotteryList) attItem;
					buf.append(lplotterylist.attrName_);
					buf.append("=");
					// The lottery list content is appended without escaping or encryption.
					buf.append((lplotterylist.getContentText()));
					buf.append("&");
				}
			}
		}
		if (btn.attrName_ != null) {
			buf.append(btn.attrName_);
			buf.append("=");
			buf.append(LPUtils.escapeURIComponent(encryptValue(btn.isEncrypt_, btn.attrValue_, task)));
			buf.append("&");
		}
		if (hidden_ != null) {
			buf.append(hidden_);
		}
		if (buf.length() > 0 && buf.charAt(buf.length() - 1) == '&') {
			buf.deleteCharAt(buf.length() - 1);
		}
		// The derived key is dropped once the body is complete, so it cannot carry over to a later
		// submission.
		passwordKey_ = null;
		keyTemp_ = null;
		ivTemp_ = null;
		String body = buf.toString();
		buf.delete(0, buf.length());
		// URL rules match the login send, except for the fallback. An unmatched action becomes
		// SERVER_URI + "atompub/form?c=<channel id>&n=<escaped action>". For example, action "pay"
		// on channel 12 gives ".../atompub/form?c=12&n=pay", and with no channel the value after
		// c= is empty.
		if (action_.startsWith(ConfigManager.SERVER_URI + "atompub/form")
				|| action_.startsWith(ConfigManager.SERVER_URI_NO_PORT + "atompub/form")) {
			buf.append(action_);
		} else if (action_.startsWith("channel:")) {
			if (action_.indexOf('?') == -1) {
				action_ += "?";
			}
			String shortCut = getShortCut(action_);
			String url = "http" + action_.substring(7);
			String temphost = url;
			int indexC = url.indexOf("/channel/");
			int indexA = url.indexOf("/atompub/");
			if (indexC != -1) {
				temphost = url.substring(0, indexC) + "/channel_s/" + url.substring(indexC + "/channel/".length());
			} else if (indexA != -1) {
				temphost = url.substring(0, indexA) + "/atompub_s/" + url.substring(indexA + "/atompub/".length());
			}
			url = temphost;
			body = AESCipher.encrypt(body, AESCipher.clientKey_, AESCipher.clientIv_);
			mid_.bocChannelEntity_.switchChannel(bv, shortCut, true, url, body, btn.isNoCancel_);
			return;
		} else if (action_.indexOf("/runc") != -1) {
			if (!action_.startsWith("http://")) {
				buf.append(ConfigManager.SERVER_URI);
			}
			buf.append(action_);
		} else if (action_.contains("getui") || action_.contains("getuc")) {
			buf.append(action_);
		} else {
			if (btn.attrName_ != null && btn.attrName_.length() > 0 && btn.attrName_.endsWith("ewp_login_app")) {
				if (mid_.um_.userCode_ != null) {
					body += "&n=" + LPUtils.escapeURIComponent(mid_.um_.userCode_);
				}
				buf.append(action_);
			} else {
				buf.append(ConfigManager.SERVER_URI);
				buf.append("atompub/form?c=");
				if (mid_.poiRepo_.channel_ != null)
					buf.append(mid_.poiRepo_.channel_.id());
				buf.append("&n=");
				buf.append(LPUtils.escapeURIComponent(action_));
			}

		}
		Channel ch = mid_.topChannelRepo_.getCurrentChannel();
		String host = buf.toString();
		// The same secure-path rewrite and encryption as in the login send, but no extra
		// session-key encryption follows.
		if (ch != null && ch.isSecure_) {
			String temphost = host;
			int indexC = host.indexOf("/channel/");
			int indexA = host.indexOf("/atompub/");
			if (indexC != -1) {
				temphost = host.substring(0, indexC) + "/channel_s/" + host.substring(indexC + "/channel/".length());
			} else if (indexA != -1) {
				temphost = host.substring(0, indexA) + "/atompub_s/" + host.substring(indexA + "/atompub/".length());
			}
			host = temphost;
		}
		if (host.indexOf("/channel_s/") != -1 || host.indexOf("/atompub_s/") != -1)
			body = AESCipher.encrypt(body, AESCipher.clientKey_, AESCipher.clientIv_);
		// If the body is null at this point, a fixed default body is encrypted and sent instead.
		if (body == null) {
			StringBuffer bodyStr = new StringBuffer("app=ebank");
			body = bodyStr.toString();
			body = AESCipher.encrypt(body, AESCipher.clientKey_, AESCipher.clientIv_);
		}
		mid_.bocChannelEntity_.sendForm(host, body, btn.isNoCancel_, bv);
	}

	/**
	 * The account-list body carries only checked radios before the button, plus the button and
	 * hidden_.
	 */
	private void sendAccountListView(BaseView bv, LPButton btn, WaitDialog.Task task) throws Exception {
		passwordKey_ = null;
		keyTemp_ = null;
		ivTemp_ = null;

		StringBuffer buf = new StringBuffer();
		if (needPhoneNum_) {
			String phoneInfo = getPhoneNumber(task);
			if (phoneInfo != null) {
				buf.append(phoneInfo);
			}
		}
		int sz = itemV_.size();
		for (int i = 0; i < sz; i++) {
			View attItem = (View) itemV_.elementAt(i);
			if (attItem == btn) {
				break;
			} else {
				// Only INVISIBLE is excluded here, so a GONE radio still contributes.
				if (attItem.getVisibility() != View.INVISIBLE) {
					if (attItem instanceof LPRadio) {
						if (((LPRadio) attItem).isChecked()) {
							LPRadio lpr = (LPRadio) attItem;
							buf.append(lpr.attrName_);
							buf.append("=");
							buf.append(LPUtils.escapeURIComponent(encryptValue(lpr.isEncrypt_, lpr.attrValue_, task)));
							buf.append("&");
						}
					}
				}
			}
		}
		if (btn.attrName_ != null) {
			buf.append(btn.attrName_);
			buf.append("=");
			// The button value is escaped but, unlike the other senders, never encrypted.
			buf.append(LPUtils.escapeURIComponent(btn.attrValue_));
			buf.append("&");
		}
		if (hidden_ != null) {
			buf.append(hidden_);
		}
		if (buf.length() > 0 && buf.charAt(buf.length() - 1) == '&') {
			buf.deleteCharAt(buf.length() - 1);
		}

		passwordKey_ = null;
		keyTemp_ = null;
		ivTemp_ = null;
		String body = buf.toString();
		buf.delete(0, buf.length());
		if (action_.startsWith(ConfigManager.SERVER_URI + "atompub/form")
				|| action_.startsWith(ConfigManager.SERVER_URI_NO_PORT + "atompub/form")) {
			buf.append(action_);
		} else if (action_.startsWith("channel:")) {
			if (action_.indexOf('?') == -1) {
				action_ += "?";
			}
			String shortCut = getShortCut(action_);
			String url = "http" + action_.substring(7);
			// For channel: actions here, the _s rewrite and body encryption happen only when the
			// current top channel is secure; otherwise the body is sent plain.
			Channel ch = mid_.topChannelRepo_.getCurrentChannel();
			if (ch.isSecure_) {
				String temphost = url;
				int indexC = url.indexOf("/channel/");
				int indexA = url.indexOf("/atompub/");
				if (indexC != -1) {
					temphost = url.substring(0, indexC) + "/channel_s/" + url.substring(indexC + "/channel/".length());
				} else if (indexA != -1) {
					temphost = url.substring(0, indexA) + "/atompub_s/" + url.substring(indexA + "/atompub/".length());
				}
				url = temphost;
				body = AESCipher.encrypt(body, AESCipher.clientKey_, AESCipher.clientIv_);
			}
			mid_.bocChannelEntity_.switchChannel(bv, shortCut, true, url, body, btn.isNoCancel_);
			return;
		} else {
			// Every other action goes to the form URL built from poiRepo_'s channel id. Full form
			// URLs are kept as they are.
			buf.append(ConfigManager.SERVER_URI);
			buf.append("atompub/form?c=");
			buf.append(mid_.poiRepo_.channel_.id());
			buf.append("&n=");
			buf.append(LPUtils.escapeURIComponent(action_));
		}
		String host = buf.toString();
		// The secure rewrite depends on poiRepo_'s channel rather than on the top channel
		// repository.
		if (mid_.poiRepo_.channel_.isSecure_) {
			String temphost = null;
			int indexC = host.indexOf("/channel/");
			int indexA = host.indexOf("/atompub/");
			if (indexC != -1) {
				temphost = host.substring(0, indexC) + "/channel_s/" + host.substring(indexC + "/channel/".length());
			} else if (indexA != -1) {
				temphost = host.substring(0, indexA) + "/atompub_s/" + host.substring(indexA + "/atompub/".length());
			}
			host = temphost;
		}
		// On this non-channel path, the body is always encrypted, whatever the channel's security.
		body = AESCipher.encrypt(body, AESCipher.clientKey_, AESCipher.clientIv_);
		mid_.bocChannelEntity_.sendAccountListForm(bv, host, body, btn.isNoCancel_);
	}

	private String getShortCut(String url) {
		int id1 = url.indexOf("chform/");
		int id2;
		int tmp = url.indexOf('/', id1 + "chform/".length());
		int tmp1 = url.indexOf('/', tmp);
		if (id1 == -1 || tmp != -1) {
			id2 = tmp1;
		} else {
			if (url.indexOf("?", id1 + "chform/".length()) == -1) {
				id2 = url.length();
			} else {
				id2 = url.indexOf("?", id1 + "chform/".length());
			}
		}
		String ch_shortCut = null;
		if (id1 != -1 && id2 > id1) {
			ch_shortCut = url.substring(id1 + "chform/".length(), id2);

		}
		return ch_shortCut;
	}

	/**
	 * Checks the shown fields before the button in order and returns the first failure's message,
	 * after focusing that field; null means all passed. Codes: 1 empty, 2 too short, 3 bad phone
	 * length, 4 a message from the movie-selection string resource, 11 non-alphanumeric.
	 * constraint keeps the failing field's input type for the message.
	 */
	private String isInputCorrect(View btn) {
		String info = null;
		int error = 0; // 0 represent the input is correct.
		int len = 0;
		int constraint = 0;
		int sz = itemV_.size();
		for (int i = 0; i < sz; i++) {
			View attItem = (View) itemV_.elementAt(i);

			if (attItem == btn) {
				break;
			}
			if (attItem.isShown()) {
				if (attItem instanceof LPTextField) {
					LPTextField tf = (LPTextField) attItem;
					if (tf.required_) {
						constraint = tf.getInputType();
						String value = tf.getContentText().trim();
						// Type 5 needs exactly 11 characters. A blank field also fails with the
						// phone message, because the empty check is skipped for this type.
						if (constraint == 5) {
							if (value == null || value.length() == 11) {
							} else {
								error = 3;
								info = "手机号码输入有误，请重新输入。";
							}
						} else {

							if (value == null || value.length() == 0 || value.equals(bv_.getString(R.string.touchinput))) {
								error = 1;
								info = tf.getLabel();
								// Without a label of its own, a field borrows the text of an
								// LPLabel directly before it.
								if ((info == null || info.equals("")) && i > 0) {
									View item = (View) itemV_.elementAt(i - 1);
									if (item instanceof LPLabel) {
										LPLabel lplabel = (LPLabel) item;
										info = lplabel.getContentText();
									}
								}
							} else if (constraint == 7) {
								// Type 7 accepts only ASCII letters and digits; "ab12" passes and
								// "ab-1" fails with code 11.
								if (!Pattern.matches("^[0-9a-zA-Z]+$", value)) {
									error = 11;
								}
							} else if (value.length() < tf.minSize_) {
								len = tf.minSize_;
								error = 2;
								if (tf.getHint() != null) {
									info = tf.getHint().toString();
								} else {
									View tempLabel = (View) itemV_.elementAt(i - 1);
									if (tempLabel instanceof LPLabel) {
										LPLabel lpl = (LPLabel) tempLabel;
										info = lpl.getContentText();
									}
								}
							}

						}
					}
					// Applies only when this field's check has already set info. A password-marked
					// type-3 field whose text contains '-' switches to code 4.
					if (tf.getInputType() == 3 && tf.getPasswordMark() && info != null
							&& info.contains("-")) {
						error = 4;
					}
				} else if (attItem instanceof PasswordText) {
					PasswordText tf = (PasswordText) attItem;
					if (tf.mRequired) {
						constraint = tf.getInputType();
						String value = tf.getContentText().trim();
						if (constraint == 5) {
							if (value == null || value.length() == 11) {
							} else {
								error = 3;
								info = "手机号码输入有误，请重新输入。";
							}
						} else {

							if (value == null || value.length() == 0 || value.equals(bv_.getString(R.string.touchinput))) {
								error = 1;
								info = tf.getLabel();
								if ((info == null || info.equals("")) && i > 0) {
									View item = (View) itemV_.elementAt(i - 1);
									if (item instanceof LPLabel) {
										LPLabel lplabel = (LPLabel) item;
										info = lplabel.getContentText();
									}
								}
							} else if (constraint == 7) {
								if (!Pattern.matches("^[0-9a-zA-Z]+$", value)) {
									error = 11;
								}
							} else if (value.length() < tf.mMin) {
								len = tf.mMin;
								error = 2;
								if (tf.getHint() != null) {
									info = tf.getHint().toString();
								} else {
									View tempLabel = (View) itemV_.elementAt(i - 1);
									if (tempLabel instanceof LPLabel) {
										LPLabel lpl = (LPLabel) tempLabel;
										info = lpl.getContentText();
									}
								}
							}

						}
					}
					if (tf.getInputType() == 3 && tf.getPasswordMark() && info != null
							&& info.contains("-")) {
						error = 4;
					}
				} else if (attItem instanceof LPDateField) {
					LPDateField df = (LPDateField) attItem;
					if (df.required_ == true) {
						String value = df.getContentText().trim();
						if (value == null || value.length() == 0 || value.equals(bv_.getString(R.string.touchinput))) {
							error = 1;
							info = df.getLabel();
						}
					}
				} else if (attItem instanceof LPMovieTicket) {
					LPMovieTicket lpmt = (LPMovieTicket) attItem;
					if (lpmt.selectedList == null || lpmt.selectedList.size() == 0) {
						error = 4;
						info = ConfigManager.currentView_.getString(R.string.movie_noselectwarning);
					}
				}
				// Fields that failed without text fall back to the preceding label. With no text
				// at all, a generic incomplete (code 1) or incorrect message is used.
				if (error > 0) {
					if (info == null) {
						if (i > 0) {
							View item = (View) itemV_.elementAt(i - 1);
							if (item instanceof LPLabel) {
								LPLabel lplabel = (LPLabel) item;
								info = lplabel.getContentText();
							}
						}
					}
					if (info == null || info.trim().length() == 0) {
						if (error == 1) {
							info = "您的输入不完整，请重新输入。";
						} else {
							info = "您的输入不正确，请重新输入。";
						}
					} else if (error == 4) {
						info = ConfigManager.currentView_.getString(R.string.movie_noselectwarning);
					} else if (error != 3) {
						info = info.trim();
						int n = info.length();
						char c = info.charAt(n - 1);
						if (c == ':' || c == '：') {
							info = info.substring(0, n - 1);
						}
						if (error == 1) {
							info = info + "不能为空。";
						} else if (error == 2) {
							// For types 0, 2, 3, 6 and 7, an LPTextField with equal min and max
							// reports an exact digit length, or else a minimum digit count. A
							// PasswordText fails the cast and gets the generic minimum-length
							// text.
							switch (constraint) {
							case 0:
							case 2:
							case 3:
							case 6:
							case 7:
								try {
									LPTextField tf = (LPTextField) attItem;
									if (tf.minSize_ == tf.maxSize_) {
										info = info + "的长度应是" + len + "位数字，请重新输入。";
									} else {
										info = info + "输入的数字长度不能" + "小于" + len + "位。";
									}
								} catch (Exception e) {
									info = info + "不能" + "小于" + len + "位，请重新输入。";
								}
								break;
							default:
								info = info + "不能" + "小于" + len + "位，请重新输入。";
								break;
							}

						} else if (error == 11) {
							info = info + "不能输入特殊字符,请重新输入。";
						}
					}
					attItem.requestFocus();
					return info;
				}
			}
		}
		return null;
	}

	/**
	 * 
	 * @param encryptMode
	 *            A0: RSA encryption A1: RSA encryption with passwordkey 01:
	 *            encryption with passwordkey
	 * 
	 * @param value
	 *            the plain value
	 * @return the encrypted value, or the value itself when no mode is given
	 */
	String encryptValue(String encryptMode, String value, WaitDialog.Task task) throws Exception {
		// A null value or mode returns the value unchanged. Mode 01 AES-encrypts the plain text,
		// A0 RSA-encrypts it, and A1 AES-encrypts the Base64 RSA output. Any other non-null mode
		// returns an empty string.
		if (value == null || encryptMode == null) {
			return value;
		}
		String content = "";
		boolean needPasswordKey = false;
		if (encryptMode.equals("01")) {
			content = value;
			needPasswordKey = true;
		} else if (encryptMode.equals("A0")) {
			content = encryptContent(value);

		} else if (encryptMode.equals("A1")) {
			content = encryptContent(value);
			needPasswordKey = true;
		}
		// The first field in a submission that needs the key builds a 32-byte client random from
		// the time bytes plus 28 random bytes, and sends it to the session-key endpoint. The
		// server random is appended to form the seed. PRF with PMS2_ expands it to 48 bytes, from
		// which the AES key and IV are split and cached.
		if (needPasswordKey && keyTemp_ == null && ivTemp_ == null) {
			byte[] cUnixTime = UserManager.getClientGMTUnixTime();
			byte[] clientRandom = mid_.um_.getClientRandom(28);
			byte[] RNC = new byte[32];
			System.arraycopy(cUnixTime, 0, RNC, 0, cUnixTime.length);
			System.arraycopy(clientRandom, 0, RNC, cUnixTime.length, clientRandom.length);
			String rncStr = Base64.encode(RNC);
			String status = (String) mid_.hm_.sendPostRequest(ConfigManager.SERVER_URI + ConfigManager.SESSION_KEY,
					"clientrandom=" + LPUtils.escapeURIComponent(rncStr), task, null, null);
			// No response, or a response with an error element, aborts the send. The exception
			// message becomes the task's error text.
			if (status == null) {
				throw new NullPointerException("通讯异常。请咨询55501。");
			} else if (status.indexOf("<error") != -1) {
				String error = LPUtils.getXMLResponseAttribute(status, "string=\"", 0, '\"');
				throw new Exception(error);
			}
			String serverRandom = LPUtils.getXMLResponseAttribute(status, "serverrandom=\"", 0, '\"');
			byte[] RNS = Base64.decodeToBytes(serverRandom);
			byte[] seed = new byte[RNC.length + RNS.length];
			System.arraycopy(RNC, 0, seed, 0, RNC.length);
			System.arraycopy(RNS, 0, seed, RNC.length, RNS.length);
			byte[] secret = HMac.PRF(mid_.um_.PMS2_, HMac.TLS_ONCE_SECRET_CONST(), seed, 48);
			byte[] key = UserManager.getAESKey(secret);
			byte[] iv = UserManager.getAESIv(secret);
			keyTemp_ = key;
			ivTemp_ = iv;
			byte[] data = AESCipher.encrypt(content.getBytes("UTF-8"), key, iv);
			content = Base64.encode(data);
		} else if (needPasswordKey && keyTemp_ != null && ivTemp_ != null) {
			byte[] data = AESCipher.encrypt(content.getBytes("UTF-8"), keyTemp_, ivTemp_);
			content = Base64.encode(data);
		}
		return content;
	}

	/**
	 * Encrypts with RSA using PKCS#1 v1.5 padding under the embedded certificate's public key, and
	 * returns Base64.
	 */
	private String encryptContent(String value) throws Exception {
		BaseView bv = LPMid.getInstance().activity_;
		bv.getAssets();

		// The release certificate is always the one decoded here.
		InputStream in = new ByteArrayInputStream(Base64.decodeToBytes(CERTIFICATE_DATA_MOBILE_RELEASE));

		X509Certificate rootCA = RSACipher.getCertificate(in);
		in.close();
		PublicKey pubkey = rootCA.getPublicKey();
		byte[] temp = RSACipher.doEncrypt(value.getBytes("UTF-8"), (RSAPublicKey) pubkey, "RSA/ECB/PKCS1Padding");
		return Base64.encode(temp);

	}

	/**
	 * Runs the validation request, then branches on stype_. Type 0 posts to the returned url and
	 * params and extracts the signed fields. Type 1 only takes the password key and sends scode_.
	 * Any other type returns null, so nothing is prepended.
	 */
	String getPhoneNumber(WaitDialog.Task task) throws NullPointerException, Exception {
		String phoneInfor = null;
		String status = requestValidation(task);
		if (mid_.um_.stype_ == 0) {
			StringBuffer url = new StringBuffer();
			StringBuffer params = new StringBuffer();
			validationAnalyse(status, url, params);
			String reply = getPhoneInfo(url.length() > 0 ? url.toString() : null, params.length() > 0 ? params.toString()
					: null, task);
			phoneInfor = phoneInforAnalyse(reply);

		} else if (mid_.um_.stype_ == 1) {
			validationAnalyse(status);
			phoneInfor = "scode=" + mid_.um_.scode_ + "&";
		}
		mid_.waitDialog_.setText("正在提交数据");
		return phoneInfor;
	}

	/**
	 * The user code is sent encrypted with the client key. The raw reply is checked for an error
	 * element before it is decrypted with the server key.
	 */
	private String requestValidation(WaitDialog.Task task) throws HttpManager.NoGatewayException, NullPointerException,
			Exception {
		String host = ConfigManager.SERVER_URI + ConfigManager.ASK_PHONE_NUM;
		String body = "n=" + LPUtils.escapeURIComponent(mid_.um_.userCode_);
		body = AESCipher.encrypt(body, AESCipher.clientKey_, AESCipher.clientIv_);
		mid_.waitDialog_.setText("正在请求验证");
		String status = (String) mid_.hm_.sendPostRequest(host, body, task, null, null);
		if (status == null) {
			throw new NullPointerException("系统正在维护中，请稍后重试。");
		} else if (status.indexOf("<error") != -1) {
			String error = LPUtils.getXMLResponseAttribute(status, "string=\"", 0, '\"');
			throw new Exception(error);
		}
		status = AESCipher.decrypt(status, AESCipher.serverKey_, AESCipher.serverIv_);
		return status;
	}

	private String getPhoneInfo(String url, String params, WaitDialog.Task task) throws HttpManager.NoGatewayException,
			Exception {
		mid_.waitDialog_.setText("获取验证信息");
		// params arrive HTML-escaped inside the XML attribute and are unescaped before posting. A
		// missing url is passed on as null.
		String reply = (String) mid_.hm_.sendPostRequestWML(url, LPUtils.unescapeHTML(params), task);
		if (reply == null) {
			throw new NullPointerException("系统正在维护中，请稍后重试。");
		} else if (reply.indexOf("<error") != -1) {
			String error = LPUtils.getXMLResponseAttribute(reply, "string=\"", 0, '\"');
			throw new Exception(error);
		}
		return reply;
	}

	/**
	 * Checks the status and sets passwordKey_, then copies the url and params attributes. A
	 * missing attribute leaves its buffer empty.
	 */
	private void validationAnalyse(String status, StringBuffer url, StringBuffer params) throws NullPointerException,
			Exception {
		validationAnalyse(status);
		String tmp = LPUtils.getXMLResponseAttribute(status, "url=\"", 0, '\"');
		if (tmp != null) {
			url.append(tmp);
		}
		tmp = LPUtils.getXMLResponseAttribute(status, "params=\"", 0, '\"');
		if (tmp != null) {
			params.append(tmp);
		}
	}

	private void validationAnalyse(String status) throws NullPointerException, Exception {
		if (status == null) {
			throw new NullPointerException("系统正在维护中，请稍后重试。");
		} else if (status.indexOf("<error") != -1) {
			String error = LPUtils.getXMLResponseAttribute(status, "string=\"", 0, '\"');
			throw new Exception(error);
		}
		String pkey = LPUtils.getXMLResponseAttribute(status, "passwordKey=\"", 0, '\"');
		// The decrypted key text is turned into bytes with the platform default charset.
		passwordKey_ = AESCipher.decrypt(pkey, AESCipher.serverKey_, AESCipher.serverIv_).getBytes();
	}

	/**
	 * Finds each named input and reads the value attribute after it. The result is
	 * "sign=..&payInfo=..&userInfo=..&", with a trailing '&' so that field pairs can follow.
	 */
	private String phoneInforAnalyse(String reply) {
		StringBuffer sb = new StringBuffer();
		int id = reply.indexOf("name=\"SIGN\"");
		String tmp = LPUtils.getXMLResponseAttribute(reply, "value=\"", id, '\"');
		sb.append("sign");
		sb.append("=");
		sb.append(LPUtils.escapeURIComponent(tmp));

		id = reply.indexOf("name=\"PAYINFO\"");
		tmp = LPUtils.getXMLResponseAttribute(reply, "value=\"", id, '\"');
		sb.append("&");
		sb.append("payInfo");
		sb.append("=");
		sb.append(LPUtils.escapeURIComponent(tmp));

		id = reply.indexOf("name=\"USERINFO\"");
		tmp = LPUtils.getXMLResponseAttribute(reply, "value=\"", id, '\"');
		sb.append("&");
		sb.append("userInfo");
		sb.append("=");
		sb.append(LPUtils.escapeURIComponent(tmp));
		sb.append("&");
		return sb.toString();
	}
}

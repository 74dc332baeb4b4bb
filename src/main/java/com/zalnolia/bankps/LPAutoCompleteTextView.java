/*
 * Wraps a single-line text field in a LinearLayout and ties it to a search view. Each non-empty
 * edit passes the text to BOCSearchView.doSearch. Emptying the field, including by the back key,
 * refills the attached search view from its saved views. Most Component methods return null or
 * zero or do nothing; the text accessors and setEncrypt act on state.
 */
package com.zalnolia.bankps;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class LPAutoCompleteTextView extends LinearLayout implements Component {
	public LPAutoCompleteTextView(Context context) {
		super(context);

		// The context must be a BaseView, or this cast fails.
		bv_ = (BaseView) context;
		marginTop_ = 5;

		mulAutoText_ = new LPAutoText(context);
		mulAutoText_.setSingleLine();

		this.addView(mulAutoText_);
	}

	class LPAutoText extends EditText {
		public LPAutoText(Context context) {
			super(context);

			this.setText("");
			this.setWidth(300);

			// 注册监听器
			this.addTextChangedListener(new TextWatcher() {
				public void afterTextChanged(Editable s) {
					final String sString = s.toString();

					// A non-empty text starts a search. An empty one restores the search list from
					// views_, leaving out LPWrap entries and any LPAutoCompleteTextView, so this
					// field is not re-added to llr_. Nothing is restored until setSearchView has
					// been called.
					if (sString != null && !sString.equals("")) {
						BOCSearchView.doSearch(sString);
					} else {
						if (bocSearchView_ != null) {
							bocSearchView_.llr_.removeAllViews();

							View str;
							int size = bocSearchView_.views_.size();

							for (int i = 0; i < size; i++) {
								Object ll = bocSearchView_.views_.get(i);
								if (!(ll instanceof LPWrap)) {
									str = (View) ll;
									if (!(str instanceof LPAutoCompleteTextView))
										bocSearchView_.llr_.addView(str);
								}
							}
						}
					}
				}

				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
				}
			});
		}

		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// EditText handles the key first; its result is what this method returns.
			boolean handled = super.onKeyDown(keyCode, event);

			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				// Clearing the text fires the watcher's empty branch, which restores the full
				// search list.
				this.setText("");
				if (LPSelect.ISRUNNING) {
					LPSelect.ISRUNNING = false;
				}

			// Back falls through and returns the result from EditText.
			default:
				return handled;
			}
		}
	}

	public LPFormLayout getForm() {
		return null;
	}

	public void setForm(LPFormLayout lpfl) {
	}

	public CssStyle getCssStyle() {
		return null;
	}

	public String getContentText() {
		return null;
	}

	public String getText() {
		return mulAutoText_.getText().toString();
	}

	public int getLPHeight() {
		return this.height_;
	}

	public int getLPWidth() {
		return 0;
	}

	public View getLPView() {
		return this;
	}

	public boolean isInTable() {
		return false;
	}

	public void releaseResource(View v) {
		LPUtils.releaseResource(v);
	}

	public void setContentText(String s) {
		mulAutoText_.setText(s);
	}

	public void setLPHeidht(int mHeight) {
	}

	public void setLPWidth(int mWidth) {
	}

	public void setEncrypt(String encrypt) {
		isEncrypt_ = encrypt;
	}

	public void cleanText() {
	}

	public void mould() {
	}

	public void setCssStyle(CssStyle cs) {
	}

	public void setInTable(boolean inTable) {
	}

	public void shrinkWidth() {
	}

	public void setSearchView(BOCSearchView bsv) {
		bocSearchView_ = bsv;
	}

	String isEncrypt_;
	BaseView bv_;
	int height_;
	int width_;
	int marginTop_;
	ArrayAdapter<String> adapter_;
	int align_;
	LPAutoText mulAutoText_;
	BOCSearchView bocSearchView_;
	private static String[] autoStr_;
	final int AlertWidth_ = 300;
	final int maxSize_ = 50;
	final int minHeight_ = 50;

	protected String getSourceString() {
		// Reads the stored auto-text entry under the "AutoText_DB" key.
		String str = BaseView.mid_.pm_.autoTextDB_.get("AutoText_DB");
		return str;
	}

	protected String[] getRecord() {
		return autoStr_;
	}

	class LPSearchButton extends Button {
		public LPSearchButton(Context context) {
			super(context);
		}
	}

}

/*
 * Draws one of three parts of a date stepper, chosen by the field number: a left arrow (1), a date
 * display (2) or a right arrow (3). A release of a touch, or of the centre key, on an arrow calls
 * LPUtils.resetDate with -1 or +1 and the elevator's limit_. The same on the display opens the
 * date dialog. Bitmaps and the date strings value_, dateValue_ and owner_ are static, so they are
 * shared by every instance. takeSharedDate moves the shared date to the elevator being used before
 * any action. Building the left arrow before the display lets the display size itself from the
 * real arrow width.
 */
package com.zalnolia.bankps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.TextPaint;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * <p>
 * Description:用一组控件组合成日期选择控件，该类主要为组合命名的,日期零散控件及相关事件
 * </p>
 *
 */
public class LPElevatorView extends TextView implements Component {
	/**
	 * Only its font weight is read, on each draw; when it is null, null is passed to setTypeFace.
	 */
	protected CssStyle cssStyle_;
	/**
	 * Shared by every instance and indexed by LPButton.NORMAL_IMG, FOCUS_IMG and DOWN_IMG; each
	 * init call replaces the array for all views.
	 */
	static Bitmap[] arrowLeft_;
	static Bitmap[] arrowRight_;
	static Bitmap[] dataDisplay_;
	LPElevator lplt_;
	/**
	 * Set to 1 when drawn unfocused, to 2 when focused or after a release, and to 3 while a touch
	 * or centre key is held.
	 */
	int state_;
	int field_;// 1:左箭头,2:日期显示区,3:右箭头
	TextPaint paint_;

	/**
	 * X offset at which the arrow bitmaps are drawn inside their 6-pixel-wider layout.
	 */
	final int spaceSize_ = 3;
	/**
	 * Starts at 65 and becomes the left arrow bitmap's width once a left arrow view is built; only
	 * the date display reads it.
	 */
	static int arrowWidth_ = 65;
	static String VALUETEMP;
	/** 日期+星期的字符 */
	static String dateValue_;
	static String value_;
	/** The elevator whose date value_ and dateValue_ hold; another one draws its own value_. */
	static LPElevator owner_;

	/** 处理控件加密value密文 */
	String isEncrypt_;
	/**
	 * The width passed in; for the date display, initDateDisplay reduces it to the inner text
	 * width.
	 */
	private int width_;
	int backH_;
	private LPElevator lpElevator_;

	public LPElevatorView(Context context, String value, CssStyle cssStyle, int field, int fontSize,
			int fontColor, int width, LPElevator lplt) {
		super(context);
		lpElevator_ = lplt;
		// width_ must be set before init runs, because the date display computes its size from it.
		width_ = width;
		init(field);
		field_ = field;
		lplt_ = lplt;
		// Only the date display view writes the shared date; arrow views leave it untouched.
		if (field_ == 2) {
			value_ = value;
			// value_ and dateValue_ are static, so they hold the last date view built, owner_;
			// a release on another elevator sets them to that elevator's value first.
			dateValue_ = LPUtils.addDayOfWeek((BaseView) context, value_);
			owner_ = lplt;
		}
		cssStyle_ = cssStyle;
		TextPaint paint = new TextPaint();
		paint.setAntiAlias(true);
		// A size of 0 means unset and falls back to the scaled small size from ConfigManager.
		if (fontSize != 0) {
			paint.setTextSize(fontSize);
		} else {
			paint.setTextSize(LPUtils.getScaledValue(ConfigManager.SIZE_SMALL));
		}

		// A colour of 0, which is fully transparent, counts as unset and gives black.
		if (fontColor != 0) {
			paint.setColor(fontColor);
		} else {
			paint.setColor(Color.BLACK);
		}
		paint_ = paint;
		// Focus in both touch and key modes lets the centre key reach onKeyDown/onKeyUp and
		// selects the FOCUS_IMG bitmaps.
		setFocusable(true);
		setFocusableInTouchMode(true);
	}

	/**
	 *
	 * @param field
	 *            1:左箭头,2:日期显示区,3:右箭头
	 */
	private void init(int field) {
		switch (field) {
		case 1:
			initLeftArrow();
			break;
		case 2:
			initDateDisplay();
			break;
		case 3:
			initRightArrow();
			break;
		}
	}

	private void initDateDisplay() {
		dataDisplay_ = LPButton.createImg((BaseView) getContext(), R.drawable.elevatorallback);
		// + binds tighter than <<, so this removes 2 × (arrowWidth_ + 3) plus 6; e.g. 400 − 2 × 68
		// − 6 = 258.
		width_ = width_ - (arrowWidth_ + spaceSize_ << 1) - 6;
		// Each state bitmap is stretched to the inner width so all three states match.
		for (int i = 0, size = dataDisplay_.length; i < size; i++) {
			dataDisplay_[i] = LPUtils.makeButton(dataDisplay_[i], width_);
		}
		// The height comes from the first stretched bitmap, and 6 is added back to the width; e.g.
		// 258 gives 264.
		setLayoutParams(new android.view.ViewGroup.LayoutParams(width_ + 6, dataDisplay_[0].getHeight()));
	}

	/**
	 * 初始化右箭头控件
	 */
	private void initRightArrow() {
		arrowRight_ = LPButton.createImg((BaseView) getContext(), R.drawable.elevatorarrow1);
		int w = arrowRight_[0].getWidth();
		int h = arrowRight_[0].getHeight();
		// Unlike the left arrow, this does not update arrowWidth_.
		setLayoutParams(new android.view.ViewGroup.LayoutParams(w + 6, h));
	}

	/**
	 * 初始化左箭头控件
	 */
	private void initLeftArrow() {
		arrowLeft_ = LPButton.createImg((BaseView) getContext(), R.drawable.elevatorarrow);
		int w = arrowLeft_[0].getWidth();
		int h = arrowLeft_[0].getHeight();
		arrowWidth_ = w;
		setLayoutParams(new android.view.ViewGroup.LayoutParams(w + 6, h));
	}

	protected void onDraw(Canvas canvas) {
		BaseView.setTypeFace(paint_, cssStyle_ != null ? cssStyle_.fontWeight_ : null);
		// Focus changes rewrite state_ on every draw, before the field's painter runs.
		if (!isFocused()) {
			state_ = 1;
		}

		if (isFocused() && state_ == 1) {
			state_ = 2;
		}
		switch (field_) {
		case 1:
			onDrawLeftArrow(canvas);
			break;
		case 2:
			onDrawDateDisplay(canvas);
			break;
		case 3:
			onDrawRightArrow(canvas);
			break;
		}

	}

	/**
	 * 绘制右箭头
	 *
	 * @param canvas
	 */
	private void onDrawRightArrow(Canvas canvas) {
		// 绘制右箭头
		if (isPressed()) {
			canvas.drawBitmap(arrowRight_[LPButton.DOWN_IMG], spaceSize_, 0, paint_);
		} else if (isFocused()) {
			canvas.drawBitmap(arrowRight_[LPButton.FOCUS_IMG], spaceSize_, 0, paint_);
		} else {
			canvas.drawBitmap(arrowRight_[LPButton.NORMAL_IMG], spaceSize_, 0, paint_);
		}
	}

	/**
	 * 绘制日期显示区
	 *
	 * @param canvas
	 */
	private void onDrawDateDisplay(Canvas canvas) {

		// The subtraction happens before >>, so x = (width_ + 6 − textWidth) / 2; e.g. (264 − 100)
		// / 2 = 82. The first line sits at half the background height.
		canvas.drawText(lpElevator_.address_, width_ + 6 - ((int) paint_.measureText(lpElevator_.address_)) >> 1,
				dataDisplay_[LPButton.NORMAL_IMG].getHeight() >> 1, paint_);
		// The owning elevator uses the cached string; any other one rebuilds the date-and-weekday
		// text from its own value_ on each draw.
		String dateValue = lplt_ == owner_ ? dateValue_ : LPUtils.addDayOfWeek((BaseView) getContext(), lplt_.value_);
		canvas.drawText(dateValue, width_ + 6 - ((int) paint_.measureText(dateValue)) >> 1,
				(dataDisplay_[LPButton.NORMAL_IMG].getHeight() >> 1) + paint_.getTextSize(), paint_);

	}

	/**
	 * 绘制左箭头
	 *
	 * @param canvas
	 */
	private void onDrawLeftArrow(Canvas canvas) {
		// 绘制左箭头
		if (isPressed()) {
			canvas.drawBitmap(arrowLeft_[LPButton.DOWN_IMG], spaceSize_, 0, paint_);
		} else if (isFocused()) {
			canvas.drawBitmap(arrowLeft_[LPButton.FOCUS_IMG], spaceSize_, 0, paint_);
		} else {
			canvas.drawBitmap(arrowLeft_[LPButton.NORMAL_IMG], spaceSize_, 0, paint_);
		}
	}

	/** A release or centre key on another elevator first hands it the shared value_ and dateValue_. */
	private void takeSharedDate(BaseView bv) {
		// If elevator B is tapped while A owns the shared date, B takes over and value_ is
		// reloaded from B before B's action runs.
		if (lplt_ != owner_) {
			owner_ = lplt_;
			value_ = lplt_.value_;
			dateValue_ = LPUtils.addDayOfWeek(bv, value_);
		}
	}

	public boolean onTouchEvent(MotionEvent event) {
		BaseView bv = (BaseView) getContext();
		int touchEvent = event.getAction();
		switch (touchEvent) {
		// Returning true on down keeps the matching up event coming to this view.
		case MotionEvent.ACTION_DOWN:
			setPressed(true);
			requestFocus();
			state_ = 3; // 重绘控件
			invalidate();
			return true;
		case MotionEvent.ACTION_UP:
			setPressed(false);
			state_ = 2; // 重绘控件
			invalidate();
			// Runs before the action, so resetDate and the dialog work on this elevator's date.
			takeSharedDate(bv);
			switch (field_) {
			case 1:
				// Steps the date back (-1) or forward (+1) within lplt_.limit_.
				LPUtils.resetDate((BaseView) getContext(), this, lplt_.limit_, -1);
				return true;
			case 2:
				// Records which elevator the date dialog belongs to before the dialog opens.
				LPDateView.lpet_ = lplt_;
				bv.onCreateDateDialog(value_, this, lplt_.linkUrl_, lplt_.value_);
				return true;
			case 3:
				LPUtils.resetDate((BaseView) getContext(), this, lplt_.limit_, 1);
				return true;
			}
			return true;
		}
		// Other actions, such as move or cancel, go to TextView's handling.
		return super.onTouchEvent(event);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isTrue = true;
		if (!isFocused()) {
			isTrue = super.onKeyDown(keyCode, event);
		} else {
			switch (keyCode) {
			// A held centre key only shows the pressed state and consumes the event; the action
			// runs on key up.
			case KeyEvent.KEYCODE_DPAD_CENTER:
				state_ = 3; // 重绘控件
				invalidate();
				break;
			default:
				isTrue = super.onKeyDown(keyCode, event);
				break;
			}
		}
		return isTrue;
	}

	public boolean onKeyUp(int keyCode, KeyEvent event) {
		BaseView bv = (BaseView) getContext();
		boolean isTrue = true;
		if (!isFocused()) {
			isTrue = super.onKeyUp(keyCode, event);
		} else {
			switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_CENTER:
				state_ = 2; // 重绘控件
				// Same order as a touch release: take the shared date, then run the field's
				// action, then redraw.
				takeSharedDate(bv);
				switch (field_) {
				case 1:
					LPUtils.resetDate((BaseView) getContext(), this, lplt_.limit_, -1);
					break;
				case 2:
					LPDateView.lpet_ = lplt_;
					bv.onCreateDateDialog(value_, this, lplt_.linkUrl_, lplt_.value_);
					break;
				case 3:
					LPUtils.resetDate((BaseView) getContext(), this, lplt_.limit_, 1);
					break;
				}
				invalidate();
				break;
			default:
				isTrue = super.onKeyUp(keyCode, event);
				break;
			}
		}
		return isTrue;
	}

	void pointerPressed(BaseView bv) {
		try {
			// Failures in the listener are logged, not thrown.
			bv.listener_.componentAction(lplt_, (BaseView) getContext());
		} catch (Exception ex) {
			LPUtils.printOutToConsole("ex:" + ex.toString());
			LPUtils.printException(ex);
		}
	}

	public void cleanText() {
		// 无效的方法
	}

	public void mould() {
	}

	public String getContentText() {
		return null; // 该方法无效
	}

	public void setContentText(String text) {
		// 无效的方法
	}

	public void setCssStyle(CssStyle cssStyle) {
		// 无效的方法
	}

	public View getLPView() {
		return null; // 无效的方法
	}

	public void releaseResource(View view) {
		// These arrays are static, so clearing them affects every elevator view, not only this
		// one.
		dataDisplay_ = null;
		arrowLeft_ = null;
		arrowRight_ = null;
		VALUETEMP = null;
	}

	public int getLPHeight() {
		return 0;
	}

	public void setLPHeidht(int i) {
		// 无效的方法
	}

	public int getLPWidth() {
		return 0;
	}

	public void setLPWidth(int i) {
		// 无效的方法
	}

	public void setInTable(boolean inTable) {
		// 无效的方法
	}

	public boolean isInTable() {
		return false; // 无效的方法
	}

	public void setForm(LPFormLayout lpfl) {}

	public LPFormLayout getForm() {
		return null;
	}

	public void shrinkWidth() {}
	public CssStyle getCssStyle() {
    return null;
  }

	public void setEncrypt(String encrypt) {
		// The value is only stored here; nothing in this class reads it.
		isEncrypt_ = encrypt;
	}
}

/*
 * A vertical, horizontally centred LinearLayout acting as a form container for Component children.
 * Children are first collected with addChild. loadAllChildren then hands the list to
 * BaseView.appendChildIntoLayout. addView expects each child to be a Component: it calls mould,
 * sets the top margin, and adds the view returned by getLPView. Most Component methods here do
 * nothing.
 */
package com.zalnolia.bankps;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;

public class LPFormLayout extends LinearLayout implements LPPanel {

	/**
	 * scopy:vis="id1,id2,id3" scopy:invis="id4,id5,id6" 描述：表示由于某个事件的发生，让某些表单元素变成可见的；
	 * 同时用id4等把另外一些表单元素置成不可见；并且表示,这个时候(也即这个事件发生),要向后台提交的所有表单元素的值（包括那些不可见的元素值）
	 *
	 */
	public String attrName_; // 表单属性
	String[] relaVisible_; // 可见按钮
	String[] relaInvisible_; // 不可见按钮
	String[] relaEnable_; // enabled="true"的按钮
	String[] relaDisable_; // enabled="false"的按钮
	/** 容器控件引用句柄 */
	private ArrayList<Component> children_;
	/** 页面外观样式 */
	protected CssStyle cssStyle_;
	private int height_;
	private BaseView bv_;

	public LPFormLayout(Context context) {
		super(context);
		bv_ = (BaseView) context;
		setOrientation(LinearLayout.VERTICAL);
		// Wraps its content in both directions.
		LayoutParams lop = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		this.setLayoutParams(lop);
		setGravity(Gravity.CENTER_HORIZONTAL);

	}

	@Override
	public void addView(View child) {
		// Any exception, such as a child that is not a Component, is logged, and the child is
		// skipped instead of being added.
		try {
			Component component = (Component) child;
			component.mould();
			BaseView.setComponentTopMargin(component);
			super.addView(component.getLPView());
		} catch (Exception e) {
			LPUtils.printException(e);
		}
	}

	public void cleanText() {
		// 该方法无效
	}

	public String getContentText() {
		// 该方法无效
		return null;
	}

	public void mould() {
		// 该方法无效
	}

	public void setContentText(String text) {
		// 该方法无效
	}

	public void shrinkWidth() {
		// 该方法无效
	}

	public void setLPHeidht(int i) {
		// 该方法无效
	}

	public void setLPWidth(int i) {
		// 该方法无效
	}

	public void setCssStyle(CssStyle cssStyle) {
		cssStyle_ = cssStyle;
	}

	public View getLPView() {
		return this;
	}

	/**
	 * 向Packet中添加一个Component；
	 *
	 * @param cmp
	 *            Component
	 */
	public void addChild(Component cmp) {
		// The list is created lazily, so a form with no children keeps it null.
		if (children_ == null) {
			children_ = new ArrayList<Component>();
		}
		children_.add(cmp);
	}

	/**
	 * 将子控件加入Packet中；
	 */
	public void loadAllChildren() {
		// Does nothing before the first addChild.
		if (children_ != null) {
			BaseView.appendChildIntoLayout(bv_, this, children_);
		}
	}

	public int childrenAmount() {
		// Returns 0 while the list has not been created.
		return children_ != null ? children_.size() : 0;
	}

	public Component child(int order) {
		Component component = null;
		try {
			// An out-of-range index, or a null list, is logged and gives null instead of throwing.
			component = children_.get(order);
		} catch (Exception e) {
			LPUtils.printException(e);
		}
		return component;
	}

	public void removeChild(Component component) {
	}

	public int getLPHeight() {
		// Only read here; this class never assigns it, so it stays 0.
		return height_;
	}

	public int getLPWidth() {
		return 0;
	}

	public void setInTable(boolean b) {
		// 该方法无效
	}

	public boolean isInTable() {
		// 该方法无效
		return false;
	}

	public CssStyle getCssStyle() {
		// 该方法无效
		return null;
	}

	public void releaseResource(View view) {
		// Delegates clean-up of the given view to LPUtils.
		LPUtils.releaseResource(view);
	}

	public void setForm(LPFormLayout lpfl) {
	}

	public LPFormLayout getForm() {
		return null;
	}

	public void setEncrypt(String isEncrypt) {
	}
}

package com.zalnolia.bankps;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import java.util.ArrayList;

/**
 * 封面流：横向滑动的一组 LPImageItem（&lt;coverflow&gt;），点击图片按其链接跳转。
 */
public class LPCoverFlow extends Gallery implements Component {
	/** LPRowPanel 以负边距收回的高度 */
	private static final int EXTRA_HEIGHT = 80;
	BaseView bv_;
	ImageAdapter adapter_;
	int width_, height_;

	public LPCoverFlow(Context context) {
		super(context);
		bv_ = (BaseView) context;
		setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				try {
					bv_.listener_.componentAction(adapter_.items_.get(position), bv_);
				} catch (Exception e) {
					LPUtils.printException(e);
				}
			}
		});
	}

	ImageAdapter createOwnAdapter(BaseView bv, ArrayList<LPImageItem> items) {
		adapter_ = new ImageAdapter(bv, items);
		return adapter_;
	}

	/**
	 * 每张图放在一个小布局里交给 Gallery，图片自身保留 LPImageItem 所用的 RadioGroup.LayoutParams。
	 */
	public class ImageAdapter extends BaseAdapter {
		Context context_;
		ArrayList<LPImageItem> items_;

		public ImageAdapter(Context c, ArrayList<LPImageItem> items) {
			context_ = c;
			items_ = items;
		}

		public int getCount() {
			return items_.size();
		}

		public Object getItem(int position) {
			return items_.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			LPImageItem item = items_.get(position);
			if (item.getParent() != null)
				return (View) item.getParent();
			LinearLayout cell = new LinearLayout(context_);
			cell.setLayoutParams(new Gallery.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			cell.addView(item, new RadioGroup.LayoutParams(item.getLPWidth(), item.getLPHeight()));
			return cell;
		}
	}

	public void mould() {
		height_ = 0;
		if (adapter_ != null) {
			for (int i = 0; i < adapter_.getCount(); i++) {
				height_ = Math.max(height_, adapter_.items_.get(i).getLPHeight());
			}
		}
		width_ = MAX_ROW_WIDTH;
		height_ += EXTRA_HEIGHT;
		setLayoutParams(new LinearLayout.LayoutParams(width_, height_));
	}

	public View getLPView() {
		return this;
	}

	public int getLPWidth() {
		return width_;
	}

	public int getLPHeight() {
		return height_;
	}

	public void cleanText() {
	}

	public String getContentText() {
		return null;
	}

	public void setContentText(String text) {
	}

	public void setCssStyle(CssStyle style) {
	}

	public CssStyle getCssStyle() {
		return null;
	}

	public void setLPWidth(int width) {
	}

	public void setLPHeidht(int height) {
	}

	public boolean isInTable() {
		return false;
	}

	public void setInTable(boolean inTable) {
	}

	public void shrinkWidth() {
	}

	public void releaseResource(View view) {
	}

	public LPFormLayout getForm() {
		return null;
	}

	public void setForm(LPFormLayout lpfl) {
	}

	public void setEncrypt(String encrypt) {
	}
}

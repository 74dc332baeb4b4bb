package com.zalnolia.bankps;

import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Vector;

/**
 * Cells of one main-menu page. Items are channel shortcuts of the login reply
 * (UserManager.menuV_); each cell shows that channel's icon and title, as LPMapView's menu does.
 */
class GridAdapter extends BaseAdapter {
	private final BOCMainView view_;
	private final Vector items_;

	GridAdapter(BOCMainView view, Vector items) {
		view_ = view;
		items_ = items;
	}

	public int getCount() {
		return items_.size();
	}

	public Object getItem(int position) {
		return items_.elementAt(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * A shortcut without a channel, or a channel without an icon, gets the default "custom" icon.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		Channel ch = BaseView.mid_.channelRepo_.getChannelByShortCut((String) items_.elementAt(position));
		Bitmap icon = ch != null ? BaseView.mid_.bocConstant_.getChannelIcon(ch.shortCut_) : null;
		LinearLayout cell = new LinearLayout(view_);
		cell.setOrientation(LinearLayout.VERTICAL);
		cell.setGravity(Gravity.CENTER_HORIZONTAL);
		ImageView iv = new ImageView(view_);
		iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
		iv.setImageBitmap(icon != null ? icon : BOCMainView.customBitmap);
		cell.addView(iv, new LinearLayout.LayoutParams(BOCMainView.baseSize, BOCMainView.baseSize));
		TextView label = new TextView(view_);
		label.setGravity(Gravity.CENTER);
		label.setText(ch != null ? BaseView.mid_.bocConstant_.fitText(ch.title()) : "");
		cell.addView(label);
		return cell;
	}
}

/*
 * Provides a banner view that shows an animated GIF with a close button and slides in and out
 * using two loaded animations. visibilityState records whether the banner is hidden (200) or
 * showing (100), and show and hide act only from the matching state. The dismissed flag blocks
 * show, and the shown flag records that show has run at least once. Clicks on the close button and
 * the GIF are handled by separate listener objects that hold this view.
 */
package com.zalnolia.bankps.dazhihui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.zalnolia.bankps.dazhihui.R;

public class AdverView extends LinearLayout {
	private static final int STATUS_HIDE = 200;
	private View contentView;
	boolean dismissed = false;
	private Animation hideAnimation;
	AdverListener listener;
	private ImageButton closeButton;
	private GifView gifView;
	private Animation showAnimation;
	private boolean shown = false;
	/**
	 * Either STATUS_HIDE (200) or 100 while the banner is showing.
	 */
	int visibilityState = STATUS_HIDE;

	public AdverView(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		// The view starts GONE, and only show makes it visible.
		setVisibility(GONE);
		contentView = LayoutInflater.from(getContext()).inflate(R.layout.adt_layout, null);
		addView(contentView);
		showAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.translate_show);
		showAnimation.setAnimationListener(new ShowAnimationListener(this));
		hideAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.translate_hide);
		hideAnimation.setAnimationListener(new HideAnimationListener(this));
		closeButton = (ImageButton) contentView.findViewById(R.id.adt_close);
		gifView = (GifView) contentView.findViewById(R.id.adt_gif);
		gifView.setClickable(true);
		closeButton.setOnClickListener(new CloseClickListener(this));
		gifView.setOnClickListener(new GifClickListener(this));
	}

	public AdverView(Context context) {
		this(context, null);
	}

	public final void setListener(AdverListener listener) {
		this.listener = listener;
	}

	public static void release() {
	}

	public final void setDismissed(boolean dismissed) {
		this.dismissed = dismissed;
	}

	public final void showGif(byte[] data) {
		// Null data or data shorter than two bytes is ignored, and the current GIF is kept.
		if (data != null && data.length >= 2) {
			gifView.setGifData(data);
		}
	}

	/**
	 * Once set by show, this stays true, since no method shown here clears it.
	 */
	public final boolean hasBeenShown() {
		return shown;
	}

	public final void stopGif() {
		gifView.stop();
	}

	public final boolean isDismissed() {
		return dismissed;
	}

	public final void hide() {
		// This only starts the hide animation; it does not change visibilityState or the view's
		// visibility itself.
		if (visibilityState == 100) {
			contentView.startAnimation(hideAnimation);
		}
	}

	public final void show() {
		// A dismissed banner is never shown again while dismissed stays true, and calling show
		// while it is already showing does nothing.
		if (visibilityState == STATUS_HIDE && !dismissed) {
			visibilityState = 100;
			shown = true;
			setVisibility(VISIBLE);
			contentView.startAnimation(showAnimation);
		}
	}
}

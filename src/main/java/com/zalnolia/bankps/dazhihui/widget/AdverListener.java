package com.zalnolia.bankps.dazhihui.widget;

import android.view.View;

/**
 * Screen side of an {@link AdverView}: onClick gets a tap on the advert, onAdvertShown runs when
 * the banner has slid in (the screen makes room for it), onAdvertClosed when the user closed it.
 */
public interface AdverListener extends View.OnClickListener {

    void onAdvertShown();

    void onAdvertClosed();
}

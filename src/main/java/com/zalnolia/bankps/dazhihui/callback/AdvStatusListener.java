package com.zalnolia.bankps.dazhihui.callback;

/**
 * Told by the advert download of its status (AdvLoadServer passes it on to its listener).
 */
public interface AdvStatusListener {

    void onStatusChanged(int status);
}

/*
 * Holds the running service in a static instance that other code can reach between onCreate and
 * onDestroy. It also starts advertisement loaders and relays their status codes to whichever
 * listener is set when a status arrives. If no listener is set at that moment, the status is
 * dropped.
 */
package com.zalnolia.bankps.dazhihui.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.zalnolia.bankps.dazhihui.WindowsManager;
import com.zalnolia.bankps.dazhihui.callback.AdvStatusListener;

import java.util.List;

public class AdvLoadServer extends Service implements AdvStatusListener {
    public static AdvLoadServer instance = null;
    private WindowsManager windowsManager;
    private AdvStatusListener listener;

    /**
     * Returns null before onCreate has run and again after onDestroy has cleared it.
     */
    public static AdvLoadServer getInstance() {
        return instance;
    }

    public AdvLoadServer() {
    }

    public final void setWindowsManager(final WindowsManager manager) {
        this.windowsManager = manager;
    }

    public final void setListener(final AdvStatusListener listener) {
        this.listener = listener;
    }

    public final void loadAdvertisements(final List list, final int n, final int n2) {
        // Passes this service both as the first argument and as the status listener, so the
        // loader's status comes back through onStatusChanged.
        new AdvLoader(this, list, n, n2, this).start();
    }

    @Override
    public final void onStatusChanged(final int n) {
        if (this.listener != null) {
            this.listener.onStatusChanged(n);
        }
    }

    @Override
    public IBinder onBind(final Intent intent) {
        // Binding is refused, so the service can only be started.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AdvLoadServer.instance = null;
    }
}

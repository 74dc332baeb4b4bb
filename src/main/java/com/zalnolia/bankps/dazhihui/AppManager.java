package com.zalnolia.bankps.dazhihui;

import android.content.Context;

import com.zalnolia.bankps.dazhihui.net.NetManager;

/**
 * The stock part's single app state: its context, whether it runs, and its network manager.
 */
public class AppManager {
    private static AppManager instance;
    public boolean initialized;
    private Context context;
    private boolean loggedIn;
    private final NetManager netManager = new NetManager();

    public static synchronized AppManager getInstance() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public void start() {
        initialized = true;
    }

    /** Drops every pending and auto-refresh request. */
    public void stop() {
        netManager.clearRequests();
        initialized = false;
    }

    /** Whether a real trade account is logged in. */
    public boolean isLoggedIn() {
        return loggedIn;
    }

    public NetManager getNetManager() {
        return netManager;
    }
}

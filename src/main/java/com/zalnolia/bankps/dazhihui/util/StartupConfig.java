package com.zalnolia.bankps.dazhihui.util;

import com.zalnolia.bankps.dazhihui.AppConfig;

/**
 * Which screen the stock part starts on: the home screen registers itself when it opens.
 */
public class StartupConfig {
    public static void register(int screenId) {
        AppConfig.savedScreenId = screenId;
    }
}

package com.zalnolia.bankps;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}

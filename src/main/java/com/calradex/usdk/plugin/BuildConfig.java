package com.calradex.usdk.plugin;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}

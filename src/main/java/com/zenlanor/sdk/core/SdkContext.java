/*
 * Keeps the application context of the Context a caller passes in; getContext returns null until
 * setContext is called.
 */
package com.zenlanor.sdk.core;

import android.content.Context;

/**
 * 调用方交给账号模块的Context。
 */
public class SdkContext {
    private static Context context;

    public static void setContext(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}

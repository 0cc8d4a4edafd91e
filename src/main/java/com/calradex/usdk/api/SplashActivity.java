package com.calradex.usdk.api;

import android.app.Activity;
import android.os.Bundle;

import com.calradex.usdk.bridge.AbsSplashPlugin;
import com.calradex.usdk.plugins.PluginsManager;

public class SplashActivity extends Activity {
    private AbsSplashPlugin mSplashPlugin;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The plugin is created from the application context before super.onCreate runs. When
        // there is none, the activity calls through to super.onCreate and finishes without
        // showing anything.
        mSplashPlugin = PluginsManager.createSplashPlugin(getApplicationContext());
        if (mSplashPlugin == null) {
            //没有闪屏插件时直接结束
            super.onCreate(savedInstanceState);
            finish();
        } else {
            super.onCreate(savedInstanceState);
            mSplashPlugin.showSplash(this);
        }
    }
}

// Stand-in for the game shell's splash activity: it shows nothing of its own and goes straight on
// to the game through jumpToGameActivity.
package org.cocos2dx.lua;

import android.app.Activity;
import android.os.Bundle;

public abstract class BaseSplashActivity extends Activity {
    protected static Activity instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        jumpToGameActivity();
    }

    public abstract void jumpToGameActivity();
}

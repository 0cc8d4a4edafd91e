// Stand-in for the cocos2d-x engine's activity. The engine and its GL thread aren't here:
// runOnGLThread runs the task on the UI thread instead.
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxActivity extends Activity {

    public void runOnGLThread(Runnable task) {
        runOnUiThread(task);
    }
}

package com.calradex.usdk.base;

import android.app.Activity;

/**
 * sdk界面Activity的基类.
 */
public class BaseWorkerActivity extends Activity {
}

/*
 * Activity that adds nothing to BaseWorkerActivity; onCreate only calls the superclass.
 */
package com.calradex.usdk.bridge;

import android.os.Bundle;

import com.calradex.usdk.base.BaseWorkerActivity;

/**
 * 某些第三方渠道特定的逻辑放在此处。
 */
public class BridgeActivity extends BaseWorkerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}

/*
 * Declares lifecycle hooks a plugin implements: one that takes a plugin configuration string, plus
 * counterparts of attachBaseContext, onCreate and onConfigurationChanged.
 */
package com.calradex.usdk.bridge;

import android.content.Context;
import android.content.res.Configuration;

public interface ISDKApplication {
	public void onApplicationPluginCreate(String pluginConfig);

	public void onProxyConfigurationChanged(
			Configuration newConfig);

	public void onProxyAttachBaseContext(Context baseContext);

	public void onProxyCreate();
}

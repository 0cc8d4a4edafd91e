package com.calradex.usdk.bridge;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Lifecycle calls that a proxying Application forwards to an SDK application plugin.
 */
public abstract interface ISDKApplication {
	public abstract void onApplicationPluginCreate(String paramString);

	public abstract void onProxyConfigurationChanged(
			Configuration paramConfiguration);

	public abstract void onProxyAttachBaseContext(Context paramContext);

	public abstract void onProxyCreate();
}

/*
 * A concrete splash plugin that adds nothing to AbsSplashPlugin and only passes the context up.
 */
package com.calradex.usdk.bridge;

import android.content.Context;

public class DefaultSplashPlugin extends AbsSplashPlugin {

	public DefaultSplashPlugin(Context ctx) {
		super(ctx);
	}
}

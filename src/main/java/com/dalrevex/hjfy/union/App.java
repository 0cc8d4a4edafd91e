/*
 * Android application entry point that passes the channel settings from Config to CustomConfig
 * before HgApplication's own startup runs.
 */
package com.dalrevex.hjfy.union;

import com.calradex.usdk.api.HgApplication;

import org.cocos2dx.lua.CustomConfig;

public class App extends HgApplication {

	private String TAG = "App";
	
	public App() {
	}
	
	@Override
	public void onCreate()
	{
		Config cfg = new Config();
		CustomConfig.init(cfg.getPartnerId(),cfg.getFlashScreenId(),cfg.isHaveFlashScreen(),cfg.isHaveOwnFlashScreen(),cfg.isHaveExit());
		
		// The base onCreate runs only after CustomConfig.init, so the channel settings are already
		// stored when base-class startup code executes.
		super.onCreate();
	}
}

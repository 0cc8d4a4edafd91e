/*
 * Builds the SDK's plugin objects from JSON config files in the app's assets. Each class is loaded
 * by reflection from the name in the file's plugin_name key, and the remaining keys are passed to
 * setters. The application and splash plugins come back null when their file is empty, invalid or
 * names a class that cannot be created. The SDK plugin is never null: when nothing was built, a
 * DebugPlugin with a fixed SDK id is returned instead.
 */
package com.calradex.usdk.plugins;

import android.content.Context;
import android.text.TextUtils;

import com.calradex.usdk.bridge.AbsSDKPlugin;
import com.calradex.usdk.bridge.AbsSplashPlugin;
import com.calradex.usdk.bridge.DebugPlugin;
import com.calradex.usdk.bridge.ISDKApplication;
import com.calradex.usdk.util.Logger;
import com.calradex.usdk.util.ResourceReader;

import org.json.JSONObject;

public class PluginsManager {
	/**
     * 创建代理类和sdk回调Application
     */
	public static ISDKApplication createApplicationPlugin(Context context) {
		String pluginStr = ResourceReader.readAssetFile(context, "hg_application_plugin.cfg");
		Logger.logDebug("PluginsManager.createApplicationPlugin->pluginStr=" + pluginStr);
		if (!TextUtils.isEmpty(pluginStr)) {
			
			try {
				// Parse errors, unknown class names, a class without an accessible no-arg
				// constructor, or one not implementing ISDKApplication all land in the catch and
				// yield null.
				JSONObject job = new JSONObject(pluginStr);
				String pluginClassName = job.optString("plugin_name", "");
				if (TextUtils.isEmpty(pluginClassName)) {
					return null;
				}
				Class<?> clazz = Class.forName(pluginClassName);
				ISDKApplication application = (ISDKApplication) clazz.newInstance();
				// The whole config text is passed to the new instance, so it can read keys beyond
				// plugin_name.
				application.onApplicationPluginCreate(pluginStr);
				return application;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * 创建sdk插件
	 */
    public static AbsSDKPlugin createSdkPlugin(Context context){
    	AbsSDKPlugin sdkPlugin = null;
    	
    	String pluginStr = ResourceReader.readAssetFile(context, "hg_sdk_plugin.cfg");
    	Logger.logDebug("PluginsManager.createSdkPlugin->pluginStr=" + pluginStr);
    	if (!TextUtils.isEmpty(pluginStr)) {
    		try {
    			JSONObject job =new JSONObject(pluginStr);
    			String sdkPluginClassName = job.optString("plugin_name", "");
    			String sdkId = job.optString("sdk_id", "");
    			String isDebug = job.optString("is_debug", "");
    			String extra = job.optString("extra", "");
    			// Only the exact string "1" turns on debug logging, and this happens before the
    			// class is loaded, so it stays on even if loading fails.
    			if ("1".equals(isDebug)) {
    				Logger.setDebug(true);
				}
    			Class<?> clazz = Class.forName(sdkPluginClassName);
    			// The named class needs a constructor taking a Context; a missing or empty
    			// plugin_name makes Class.forName throw, which falls through to the default below.
    			sdkPlugin = (AbsSDKPlugin)clazz.getDeclaredConstructor(Context.class).newInstance(context);
    			sdkPlugin.setSdkId(sdkId);
    			sdkPlugin.setIsDebug(isDebug);
    			sdkPlugin.setExtra(extra);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
    	
		// Null here means the file was empty or construction threw. If construction succeeded but
		// a later setter threw, the partly configured plugin is kept.
		if (sdkPlugin == null) {
			sdkPlugin = new DebugPlugin(context);
			sdkPlugin.setSdkId("200000000010");
		}
		return sdkPlugin;
    }
    
    public static AbsSplashPlugin createSplashPlugin(Context context) {
		String pluginStr = ResourceReader.readAssetFile(context, "hg_splash_plugin.cfg");
		Logger.logDebug("PluginsManager.createSplashPlugin->pluginStr=" + pluginStr);
		if (!TextUtils.isEmpty(pluginStr)) {
			try {
				JSONObject job = new JSONObject(pluginStr);
				String splashPluginClassName = job.optString("plugin_name", "");
				String gameLaunchActivityClass = job.optString("game_launch_activity", "");
				// Defaults when keys are absent: orientation "0", full screen "1", delay 2000 and
				// empty extra.
				String screenOrientation = job.optString("screen_orientation", "0");
				String isFullScreen = job.optString("is_full_screen", "1");
				String extra = job.optString("extra", "");
				long delayTime = job.optLong("delay_time", 2000L);
				
				Class<?> clazz = Class.forName(splashPluginClassName);
				AbsSplashPlugin plugin = (AbsSplashPlugin)clazz.getDeclaredConstructor(Context.class).newInstance(context);
				plugin.setGameLaunchActivityString(gameLaunchActivityClass);
				plugin.setScreenOrientationString(screenOrientation);
				plugin.setIsFullScreen(isFullScreen);
				plugin.setDelayTime(delayTime);
				plugin.setExtra(extra);
				return plugin;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

    /**
     * Returns the raw parameter text without parsing it.
     */
    public static String readSdkParams(Context context){
    	String sdkParams = ResourceReader.readAssetFile(context, "hg_tsdk_params.cfg");
    	Logger.logDebug("PluginsManager.readSdkParams->sdkParams=" + sdkParams);
    	return sdkParams;
    }
}

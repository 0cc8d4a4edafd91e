/*
 * Android application entry point that builds the SDK's plugin objects at process start and
 * publishes them, with the application context, through GlobalState. It then lets those plugins
 * run their own start-up hooks. onCreate first calls initApplication, which creates the
 * application plugin and the SDK plugin, reads the SDK parameters and starts a background refresh
 * of the server address lists. Only after that are the application plugin's proxy callbacks and
 * the SDK plugin's onApplicationCreate called, so both see a filled-in GlobalState. Configuration
 * changes are forwarded to the application plugin when one exists.
 */
package com.calradex.usdk.api;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;

import com.calradex.usdk.bridge.AbsSDKPlugin;
import com.calradex.usdk.bridge.ISDKApplication;
import com.calradex.usdk.core.GlobalState;
import com.calradex.usdk.core.NetInterfaceManager;
import com.calradex.usdk.plugins.PluginsManager;
import com.calradex.usdk.util.Logger;
import com.calradex.usdk.util.ResourceIds;

public class HgApplication extends Application {

	private ISDKApplication mSDKApplication;
	private AbsSDKPlugin mSdkPlugin;

	@Override
	public void onCreate() {
		super.onCreate();

		Log.d("hgsdk", "HgApplication.onCreate");
		// This must run first, because it assigns mSDKApplication and stores the SDK plugin that
		// the GlobalState check below reads.
		initApplication(this);
		if (mSDKApplication != null) {
			mSDKApplication.onProxyAttachBaseContext(this);
			mSDKApplication.onProxyCreate();
		}
		
		if(GlobalState.getSdkPlugin() != null){
			GlobalState.getSdkPlugin().onApplicationCreate(this);
		}
	}

	void initApplication(Context context) {
		Log.d("hgsdk", "HgApplication.initApplication.");
		if(context == null){
			throw new IllegalArgumentException("context is null.");
		}
		Context appContext = context.getApplicationContext();
		Log.d("hgsdk", "--当前的usdkVer="+GlobalState.getUsdkVersionName()+", cp对接时的usdkVer="+GlobalState.getSdkVersionName(appContext));

		ResourceIds.setContext(appContext);
		mSDKApplication = PluginsManager.createApplicationPlugin(appContext);
		mSdkPlugin = PluginsManager.createSdkPlugin(appContext);
		// GlobalState.init throws unless this flag has been set, so this step must happen before
		// the game calls init.
		GlobalState.setApplicationCreated(true);
		GlobalState.setAppContext(appContext);
		GlobalState.setSdkPlugin(mSdkPlugin);
		String sdkParamsStr = PluginsManager.readSdkParams(appContext);
		GlobalState.setSdkParams(sdkParamsStr);
		//最先请求接口地址
		requestNetInterfaceList();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Log.d("hgsdk", "HgApplication.onConfigurationChanged");
		if (mSDKApplication != null) {
			mSDKApplication.onProxyConfigurationChanged(newConfig);
		}
	}

	public ISDKApplication getSDKApplication() {
		return mSDKApplication;
	}
	
	public AbsSDKPlugin getSdkPlugin(){
		return mSdkPlugin;
	}

	/**
	 * The refresh runs on its own thread so application start is not blocked. Nothing waits for
	 * it, so requests made early still get the previously stored or default addresses.
	 */
	private static void requestNetInterfaceList(){
		Logger.logDebug("--requestNetInterfaceList.");
		new Thread(new Runnable() {
			@Override
			public void run() {
				NetInterfaceManager.refreshUrlLists();
			}
		}).start();
	}
}

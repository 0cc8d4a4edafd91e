/*
 * Fixed channel settings held as constants and exposed through the BaseConfig getters, each of
 * which returns the matching constant unchanged. App builds one instance at startup and copies
 * these values into CustomConfig, so changing a constant here changes the startup behaviour.
 */
package com.dalrevex.hjfy.union;

import org.cocos2dx.lua.BaseConfig;

public class Config implements BaseConfig{
	
	/**渠道编号*/
	public final static String  partnerId = "1111";
	
	/**appId要修改成所在渠道的appid*/
	public final static String  appId = "YOUR_APP_ID";

	/**appKey要修改成所在渠道的appKey*/
	public final static String  appKey = "YOUR_APP_KEY";
	
	/**配置是否要启动页，true为启动，false为不启动*/
	public final static boolean isHaveFlashScreen = false;

	/**配置是否要启动sdk的退出界面，true为调用，false为不调用*/
	public final static boolean isHaveExit = false;
	/**
	 * 判断是否有自己的启动页，为true时，在之后创建的SplashActivity类中（该SplashActivity类继承BaseSplashActivity）决定渠道是否调用自己写的启动页
	 */
	public final static boolean isHaveOwnFlashScreen = true;
 	/**启动页id*/
	public final static int flashScreenId = 0;
	
	/**
	 * Returns false with the current constant, so the splash page is turned off.
	 */
	@Override
	public boolean isHaveFlashScreen() {
		return isHaveFlashScreen;
	}

	@Override
	public int getFlashScreenId() {
		return flashScreenId;
	}

	@Override
	public String getPartnerId() {
		return partnerId;
	}

	@Override
	public boolean isHaveExit() {
		return isHaveExit;
	}

	/**
	 * Returns true, which leaves the SplashActivity subclass to decide whether to show its own
	 * splash page.
	 */
	@Override
	public boolean isHaveOwnFlashScreen() {
		return isHaveOwnFlashScreen;
	}
}

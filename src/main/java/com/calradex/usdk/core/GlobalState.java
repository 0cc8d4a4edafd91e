/*
 * Process-wide static holder for SDK state. It keeps the SDK plugin, parameters and application
 * context that HgApplication stores at start-up, plus the configuration, event handler, user and
 * activity references set later. init is the game-facing entry point and requires that the
 * application step has already run. It validates its arguments, stores the config and handler,
 * fixes the channel id and hands control to the SDK plugin. In the game's main process it also
 * fetches up to three push messages on a background thread and schedules each to open an activity.
 * Config-based getters return fixed defaults until init has stored a config.
 */
package com.calradex.usdk.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.calradex.usdk.api.IEventHandler;
import com.calradex.usdk.api.SDKConfig;
import com.calradex.usdk.api.UserInfo;
import com.calradex.usdk.bean.PushMsgInfo;
import com.calradex.usdk.bridge.AbsSDKPlugin;
import com.calradex.usdk.dialog.PushMsgActivity;
import com.calradex.usdk.net.PushMsgRequest;
import com.calradex.usdk.util.AppUtils;
import com.calradex.usdk.util.Logger;
import com.calradex.usdk.util.ResourceReader;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class GlobalState {

    public static int getUsdkVersionCode() {
        return 110;
    }

    public static String getUsdkVersionName() {
        return "1.1.0";
    }

    /**
     * Reads the raw resource hg_sdk_version as JSON and returns its versionname. Any failure in
     * the lookup, the read or the parse is printed, and the default "1.0.0" is returned instead.
     */
    public static String getSdkVersionName(Context context) {
        String ver = "1.0.0";
        try {
            int verId = context.getResources().getIdentifier("hg_sdk_version", "raw", context.getPackageName());
            String sdkversionJson = ResourceReader.readRawResource(context, verId);
            JSONObject rootJson = new JSONObject(sdkversionJson);
            ver = rootJson.optString("versionname", "1.0.0");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ver;
    }

    /**
     * Reads the same resource as getSdkVersionName but takes versioncode, with a default of 100 on
     * any failure or when the key is missing.
     */
    public static int getSdkVersionCode(Context context) {
        int ver = 100;
        try {
            int verId = context.getResources().getIdentifier("hg_sdk_version", "raw", context.getPackageName());
            String sdkversionJson = ResourceReader.readRawResource(context, verId);
            JSONObject rootJson = new JSONObject(sdkversionJson);
            ver = rootJson.optInt("versioncode", 100);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ver;
    }

    public static boolean isApplicationCreated() {
        return applicationCreated;
    }

    public static void setApplicationCreated(boolean applicationCreated) {
        GlobalState.applicationCreated = applicationCreated;
    }

    public static AbsSDKPlugin getSdkPlugin() {
        return sdkPlugin;
    }

    public static void setSdkPlugin(AbsSDKPlugin sdkPlugin) {
        GlobalState.sdkPlugin = sdkPlugin;
    }

    public static String getSdkParams() {
        return sdkParams;
    }

    public static void setSdkParams(String sdkParams) {
        GlobalState.sdkParams = sdkParams;
    }

    public static UserInfo getUserInfo() {
        return userInfo;
    }

    public static void setUserInfo(UserInfo userInfo) {
        GlobalState.userInfo = userInfo;
    }

    public static Activity getCurrentActivity() {
        return currentActivityRef != null ? currentActivityRef.get() : null;
    }

    /**
     * Only a weak reference is kept, so a destroyed activity can be garbage-collected, after which
     * getCurrentActivity returns null. The previous reference is cleared before it is replaced.
     */
    public static void setCurrentActivity(Activity currentActivity) {
        if (currentActivityRef != null) {
            currentActivityRef.clear();
        }
        currentActivityRef = new WeakReference<Activity>(currentActivity);
    }

    public static Activity getGameMainActivity() {
        return gameMainActivity;
    }

    /**
     * Unlike the current activity, this activity is held by a strong reference.
     */
    public static void setGameMainActivity(Activity gameMainActivity) {
        GlobalState.gameMainActivity = gameMainActivity;
    }
    
    

    /**
     * Login state comes only from whether a UserInfo is stored, so setting it to null makes this
     * return false.
     */
    public static boolean isUserLoggedIn() {
        return userInfo != null;
    }

    public static void setAppContext(Context appContext) {
        GlobalState.appContext = appContext;
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static SDKConfig getSdkConfig() {
        return sdkConfig;
    }

    public static IEventHandler getEventHandler() {
        return eventHandler;
    }

    /**
     * HgApplication.initApplication sets this flag, and init throws while it is still false.
     */
    private static boolean applicationCreated;
    private static AbsSDKPlugin sdkPlugin;
    private static String sdkParams;
    private static UserInfo userInfo;
    private static WeakReference<Activity> currentActivityRef;
    private static Activity gameMainActivity;
    private static Context appContext;
    private static SDKConfig sdkConfig;
    private static IEventHandler eventHandler;

    /**
     * Set only when init finds a non-null SDK plugin and has called its onUSDKInit.
     */
    private static boolean sdkInited;
    
    

    /**
     * 初始化USDK
     * 
     * @param config       SDK配置
     * @param eventHandler 事件回调
     * @return             是否成功
     */
    public static boolean init(SDKConfig config,IEventHandler eventHandler){
    	// The application step must already have filled appContext and sdkPlugin, because the code
    	// below reads both.
    	if(!isApplicationCreated()){
			throw new IllegalArgumentException("HgApplication没有实例化. 请继承HgApplication，或者在游戏方的Application的onCreate里调用HgSDK.onApplicationCreate函数");
    	}
    	if(config == null){
    		throw new IllegalArgumentException("sdkConfig is null.");
    	}
    	if(eventHandler == null){
    		throw new IllegalArgumentException("eventHandler is null.");
    	}
    	// The config and handler are stored before the plugin check, so they stay set even when
    	// init returns false.
    	sdkConfig = config;
    	GlobalState.eventHandler = eventHandler;
    	SdkPreloader.preload();
    	boolean inited = true;
    	// The channel id always comes from AppUtils and replaces whatever the config held. An
    	// empty result falls back to a fixed id.
    	String curChannelId = AppUtils.getChannelId(appContext);
		if (TextUtils.isEmpty(curChannelId)) {
			curChannelId = "200000000010";
		}
		sdkConfig.setChannelId(curChannelId);
    	Logger.logDebug("--appid="+config.getAppId());
    	// Only whether an app key exists is logged, never its value.
    	Logger.logDebug("--appkey="+(TextUtils.isEmpty(config.getAppKey()) ? "" : "***"));
    	Logger.logDebug("--channelid="+config.getChannelId());
    	Logger.logDebug("--orientation="+config.getOrientation());
    	// A missing SDK plugin makes init return false but does not throw, and sdkInited stays
    	// false.
    	if(sdkPlugin == null){
    		Logger.logDebug("--sdkPlugin is null.");
    		inited = false;
    	}else{
    		Logger.logDebug("--sdkPlugin="+sdkPlugin.getClass().getName());
        	Logger.logDebug("--sdkId="+sdkPlugin.getSdkId());
        	Logger.logDebug("--sdkParams="+sdkPlugin.getSDKParams());
        	sdkPlugin.onUSDKInit();
        	GlobalState.sdkInited = true;
        	
        	String processName = AppUtils.getProcessName(appContext);
        	Logger.logDebug("--processName="+processName);
        	String appPackageName = "";
        	PackageInfo appPackInfo = AppUtils.getPackageInfo(appContext);
        	if(appPackInfo != null){
        		appPackageName = appPackInfo.packageName;
        	}
        	// Push messages are requested only when the process name equals the app's package
        	// name, so other processes of the app that call init schedule nothing.
        	if(processName != null && processName.equals(appPackageName)){
            	//游戏主进程
         		requestPushMessage();
            }
    	}
    	return inited;
    }
    
    /**
     * Cumulative delay in milliseconds for scheduled push messages. It is shared across calls and
     * nothing here resets it.
     */
    private static int pushDelay;
    private static void requestPushMessage(){
    	Logger.logDebug("--requestPushMessage.");
    	new Thread(new Runnable() {
			
			@Override
			public void run() {
				PushMsgRequest pushRequest = new PushMsgRequest();
				// The request runs synchronously on this background thread, and a null or
				// unsuccessful result schedules nothing.
				final PushMsgRequest.PushMsgResult pushResult = pushRequest.execute();
				if(pushResult != null && pushResult.isSuccess()){
					if(pushResult.firstMsg != null){
						// Each message that is present adds 2000 ms. With all three present they
						// are posted at 2000, 4000 and 6000 ms; with only the first and third, at
						// 2000 and 4000. Another call continues from the accumulated value.
						pushDelay += 2000;
						EventDispatcher.postDelayed(new Runnable() {
							
							@Override
							public void run() {
								showPushMessage(pushResult.firstMsg);
							}
						},pushDelay);
					}
					if(pushResult.secondMsg != null){
						pushDelay += 2000;
						EventDispatcher.postDelayed(new Runnable() {
							
							@Override
							public void run() {
								showPushMessage(pushResult.secondMsg);
							}
						},pushDelay);
					}
					if(pushResult.thirdMsg != null){
						pushDelay += 2000;
						EventDispatcher.postDelayed(new Runnable() {
							
							@Override
							public void run() {
								showPushMessage(pushResult.thirdMsg);
							}
						},pushDelay);
					}
				}
			}
		}).start();
    }
    
    /**
     * Starts the activity from the application context rather than from an activity, which is why
     * Android requires FLAG_ACTIVITY_NEW_TASK here. The message is passed as the key_msginfo
     * extra.
     */
    private static void showPushMessage(PushMsgInfo msgInfo){
    	Context context = getAppContext();
    	Intent intent = new Intent(context,PushMsgActivity.class);
		intent.putExtra("key_msginfo", msgInfo);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
    }
    
    public static boolean isSdkInited(){
    	return sdkInited;
    }
    
    /**
     * Until init stores a config, this returns 0, and the getters below return an empty string or
     * portrait orientation.
     */
    public static long getAppId(){
    	return sdkConfig != null ? sdkConfig.getAppId():0L;
    }
    
    /**
	 * 获得游戏的appKey.
	 */
	public static String getAppKey(){
		return sdkConfig != null ? sdkConfig.getAppKey():"";
	}
	
	public static String getChannelId(){
		return sdkConfig != null ? sdkConfig.getChannelId():"";
	}
	
	public static int getOrientation(){
		return sdkConfig != null ? sdkConfig.getOrientation():ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
	}
}

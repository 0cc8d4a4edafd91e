/*
 * Static facade the game calls into. Version and config queries go straight to GlobalState.
 * onApplicationCreate starts the application-level proxy and plugin once. Every request method,
 * login through onGameEvent, returns early unless init has succeeded, a result kept in the static
 * mIsInited flag; pay also needs GlobalState to report a logged-in user. Accepted requests are
 * wrapped in runnables and posted through EventDispatcher, either to the plugin held by
 * GlobalState or, for payment, to OrderManager. The Activity lifecycle hooks ignore mIsInited and
 * act only once GlobalState holds a plugin, recording the activity as current before forwarding
 * the matching callback.
 */
package com.calradex.usdk.api;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.calradex.usdk.core.EventDispatcher;
import com.calradex.usdk.core.GlobalState;
import com.calradex.usdk.core.OrderManager;
import com.calradex.usdk.bridge.AbsSDKPlugin;
import com.calradex.usdk.bridge.ISDKApplication;
import com.calradex.usdk.util.AppUtils;
import com.calradex.usdk.util.Logger;
import com.calradex.usdk.util.ToastUtils;

public class HgSDK {
    /**
     * Holds the result of the most recent init call and is written nowhere else, so a later failed
     * init sets it back to false and every request method starts rejecting calls again.
     */
    private static boolean mIsInited = false;
    
    //---------------------------
    //----系统支持的一些接口----
    //---------------------------
    /**
     * 获取sdk的版本号
     */
    public static int getSDKVersionCode() {
        return GlobalState.getUsdkVersionCode();
    }
    
    /**
     * 获取sdk的版本名
     */
    public static String getSDKVersionName() {
        return GlobalState.getUsdkVersionName();
    }
    
    /**
     * 获取从游戏中配置的sdk配置数据.
     * @return 返回sdk配置数据实例.
     */
    public static SDKConfig getSDKConfig() {
        return GlobalState.getSdkConfig();
    }
    
    //-----------------------------
    //----基本生命周期函数处理----
    //----------------------------
    
    /**
     * 可以理解为oncreate.但在android中一般继承android.app.Application处理.
     * @param app
     */
    public static void onApplicationCreate(Application app) {
        // Once GlobalState reports the application as created, the isApplicationCreated check
        // below makes each further call log and do nothing else.
        if (app == null) throw new IllegalArgumentException("app参数不能为null.");
        AppUtils.logMainThreadNotice("onApplicationCreate函数需要在主线程中执行.");
        if (!GlobalState.isApplicationCreated()) {
            try {
                //初始化HgApplication
                HgApplication hgApplication = new HgApplication();
                // The proxy application and the plugin are read only after initApplication, and
                // either may come back null, in which case its callbacks are skipped.
                hgApplication.initApplication(app);
                
                ISDKApplication sdkApplication = hgApplication.getSDKApplication();
                AbsSDKPlugin absSdkPlugin = hgApplication.getSdkPlugin();
                
                if (sdkApplication != null) {
                    // The base context is handed over before onProxyCreate, the same
                    // attachBaseContext-then-onCreate order Android uses for a real Application.
                    sdkApplication.onProxyAttachBaseContext(app.getBaseContext());
                    sdkApplication.onProxyCreate();
                }
                if (absSdkPlugin != null) {
                    absSdkPlugin.onApplicationCreate(app);
                }
                
                Logger.logDebug("HgSDK.onApplicationCreate->HgApplication实例化成功.");
            } catch (Exception e) {
                e.printStackTrace();
                Logger.logDebug("HgSDK.onApplicationCreate->HgApplication实例化失败. " + e.getMessage());
            }
        } else {
            Logger.logDebug("HgSDK.onApplicationCreate->HgApplication已经实例化.");
        }
    }
    
    //---------------------
    //----系统基本接口----
    //----------------------
    /**
     * 初始化sdk.
     * @return 是否初始化成功
     */
    public static boolean init(SDKConfig sdkConfig, IEventHandler eventHandler) {
        AppUtils.logMainThreadNotice("init函数需要在主线程中执行.");
        // GlobalState.init receives the config and the handler. Its boolean becomes the gate for
        // every request method and is also returned to the caller.
        mIsInited = GlobalState.init(sdkConfig, eventHandler);
        if (mIsInited) {
            Logger.logDebug("HgSDK.init->sdk初始化成功.");
        } else {
            Logger.logDebug("HgSDK.init->sdk初始化失败.");
        }
        return mIsInited;
    }
    
    /**
     * 账号登陆
     * @param activity 游戏的主activity
     */
    public static void login(final Activity activity) {
        // The init check runs before the null check, so before init a null activity produces a
        // toast, not an exception.
        if (!mIsInited) {
            ToastUtils.showShortToast("sdk还没初始化.");
            return;
        }
        
        if (activity == null) throw new IllegalArgumentException("activity参数不能为null.");
        Logger.logDebug("HgSDK.login. activity=" + activity);
        
        // The plugin call is posted through EventDispatcher instead of running inline. The current
        // activity is set inside the runnable, immediately before plugin.login, rather than at
        // call time.
        EventDispatcher.post(new Runnable() {
            @Override
            public void run() {
                GlobalState.setCurrentActivity(activity);
                GlobalState.getSdkPlugin().login(activity);
            }
        });
    }
    
    /**
     * 账号注销
     * @param activity 游戏的主activity
     */
    public static void logout(final Activity activity) {
        if (!mIsInited) {
            ToastUtils.showShortToast("sdk还没初始化.");
            return;
        }
        
        if (activity == null) throw new IllegalArgumentException("activity参数不能为null.");
        Logger.logDebug("HgSDK.logout. activity=" + activity);
        
        // Same posting pattern as login: inside the runnable the activity is recorded as current,
        // then plugin.logout runs.
        EventDispatcher.post(new Runnable() {
            @Override
            public void run() {
                GlobalState.setCurrentActivity(activity);
                GlobalState.getSdkPlugin().logout(activity);
            }
        });
    }
    
    /**
     * 开始支付
     * @param activity 游戏的主activity
     * @param payParams 支付参数
     */
    public static void pay(final Activity activity, final PayParams payParams) {
        if (!mIsInited) {
            ToastUtils.showShortToast("sdk还没初始化.");
            return;
        }
        
        // Checks run in the order init, login, null arguments. The first two only toast and
        // return, so a null payParams from a logged-out game is not reported as an exception.
        if (!HgSDK.isLogin()) {
            ToastUtils.showShortToast("支付需要先登录.");
            return;
        }
        
        if (activity == null) throw new IllegalArgumentException("activity参数不能为null.");
        if (payParams == null) throw new IllegalArgumentException("payParams参数不能为null.");
        
        Logger.logDebug("HgSDK.pay. activity=" + activity);
        
        // Both fields are overwritten with empty strings before OrderManager sees the params, so
        // any values the caller put there are discarded.
        payParams.setServerPayData("");
        payParams.setFlagMsg("");
        
        EventDispatcher.post(new Runnable(){
            @Override
            public void run() {
                // Payment goes through the OrderManager singleton rather than straight to the
                // plugin, and the current activity is not updated on this path.
                OrderManager orderManager = OrderManager.getInstance();
                orderManager.pay(activity, payParams);
            }
        });
    }
    
    /**
     * 退出游戏，交给sdk插件处理退出流程.
     * @param activity 游戏的主activity
     * @param gameInfo 游戏信息
     * @param listener 退出回调监听
     */
    public static void exit(final Activity activity, final GameInfo gameInfo, final IExitGameListener listener) {
        // Unlike the other request methods, an uninitialized exit only logs and shows no toast.
        // Neither activity, gameInfo nor listener is null-checked; all three reach plugin.exit as
        // given.
        if (!mIsInited) {
            Logger.logDebug("sdk还没初始化.");
            return;
        }
        
        Logger.logDebug("HgSDK.exit->activity=" + activity);
        Logger.logDebug("HgSDK.exit->gameInfo=" + gameInfo);
        EventDispatcher.post(new Runnable(){
            @Override
            public void run() {
                GlobalState.getSdkPlugin().exit(activity, gameInfo, listener);
            }
        });
    }
    
    /**
     * 提交游戏信息
     */
    public static void submitGameInfo(final GameInfo gameInfo) {
        if (!mIsInited) {
            ToastUtils.showShortToast("sdk还没初始化.");
            return;
        }
        
        // gameInfo must be non-null because its toString is called for the log line just below.
        if (gameInfo == null) throw new IllegalArgumentException("gameInfo参数不能为null.");
        Logger.logDebug("HgSDK.submitGameInfo->gameInfo=" + gameInfo.toString());
        
        EventDispatcher.post(new Runnable(){
            @Override
            public void run() {
                GlobalState.getSdkPlugin().onSubmitGameInfo(gameInfo);
            }
        });
    }
    
    /**
     * 抛出一个游戏事件，交给sdk插件处理.
     */
    public static void onGameEvent(final int gameEvent, final Bundle extra) {
        if (!mIsInited) {
            ToastUtils.showShortToast("sdk还没初始化.");
            return;
        }
        
        // extra is not null-checked. It goes through AppUtils.bundleToString for logging, then to
        // the plugin unchanged.
        Logger.logDebug("HgSDK.onGameEvent->gameEvent=" + gameEvent + ", extra=" + AppUtils.bundleToString(extra));
        
        EventDispatcher.post(new Runnable(){
            @Override
            public void run() {
                GlobalState.getSdkPlugin().onGameEvent(gameEvent, extra);
            }
        });
    }
    
    ///////
    //功能函数
    //////
    
    /**
     * 账号是否已经登陆.
     * @return 返回当前用户账号是否已经登陆
     */
    public static boolean isLogin() {
        // Login state lives in GlobalState, not in this class; pay refuses to start while this
        // returns false.
        return GlobalState.isUserLoggedIn();
    }
    
    /**
     * 获取当前登陆用户
     * @return 当前登陆在sdk中的用户信息.
     */
    public static UserInfo getCurrentUser() {
        return GlobalState.getUserInfo();
    }
    
    
    /**
     * 设置游戏的MainActivity.
     * @param gameMainActivity 游戏的Main Activity实例
     */
    public static void setGameMainActivity(Activity gameMainActivity) {
        // Kept separately from the current activity, which login, logout and every lifecycle hook
        // overwrite.
        GlobalState.setGameMainActivity(gameMainActivity);
    }
    
    //--------------------------------
    //----Activity生命周期函数处理----
    //--------------------------------
    
    /**
     * 请在游戏的activity中onCreate()生命周期函数中调用此函数.
     */
    public static void onCreate(Activity activity) {
        // Pattern shared by all lifecycle hooks below: a null activity throws. With no plugin in
        // GlobalState the call is only logged and the activity is not recorded. mIsInited is never
        // consulted.
        if (activity == null) throw new IllegalArgumentException("activity参数不能为null.");
        AppUtils.logMainThreadNotice("onCreate函数需要在主线程中执行.");
        Logger.logDebug("HgSDK.onCreate->activity=" + activity);
        if (GlobalState.getSdkPlugin() != null) {
            GlobalState.setCurrentActivity(activity);
            GlobalState.getSdkPlugin().onCreate(activity);
        }
    }
    
    /**
     * 请在游戏的activity中onStart()生命周期函数中调用此函数.
     */
    public static void onStart(Activity activity) {
        if (activity == null) throw new IllegalArgumentException("activity参数不能为null.");
        AppUtils.logMainThreadNotice("onStart函数需要在主线程中执行.");
        Logger.logDebug("HgSDK.onStart->activity=" + activity);
        if (GlobalState.getSdkPlugin() != null) {
            GlobalState.setCurrentActivity(activity);
            GlobalState.getSdkPlugin().onStart(activity);
        }
    }
    
    /**
     * 请在游戏的activity中onResume()生命周期函数中调用此函数.
     */
    public static void onResume(Activity activity) {
        if (activity == null) throw new IllegalArgumentException("activity参数不能为null.");
        AppUtils.logMainThreadNotice("onResume函数需要在主线程中执行.");
        Logger.logDebug("HgSDK.onResume->activity=" + activity);
        if (GlobalState.getSdkPlugin() != null) {
            GlobalState.setCurrentActivity(activity);
            GlobalState.getSdkPlugin().onResume(activity);
        }
    }
    
    /**
     * 请在游戏的activity中onRestart()生命周期函数中调用此函数.
     */
    public static void onRestart(Activity activity) {
        if (activity == null) throw new IllegalArgumentException("activity参数不能为null.");
        AppUtils.logMainThreadNotice("onRestart函数需要在主线程中执行.");
        Logger.logDebug("HgSDK.onRestart->activity=" + activity);
        if (GlobalState.getSdkPlugin() != null) {
            GlobalState.setCurrentActivity(activity);
            GlobalState.getSdkPlugin().onRestart(activity);
        }
    }
    
    /**
     * 请在游戏的activity中onBackPressed生命周期函数中调用此函数.
     */
    public static void onBackPressed(Activity activity) {
        if (activity == null) throw new IllegalArgumentException("activity参数不能为null.");
        AppUtils.logMainThreadNotice("onBackPressed函数需要在主线程中执行.");
        Logger.logDebug("HgSDK.onBackPressed->activity=" + activity);
        if (GlobalState.getSdkPlugin() != null) {
            GlobalState.setCurrentActivity(activity);
            GlobalState.getSdkPlugin().onBackPressed(activity);
        }
    }
    
    /**
     * 请在游戏的activity中onNewIntent生命周期函数中调用此函数.
     */
    public static void onNewIntent(Activity activity, Intent newIntent) {
        // newIntent is passed to the plugin without a null check.
        if (activity == null) throw new IllegalArgumentException("activity参数不能为null.");
        AppUtils.logMainThreadNotice("onNewIntent函数需要在主线程中执行.");
        Logger.logDebug("HgSDK.onNewIntent->activity=" + activity);
        if (GlobalState.getSdkPlugin() != null) {
            GlobalState.setCurrentActivity(activity);
            GlobalState.getSdkPlugin().onNewIntent(activity, newIntent);
        }
    }
    
    /**
     * 请在游戏的activity中onPause生命周期函数中调用此函数.
     */
    public static void onPause(Activity activity) {
        if (activity == null) throw new IllegalArgumentException("activity参数不能为null.");
        AppUtils.logMainThreadNotice("onPause函数需要在主线程中执行.");
        Logger.logDebug("HgSDK.onPause->activity=" + activity);
        if (GlobalState.getSdkPlugin() != null) {
            GlobalState.setCurrentActivity(activity);
            GlobalState.getSdkPlugin().onPause(activity);
        }
    }
    
    /**
     * 请在游戏的activity中onStop生命周期函数中调用此函数.
     */
    public static void onStop(Activity activity) {
        if (activity == null) throw new IllegalArgumentException("activity参数不能为null.");
        AppUtils.logMainThreadNotice("onStop函数需要在主线程中执行.");
        Logger.logDebug("HgSDK.onStop->activity=" + activity);
        if (GlobalState.getSdkPlugin() != null) {
            GlobalState.setCurrentActivity(activity);
            GlobalState.getSdkPlugin().onStop(activity);
        }
    }
    
    /**
     * 请在游戏的activity中onDestroy生命周期函数中调用此函数.
     */
    public static void onDestroy(Activity activity) {
        if (activity == null) throw new IllegalArgumentException("activity参数不能为null.");
        AppUtils.logMainThreadNotice("onDestroy函数需要在主线程中执行.");
        Logger.logDebug("HgSDK.onDestroy->activity=" + activity);
        if (GlobalState.getSdkPlugin() != null) {
            // onDestroy still records the activity as current before forwarding, so afterwards the
            // current activity can be one that is being destroyed.
            GlobalState.setCurrentActivity(activity);
            GlobalState.getSdkPlugin().onDestroy(activity);
        }
    }
    
    /**
     * 请在游戏的activity中onActivityResult生命周期函数中调用此函数.
     */
    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // requestCode, resultCode and data go to the plugin unchanged.
        if (activity == null) throw new IllegalArgumentException("activity参数不能为null.");
        AppUtils.logMainThreadNotice("onActivityResult函数需要在主线程中执行.");
        Logger.logDebug("HgSDK.onActivityResult->activity=" + activity);
        if (GlobalState.getSdkPlugin() != null) {
            GlobalState.setCurrentActivity(activity);
            GlobalState.getSdkPlugin().onActivityResult(activity, requestCode, resultCode, data);
        }
    }
}

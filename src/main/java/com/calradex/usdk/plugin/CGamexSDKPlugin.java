/*
 * Adapts the CGamexSDK to the AbsSDKPlugin bridge. At application start it reads a JSON parameter
 * string, builds an SDKConfig and registers an event handler that turns SDK event codes into the
 * bridge's login and payment notifications. A reported login is not passed on directly: the user's
 * token is checked on a background thread through tokenVerify, and only then is the bridge user
 * stored and announced. Payment parses the server's JSON order data into the SDK's own PayParams,
 * while game-info submission and exit copy the bridge GameInfo into the SDK's type. The activity
 * lifecycle methods call the base class first and then forward the same arguments to CGamexSDK.
 */
package com.calradex.usdk.plugin;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.cgamex.usdk.api.CGamexSDK;
import com.cgamex.usdk.api.IEventHandler;
import com.cgamex.usdk.api.SDKConfig;
import com.cgamex.usdk.api.UserInfo;
import com.calradex.usdk.api.GameInfo;
import com.calradex.usdk.api.IExitGameListener;
import com.calradex.usdk.api.PayParams;
import com.calradex.usdk.bridge.AbsSDKPlugin;

import java.util.Hashtable;

import org.json.JSONObject;

/**
 * SDK具体的功能由这个类实现
 */
public class CGamexSDKPlugin extends AbsSDKPlugin {

	public CGamexSDKPlugin(Context context) {
		super(context);
	}

	@Override
	public void onApplicationCreate(Application app) {
		// This runs before the parameters are parsed, so it still happens when the JSON below is
		// missing or malformed.
		CGamexSDK.onApplicationCreate(app);

		// 读取SDK的参数.
		String sdkParamsStr = getSDKParams();
		// A missing key or a malformed string throws and is caught at the end, which skips
		// CGamexSDK.init and the handler registration, so no SDK event reaches the bridge.
		try {
			JSONObject job = new JSONObject(sdkParamsStr);
			long appId = job.getLong("appid");// SDK分配的appId
			String appKey = job.getString("appkey");// SDK分配的appKey
			String orientation = job.getString("orientation");// 游戏的横竖屏方向

			SDKConfig sdkConfig = new SDKConfig();
			sdkConfig.setAppId(appId);
			sdkConfig.setAppKey(appKey);
			// Any value containing "landscape" in any case (e.g. "sensorLandscape") maps to 0. Every
			// other value, including "portrait" or "", maps to 1.
			if (orientation != null && orientation.toLowerCase().contains("landscape")) {// 根据游戏的横竖屏方向配置支持的方向: 0横屏, 1竖屏
				sdkConfig.setOrientation(0);
			} else {
				sdkConfig.setOrientation(1);
			}

			// The handler registered here is the only path by which SDK login and payment results
			// reach the bridge's notify methods.
			CGamexSDK.init(sdkConfig, new IEventHandler() {

				/**
				 * 处理SDK中的事件
				 */
				@Override
				public void handleEvent(int eventCode, Bundle extra) {
					switch (eventCode) {
					case 23:// 尝试登录
						// If no activity is current, the login request is dropped with no failure
						// notification.
						Activity context = getCurrentActivity();
						if (context != null) {
							CGamexSDK.login(context);
						}
						break;
					case 17:// 登录成功
						// Token校验.
						UserInfo user = (UserInfo) extra.getSerializable("key_user");
						// A null extra or user throws here, before the background task starts, so
						// no login failure is sent; uid and token are final so the Runnable can
						// capture them.
						final String uid = user.getUserId();
						final String token = user.getToken();
						// 在后台检测token的合法性.
						startThread(new Runnable() {
							@Override
							public void run() {
								try {
									Hashtable<String, Object> params = new Hashtable<String, Object>();
									params.put("userid", uid);
									params.put("token", token);
									Activity activity = getCurrentActivity();
									// activity may be null when none is current and is passed on
									// as is.
									TokenVerifyResponse resp = tokenVerify(activity, uid, params);
									if (resp != null) {
										if (resp.isSuccess()) {
											// The bridge user is built from the ids returned by
											// verification, not from the SDK's uid and token.
											com.calradex.usdk.api.UserInfo ui = new com.calradex.usdk.api.UserInfo(resp.uUserId,
													resp.uSdkToken);// 构建当前用户
											setCurrentUser(ui);// 将当前用户保存
											notifyLoginSuccess(ui);// 登录成功
										} else {
											notifyLoginFailed(resp.getRespMsg());
										}
									} else {
										notifyLoginFailed("登录失败.");
									}
								} catch (Exception e) {
									e.printStackTrace();
									notifyLoginFailed("登录失败.");
								}
							}
						});
						break;
					case 22:// 支付取消
						notifyPayCancel();
						break;
					case 21:// 支付失败
						// Bundle.getString returns null for an absent key, so the failure message
						// may be null.
						String errorMsg = extra.getString("key_msg");
						notifyPayFailed(errorMsg);
						break;
					case 20:// 支付成功
						notifyPaySuccess();
						break;
					default:
						break;
					}
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Any outcome the SDK reports reaches the bridge only through the handler registered in
	 * onApplicationCreate.
	 */
	@Override
	public void login(Activity activity) {
		CGamexSDK.login(activity);
	}

	@Override
	public void pay(Activity activity, PayParams payParams) {
		String serverPayData = payParams.getServerPayData();
		// With null or empty server data the method returns without calling the SDK or sending any
		// pay notification.
		if (!TextUtils.isEmpty(serverPayData)) {
			try {
				JSONObject job = new JSONObject(serverPayData);
				// The opt getters substitute defaults for absent keys, e.g. {"orderid":"A1"}
				// yields price 0 and empty role and server ids; malformed JSON throws and is
				// reported as a pay failure.
				String orderid = job.optString("orderid", "");
				int price = job.optInt("price", 0);
				String roleid = job.optString("roleid", "");
				String serverid = job.optString("serverid", "");
				String ext1 = job.optString("ext1", "");
				String ext2 = job.optString("ext2", "");

				com.cgamex.usdk.api.PayParams pp = new com.cgamex.usdk.api.PayParams();
				pp.setOrderId(orderid);
				pp.setPrice(price);
				pp.setRoleId(roleid);
				// Role name, role level and server name come from the bridge PayParams, while the
				// ids and order fields come from the server JSON.
				pp.setRoleName(payParams.getRoleName());
				pp.setRoleLevel(payParams.getRoleLevel());
				pp.setServerId(serverid);
				pp.setServerName(payParams.getServerName());
				pp.setExt1(ext1);
				pp.setExt2(ext2);
				CGamexSDK.pay(activity, pp);
			} catch (Exception e) {
				e.printStackTrace();
				notifyPayFailed("支付失败.");
			}
		}
	}

	@Override
	public void onSubmitGameInfo(GameInfo gameInfo) {
	    // The base class receives the bridge GameInfo before it is copied.
	    super.onSubmitGameInfo(gameInfo);
		// gi is created even when gameInfo is null, so the SDK receives an empty GameInfo rather
		// than null.
		com.cgamex.usdk.api.GameInfo gi = new com.cgamex.usdk.api.GameInfo();
		if(gameInfo != null) {
			gi.setRoleId(gameInfo.getRoleId());
			gi.setRoldName(gameInfo.getRoldName());
			gi.setRoleLevel(gameInfo.getRoleLevel());
			gi.setServerId(gameInfo.getServerId());
			gi.setServerName(gameInfo.getServerName());
			gi.setExtra(gameInfo.getExtra());
		}
		CGamexSDK.submitGameInfo(gi);
	}

	@Override
	public void exit(Activity activity, GameInfo gameInfo, final IExitGameListener listener) {
	    // Same field copy as onSubmitGameInfo, without the base-class call.
	    com.cgamex.usdk.api.GameInfo gi = new com.cgamex.usdk.api.GameInfo();
        if(gameInfo != null) {
            gi.setRoleId(gameInfo.getRoleId());
            gi.setRoldName(gameInfo.getRoldName());
            gi.setRoleLevel(gameInfo.getRoleLevel());
            gi.setServerId(gameInfo.getServerId());
            gi.setServerName(gameInfo.getServerName());
            gi.setExtra(gameInfo.getExtra());
        }
	    CGamexSDK.exit(activity, gi, new com.cgamex.usdk.api.IExitGameListener() {
            @Override
            public void onSdkExit() {
                // With a null listener the SDK's exit callback is consumed without forwarding.
                if(listener != null) {
                    listener.onSdkExit();
                }
            }
        });
	}

	@Override
	public void onCreate(Activity activity) {
		super.onCreate(activity);
		CGamexSDK.onCreate(activity);
	}

	@Override
	public void onStart(Activity activity) {
		super.onStart(activity);
		CGamexSDK.onStart(activity);
	}

	@Override
	public void onResume(Activity activity) {
		super.onResume(activity);
		CGamexSDK.onResume(activity);
	}

	@Override
	public void onRestart(Activity activity) {
		super.onRestart(activity);
		CGamexSDK.onRestart(activity);
	}

	@Override
	public void onPause(Activity activity) {
		super.onPause(activity);
		CGamexSDK.onPause(activity);
	}

	@Override
	public void onStop(Activity activity) {
		super.onStop(activity);
		CGamexSDK.onStop(activity);
	}

	@Override
	public void onDestroy(Activity activity) {
		super.onDestroy(activity);
		CGamexSDK.onDestroy(activity);
	}

	@Override
	public void onBackPressed(Activity activity) {
		super.onBackPressed(activity);
		CGamexSDK.onBackPressed(activity);
	}

	@Override
	public void onNewIntent(Activity activity, Intent newIntent) {
		super.onNewIntent(activity, newIntent);
		CGamexSDK.onNewIntent(activity, newIntent);
	}

	@Override
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		super.onActivityResult(activity, requestCode, resultCode, data);
		CGamexSDK.onActivityResult(activity, requestCode, resultCode, data);
	}

    @Override
    public void logout(Activity activity) {
        // Unlike the lifecycle methods, this skips the base class and sends no logout notification
        // itself.
        CGamexSDK.logout(activity);
    }
}

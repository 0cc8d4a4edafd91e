/*
 * Bridges string-based requests from the Cocos2d-x game layer to HgSDK and reports outcomes back
 * through ResponseSDK.callback as JSON strings that carry an "event" name and the "provider"
 * value. Each request method takes one JSON-encoded string parameter. init parses the app
 * credentials, registers an event handler that turns login, payment and logout events into
 * callback JSON, then immediately reports success. login, logout and purchase pass the Activity
 * stored by setGameActivity, so setGameActivity must be called before them. submitData forwards
 * role data to the SDK and keeps the last parsed GameInfo in a static field.
 */
package com.common.sdk.jni;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;

import com.calradex.usdk.api.GameInfo;
import com.calradex.usdk.api.HgSDK;
import com.calradex.usdk.api.IEventHandler;
import com.calradex.usdk.api.PayParams;
import com.calradex.usdk.api.SDKConfig;
import com.calradex.usdk.api.UserInfo;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestSDK {
    private static String TAG = "RequestSDK";
    /**
     * Activity stored by setGameActivity and handed to each HgSDK call that needs one; it stays
     * null until that call.
     */
    private static Cocos2dxActivity sGameActivity;

    /**
     * Provider name copied into every callback JSON so the receiving side can tell which SDK
     * produced the event.
     */
    public static String sdkProvider = "calradex";

    public static void setGameActivity(Cocos2dxActivity pActivity)
    {
        sGameActivity = pActivity;
    }

    /**
     * The json argument is ignored; the method only announces the provider, so the callback
     * receives {"event":"initSdkProvider","provider":"calradex"}.
     */
    public static void initSdkProvider(String json)
    {
        JSONObject jsonData = new JSONObject();
        try {
            jsonData.put("event","initSdkProvider");
            jsonData.put("provider",sdkProvider);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ResponseSDK.callback(jsonData.toString());
    }

    /**
     * Expects JSON with string fields "appID" and "appKey"; a missing field makes getString throw,
     * and the method returns before touching the SDK, so no callback is sent.
     */
    public static void init(String param)
    {
        Log.i("RequestSDK.init", param);
        String appID = null;
        String appKey = null;
        try {
            JSONObject jsonObj = new JSONObject(param);
            appID = jsonObj.getString("appID");
            appKey = jsonObj.getString("appKey");

        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        SDKConfig sdkConfig = new SDKConfig();
        // appID must hold a decimal integer, e.g. "1001" becomes 1001L; a non-numeric value throws
        // NumberFormatException, which this method does not catch.
        sdkConfig.setAppId(Long.parseLong(appID));
        sdkConfig.setAppKey(appKey);
        sdkConfig.setOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Runs for each SDK event after init; each handled code builds a fresh JSON object and
        // forwards it, while codes not listed fall through the switch with no callback.
        IEventHandler eventHandler = new IEventHandler() {
            @Override
            public void handleEvent(int eventCode, Bundle bundle ) {
                JSONObject jsonData;
                switch(eventCode) {
                    case IEventHandler.EVENT_LOGIN_SUCCESS:  {
                        // The bundle must carry a UserInfo under "key_user"; the user id and token
                        // are forwarded so the game side can identify the session.
                        UserInfo userInfo = (UserInfo)bundle.getSerializable("key_user"); // 登录成功后回调
                        String userID = userInfo.getUserId();                      // 登录成功后返回的userid
                        String token = userInfo.getToken();                        // 登录成功后返回的token
                        Log.d(TAG, "登录成功. userid=" + userID);
                        jsonData = new JSONObject();
                        try {
                            jsonData.put("event","loginSuccess");
                            jsonData.put("provider",sdkProvider);
                            jsonData.put("userId", userID);
                            jsonData.put("token",token);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        ResponseSDK.callback(jsonData.toString());
                        break;
                    } case  IEventHandler.EVENT_PAY_SUCCESS: { // 支付成功后回调
                        String orderid = bundle.getString("key_out_order_id");// 支付订单id
                        Log.d(TAG, "支付成功，orderid=" + orderid);
                        jsonData = new JSONObject();
                        try {
                            jsonData.put("event","paySuccess");
                            jsonData.put("provider",sdkProvider);
                            jsonData.put("orderId", orderid);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        ResponseSDK.callback(jsonData.toString());
                        break;
                    } case  IEventHandler.EVENT_PAY_FAILED: { // 支付失败后回调
                        String errorMsg = bundle.getString("key_msg");// 错误信息
                        Log.d(TAG, "支付失败，errorMsg=" + errorMsg);
                        jsonData = new JSONObject();
                        try {
                            jsonData.put("event","payFailed");
                            jsonData.put("provider",sdkProvider);
                            jsonData.put("errorMsg", errorMsg);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        ResponseSDK.callback(jsonData.toString());
                        break;
                    } case IEventHandler.EVENT_PAY_CANCEL :{
                        Log.d(TAG, "支付取消");
                        jsonData = new JSONObject();
                        try {
                            jsonData.put("event","payCancel");
                            jsonData.put("provider",sdkProvider);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        ResponseSDK.callback(jsonData.toString());
                        break;
                    } case IEventHandler.EVENT_ACCOUNT_LOGOUT :{
                        Log.d(TAG, "注销账号");
                        jsonData = new JSONObject();
                        try {
                            jsonData.put("event","logoutSuccess");
                            jsonData.put("provider",sdkProvider);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        ResponseSDK.callback(jsonData.toString());
                        break;
                    }
                }
            }
        };

        // The success callback below is sent as soon as HgSDK.init returns, not in response to any
        // SDK event.
        HgSDK.init(sdkConfig,eventHandler);

        JSONObject jsonData = new JSONObject();
        try {
            jsonData.put("event","initSucess");
            jsonData.put("provider",sdkProvider);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ResponseSDK.callback(jsonData.toString());
    }
    public static void setDebug(String param)
    {
        Log.i("RequestSDK.setDebug", param);

    }

    /**
     * The param is only logged; the result arrives later through the handler registered in init as
     * a loginSuccess event.
     */
    public static void login(String param)
    {
        Log.i("RequestSDK.login", param);
        HgSDK.login(sGameActivity);
    }

    protected static void displayMsg(String message)
    {
        Log.i("RequestSDK",message);
    }

    public static void logout(String param)
    {
        Log.i("RequestSDK.logout", param);
        HgSDK.logout(sGameActivity);
    }

    /**
     * Price is read as an int and the other fields as strings; the payment outcome comes back
     * through the init handler as paySuccess, payFailed or payCancel.
     */
    public static void purchase(String param)
    {
        Log.i("RequestSDK.purchase", param);
        PayParams payParams =new PayParams();
        try {
            JSONObject jsonObj = new JSONObject(param);
            payParams.setPrice(jsonObj.getInt("price"));                     // 价格
            payParams.setOrderId(jsonObj.getString("orderId"));              // 购买订单ID
            payParams.setRoleId(jsonObj.getString("roleId"));                  // 购买时角色ID
            payParams.setRoleName(jsonObj.getString("roleName"));            // 购买时角色名称
            payParams.setExt1(jsonObj.getString("ext1"));            // 游戏方自定义参数
            payParams.setExt2(jsonObj.getString("ext2"));        // 游戏方自定义参数
            payParams.setServerId(jsonObj.getString("serverId"));            // 服务器id
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HgSDK.pay(sGameActivity,payParams);
    }

    // 最近一次上报的角色信息
    public static GameInfo exitGameInfo = null;
    /**
     * Set only by submitData, after each successful parse.
     */
    public static boolean bInitSucc = false;
    /**
     * Expects roleId, roleName, roleLv, serverId and serverName as strings and isExit as a
     * boolean; any missing field returns early without changing the static fields.
     */
    public static void submitData(String param)
    {
        Log.i("RequestSDK.submitData", param);
        GameInfo gameInfo = new GameInfo();
        boolean bExitData = false;
        try {
            JSONObject jsonObj = new JSONObject(param);
            gameInfo.setRoleId(jsonObj.getString("roleId"));                  // 角色id
            gameInfo.setRoldName(jsonObj.getString("roleName"));              // 角色名称
            gameInfo.setRoleLevel(jsonObj.getString("roleLv"));               // 角色等级
            gameInfo.setServerId(jsonObj.getString("serverId"));              // 服务器id
            gameInfo.setServerName(jsonObj.getString("serverName"));          // 服务器名称
            bExitData = jsonObj.getBoolean("isExit");     // 是否退出
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }

        // When isExit is true the data is not sent to the SDK but is still recorded below as
        // exitGameInfo.
        if (!bExitData)
        {
            HgSDK.submitGameInfo(gameInfo);
        }

        // Both fields are updated whether or not the data was submitted, so exitGameInfo holds the
        // latest successfully parsed report.
        exitGameInfo = gameInfo;
        bInitSucc = true;
    }
}

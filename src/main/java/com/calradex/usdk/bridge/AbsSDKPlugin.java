/*
 * Base for channel SDK plugins: subclasses implement login, pay and onApplicationCreate and may
 * override the empty lifecycle hooks. Static helpers wrap GlobalState, NetInterfaceManager,
 * HttpClient and EventDispatcher, so plugin code can read app settings, call the server and report
 * results to the game as events. Results travel as bundles under the keys key_msg, key_user and
 * key_out_order_id. tokenVerify runs the server token check on the calling thread and shows and
 * hides a loading dialog through UI messages handled in handleUiMessage; parseTokenVerifyResult
 * reads the entry for command 2101 from the reply.
 */
package com.calradex.usdk.bridge;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.calradex.usdk.api.GameInfo;
import com.calradex.usdk.api.IEventHandler;
import com.calradex.usdk.api.IExitGameListener;
import com.calradex.usdk.api.PayParams;
import com.calradex.usdk.api.SDKConfig;
import com.calradex.usdk.api.UserInfo;
import com.calradex.usdk.base.BaseResponse;
import com.calradex.usdk.base.BaseUiPlugin;
import com.calradex.usdk.core.EventDispatcher;
import com.calradex.usdk.core.GlobalState;
import com.calradex.usdk.core.NetInterfaceManager;
import com.calradex.usdk.core.OrderManager;
import com.calradex.usdk.http.HttpClient;
import com.calradex.usdk.util.AppUtils;
import com.calradex.usdk.util.Logger;
import com.calradex.usdk.util.ToastUtils;

import java.util.Hashtable;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * SDK接口适配类。不同渠道特殊的地方请在此类的显示方法中处理。
 */
public abstract class AbsSDKPlugin extends BaseUiPlugin{

	/**
	 * Message codes handled by handleUiMessage; tokenVerify sends the show code before its request
	 * and the hide code after it.
	 */
	public static final int MSG_UI_SHOW_LOADING_DIALOG = 16;
	public static final int MSG_UI_HIDE_LOADING_DIALOG = 17;
	protected Context mContext;
	/**渠道ID，用于区分不同渠道的SDK**/
	private String mSdkId;
	/**是否为调试模式**/
	private String mIsDebug;
	/**扩充字段**/
	private String mExtra;
	
	/**
	 * Set only by the show message and cleared only by the hide message, both in handleUiMessage.
	 */
	private ProgressDialog mLoadingDialog;
	
	/**
	 * Calls the superclass first, then adds handling for the two loading-dialog codes; other codes
	 * are left to the superclass.
	 */
	@Override
	public void handleUiMessage(Message msg) {
		super.handleUiMessage(msg);
		switch (msg.what) {
		case MSG_UI_SHOW_LOADING_DIALOG:
			// A ProgressDialog needs an Activity; without one, a short toast with the same text is
			// shown instead and nothing is stored for the hide message to dismiss.
			if (msg.obj != null && msg.obj instanceof Activity) {
				mLoadingDialog = new ProgressDialog((Activity)msg.obj);
				mLoadingDialog.setMessage("正在连接服务器，请稍候..");
				mLoadingDialog.show();
			} else {
				showMsg("正在连接服务器，请稍候..");
			}
			break;
		case MSG_UI_HIDE_LOADING_DIALOG:
			if (mLoadingDialog != null) {
				if (mLoadingDialog.isShowing()) {
					mLoadingDialog.dismiss();
				}
				// Cleared even when already dismissed, so the next show builds a fresh dialog.
				mLoadingDialog = null;
			}
			break;

		default:
			break;
		}
	}
	
	public AbsSDKPlugin(Context mContext){
		this.mContext = mContext;
	}
	
	/**
	 * 获取默认的context
	 */
	public Context getContext() {
		return mContext;
	}
	
	/**
	 * 获取渠道ID
	 */
	public String getSdkId() {
		return mSdkId;
	}
	/**
	 * 设置渠道ID
	 */
	public void setSdkId(String sdkId) {
		this.mSdkId = sdkId;
	}
	/**
	 * 是否是debug模式
	 */
	public String getIsDebug(){
		return mIsDebug;
	}
	
	/**
	 * 设置是否是debug模式
	 */
	public void setIsDebug(String isDebug){
		this.mIsDebug = isDebug;
	}
	
	public String getExtra() {
		return mExtra;
	}
	
	public void setExtra(String extra) {
		this.mExtra = extra;
	}

	/**
	 * 第三方SDK初始化。
	 * 默认为空方法，有需要另外实现。
	 */
	public void onUSDKInit() {
		
	}
	/**
	 * 发起第三方sdk的登录授权请求。
	 */
	public abstract void login(Activity activity);
    
	/**
	 * 发起第三方sdk的登出请求。
	 */
	public void logout(Activity activity) {
	    
	}
	
    /**
     * 请求支付数据。
     */
    public PayResponse requestPayData(PayParams payParams){
        // The default has no pay data and returns null.
        return null;
    }
    

	/**
	 * 发起第三方sdk的支付请求。
	 */
	public abstract void pay(Activity activity, PayParams payParams);

	
    /**
     * 提交游戏中相关数据给SDK
     */
    public void onSubmitGameInfo(GameInfo gameInfo) {
    }
    
	/**
	 * 发起第三sdk退出界面展示请求。默认显示退出确认框。
	 */
	public void exit(Activity activity,GameInfo gameInfo, IExitGameListener listener) {
		// The default ignores gameInfo.
		showExitDialog(activity, listener);
	}
	
    /**
     * 退出游戏
     */
    protected void showExitDialog(Activity activity, final IExitGameListener listener) {
        new AlertDialog.Builder(activity).setTitle("确定要退出游戏吗？")
                .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The process is killed only when a listener is given, right after
                        // onSdkExit returns, so the listener must finish its work synchronously.
                        if (listener != null) {
                            listener.onSdkExit();
                            killProcess();
                        }
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }



	/**
	 * 检查游戏生命周期事件。
	 * 默认为空方法，有需要另外实现。
	 */
	public void onCreate(Activity activity) {
		
	}

	/**
	 * 检查游戏生命周期事件。
	 * 默认为空方法，有需要另外实现。
	 */
	public void onStart(Activity activity) {
		
	}

	/**
	 * 检查游戏生命周期事件。
	 * 默认为空方法，有需要另外实现。
	 */
	public void onResume(Activity activity) {
		
	}

	/**
	 * 检查游戏生命周期事件。
	 * 默认为空方法，有需要另外实现。
	 */
	public void onRestart(Activity activity) {
		
	}

	/**
	 * 检查游戏生命周期事件。
	 * 默认为空方法，有需要另外实现。
	 */
	public void onBackPressed(Activity activity) {
	}

	/**
	 * 检查游戏生命周期事件。
	 * 默认为空方法，有需要另外实现。
	 */
	public void onNewIntent(Activity activity,Intent newIntent) {
		
	}

	/**
	 * 检查游戏生命周期事件。
	 * 默认为空方法，有需要另外实现。
	 */
	public void onPause(Activity activity) {
		
	}

	/**
	 * 检查游戏生命周期事件。
	 * 默认为空方法，有需要另外实现。
	 */
	public void onStop(Activity activity) {
		
	}

	/**
	 * 检查游戏生命周期事件。
	 * 默认为空方法，有需要另外实现。
	 */
	public void onDestroy(Activity activity) {
		
	}

	/**
	 * 检查游戏生命周期事件。
	 * 默认为空方法，有需要另外实现。
	 */
	public void onActivityResult(Activity activity, int requestCode,
			int resultCode, Intent data) {
		
	}

	/**
	 * Application创建时调用。
	 */
	public abstract void onApplicationCreate(Application application);
	
	/**
	 * SDK内传递的游戏参数。
	 */
	public String getSDKParams() {
		return GlobalState.getSdkParams();
	}
	
	/**
	 * 获取SDK的本地配置对象。
	 * 
	 * @return 本地SDK配置对象。
	 */
	public SDKConfig getSDKConfig() {
		return GlobalState.getSdkConfig();
	}
	
	/**
	 * 游戏事件处理者。
	 * @return IEventHandler事件处理接口。
	 */
	public IEventHandler getEventHandler() {
		return GlobalState.getEventHandler();
	}
	/**
	 * 游戏自定义相关事件。
	 * @param eventId 事件ID。
	 * @param extra 参数。
	 */
	public void onGameEvent(int eventId, Bundle extra){
		
	}
	
	/**
	 * 设置当前用户登录信息，游戏内使用。
	 * 
	 * @param currentUser 已登录成功的用户信息。
	 */
	public void setCurrentUser(UserInfo currentUser) {
		GlobalState.setUserInfo(currentUser);
	}
	
	/**
	 * 获取当前登录的用户信息。
	 * 
	 * @return 当前用户信息。
	 */
	public UserInfo getCurrentUser() {
		return GlobalState.getUserInfo();
	}
	
	/**
	 * 获取当前activity。
	 */
	public static Activity getCurrentActivity(){
		// Both current-activity accessors go through GlobalState, so every plugin sees the same
		// value.
		return GlobalState.getCurrentActivity();
	}
	/**
	 * 设置当前activity。
	 */
	public static void setCurrentActivity(Activity activity){
		GlobalState.setCurrentActivity(activity);
	}
	

	/** hgsdk, begin */
	/**
	 * 获取当前渠道的ID。
	 * 
	 * @return 当前渠道的ID。
	 */
	public static String getChannelId() {
		return GlobalState.getChannelId();
	}
	/**
	 * 创建hgsdk服务器userid。用第三方的id产生的。
	 * @param thirdSdkUid 第三方渠道用户id。
	 * @return hgsdk的服务器userid。
	 */
	public static String createUSDKUserId(String thirdSdkUid) {
		// sdkId + _ + thirdSdkUid
		return GlobalState.getSdkPlugin().getSdkId() + "_" + thirdSdkUid;
	}
	/**
	 * 获得hgsdk的服务器地址。
	 * @return hgsdk服务器地址。
	 */
	public static String getSdkUrl() {
		return NetInterfaceManager.getSdkUrl();
	}
	/**
	 * 网络错误时。更新需要切换的link。
	 * @param nowUrl 当前使用的URL。
	 */
	public static void onUrlError(String nowUrl) {
		NetInterfaceManager.onUrlError(nowUrl);
	}
	/**
	 * 开线程方法。
	 */
	public static void startThread(Runnable r) {
		// Each call starts a new, unpooled thread.
		new Thread(r).start();
	}
	/** hgsdk, end */
	
	/** hgsdk phone, begin */
	/**
	 * hgsdk服务器接口请求。
	 */
	public static String httpRequest(Hashtable<String, Object> params) {
		// Both overloads block the calling thread on the request and return an empty string when
		// HttpClient gives no response object.
		HttpClient http = new HttpClient();
		HttpClient.HttpResponse response = http.request(params);
		String resp = "";
		if (response != null)
			resp = response.getContent();
		return resp;
	}

	/**
	 * hgsdk服务器接口请求。
	 */
	public static String httpRequest(String url, Hashtable<String, Object> params) {
		HttpClient http = new HttpClient();
		HttpClient.HttpResponse response = http.request(url, params);
		String resp = "";
		if (response != null)
			resp = response.getContent();
		return resp;
	}
	
	public static void sendEvent(int eventId, Bundle data) {
		EventDispatcher.dispatch(eventId, data);
	}
	/**
	 * SDK登录成功，发送成功login的事件。
	 * 
	 * @param ui 登录成功的用户信息。
	 */
	public static void notifyLoginSuccess(UserInfo ui) {
		Logger.logDebug("--notifyLoginSuccess.");
		if (ui != null) {
			Logger.logDebug("hgsdk", ui.toString());
		}
		
		// A null ui still sends the event, with a bundle whose key_user entry is null.
		sendEvent(IEventHandler.EVENT_LOGIN_SUCCESS, toUserBundle(ui));
	}
	/**
	 * SDK登录失败，发送失败login的事件。
	 * 
	 * @param msg 登录失败原因。
	 */
	public static void notifyLoginFailed(String msg) {
		Logger.logDebug("--notifyLoginFailed. msg=" + msg);
		sendEvent(IEventHandler.EVENT_LOGIN_FAILED, toMsgBundle(msg));
	}
	/**
	 * SDK支付成功时，由各SDK插件调用，发送成功pay的事件。
	 */
	public static void notifyPaySuccess() {
		Logger.logDebug("--notifyPaySuccess.");
		// Reads the out order id that OrderManager currently holds, so it must still hold the
		// order being paid when this is called.
		sendEvent(IEventHandler.EVENT_PAY_SUCCESS, toOutOrderIdBundle());
	}
	/**
	 * SDK支付失败时，由各SDK插件调用，发送失败pay的事件。
	 * 
	 * @param msg 支付失败原因。
	 */
	public static void notifyPayFailed(String msg) {
		Logger.logDebug("--notifyPayFailed. msg=" + msg);
		sendEvent(IEventHandler.EVENT_PAY_FAILED, toMsgBundle(msg));
	}
	/**
	 * 取消pay事件。
	 */
	public static void notifyPayCancel() {
		Logger.logDebug("--notifyPayCancel.");
		// Sent with no bundle, unlike the other notifications.
		sendEvent(IEventHandler.EVENT_PAY_CANCEL, null);
	}
	/**
	 * UI线程同步方法。
	 * @param r 要执行的方法。
	 */
	public static void runOnUiThread(Runnable r) {
		EventDispatcher.runOnUiThread(r);
	}
	/**
	 * UI线程同步延迟方法。
	 * @param r 要执行的方法。
	 * @param delayMillis 延迟毫秒数。
	 */
	public static void runOnUiThreadDelayed(Runnable r, long delayMillis) {
		EventDispatcher.runOnUiThreadDelayed(r, delayMillis);
	}
	/**
	 * 用hgsdk的ToastUtils展示消息。
	 * @param msg 消息段落。
	 */
	public static void showMsg(String msg) {
		ToastUtils.showShortToast(msg);
	}

	/**
	 * Failure notifications carry their text under key_msg; a null msg is stored as null.
	 */
	public static Bundle toMsgBundle(String msg) {
		Bundle b = new Bundle();
		b.putString("key_msg", msg);
		return b;
	}

	public static Bundle toUserBundle(UserInfo ui) {
		Bundle b = new Bundle();
		b.putSerializable("key_user", ui);
		return b;
	}
	/**
	 * 获得资源ID。
	 * @param name 资源名
	 * @param defType 资源类型
	 * @param context 上下文。
	 */
	public static int getResId(String name, String defType, Context context) {
		return AppUtils.getResId(name, defType, context);
	}

	public static Bundle toOutOrderIdBundle() {
		Bundle b = new Bundle();
		b.putString("key_out_order_id", OrderManager
				.getInstance().getOutOrderId());
		return b;
	}

	public static int getOrientation() {
		return GlobalState.getOrientation();
	}

	/**
	 * 获得游戏的主Activity。
	 * @return 游戏的主activity，通常是启动的activity。
	 */
	public static Activity getGameMainActivity() {
		return GlobalState.getGameMainActivity();
	}
	/**
	 * 设置游戏的主activity。
	 * @param activity 游戏的主activity，通常是启动的activity。
	 */
	public static void setGameMainActivity(Activity activity) {
		GlobalState.setGameMainActivity(activity);
	}
	/**
	 * 获得游戏的appId。
	 */
	public static long getAppId() {
		return GlobalState.getAppId();
	}
	/**
	 * 获得游戏的appKey。
	 */
	public static String getAppKey() {
		return GlobalState.getAppKey();
	}
	/**
	 * 用户是否登录成功。
	 * @return true or false.
	 */
	public static boolean isLogin() {
		return GlobalState.isUserLoggedIn();
	}
	/**
	 * 退出程序。
	 */
	public static void killProcess() {
	    // Ends the process at once; activities are not finished and no further callbacks run.
	    android.os.Process.killProcess(android.os.Process.myPid());
	}
	/**
	 * 关闭所有现存的activity。
	 */
	public static void finishAllActivitys(){
		AppUtils.finishAllActivities();
	}
	/**
	 * 获得应用的名称。
	 * @param context 当前应用上下文。
	 * @return 应用名称。
	 */
	public static String getAppName(Context context){
		return AppUtils.getAppName(context);
	}
	/**
	 * 重新启动当前程序。
	 */
	public static void restartApp(Context context) {
		AppUtils.restartApp(context);
	}
	/** hgsdk phone, end */
	
	/** inner, begin */
	public static class TokenVerifyResponse extends BaseResponse {
		/** hgsdk之服务器的userid */
		public String uUserId;
		/** hgsdk之服务器的sdk token */
		public String uSdkToken;
	}
	
	/**
	 * Pay data that a plugin returns from requestPayData; the base requestPayData returns none.
	 */
	public static class PayResponse extends BaseResponse {
		/**hgsdk服务器的订单ID。**/
		private String orderId;
		/**渠道SDK订单ID。**/
		private String channelOrderId;
		/**第三方渠道SDK需要的参数，请作为第三方渠道SDK调用的依据。**/
		private String payData;
		private String flagMsg;
		/**微信支付类型。**/
		private int weixinType;
		
		public PayResponse() {
			
		}

		public String getOrderId() {
			return orderId;
		}

		public void setOrderId(String orderId) {
			this.orderId = orderId;
		}

		public String getChannelOrderId() {
			return channelOrderId;
		}

		public void setChannelOrderId(String channelOrderId) {
			this.channelOrderId = channelOrderId;
		}

		public String getPayData() {
			return payData;
		}

		public void setPayData(String payData) {
			this.payData = payData;
		}

		public String getFlagMsg() {
			return flagMsg;
		}

		public void setFlagMsg(String flagMsg) {
			this.flagMsg = flagMsg;
		}

		public int getWeixinType() {
			return weixinType;
		}

		public void setWeixinType(int weixinType) {
			this.weixinType = weixinType;
		}
	}
	
	/**
	 * token的校验-SDK插件实现方可用。
	 * 
	 * @param activity 当前activity。
	 * @param thirdSdkId 第三方的用户唯一标识。
	 * @param otherParams 其他参数。
	 * @return 校验结果，失败时为空。
	 */
	public TokenVerifyResponse tokenVerify(Activity activity, String thirdSdkId, Hashtable<String, Object> otherParams) {
		// Stays null unless parsing finds the 2101 entry.
		TokenVerifyResponse tvr = null;

		try {
			// The dialog request goes through the UI message queue, while the server call below
			// runs on this thread and blocks it.
			Message msg = obtainUiMessage();
			msg.what = MSG_UI_SHOW_LOADING_DIALOG;
			msg.obj = activity;
			msg.sendToTarget();
			
			Hashtable<String, Object> postData = new Hashtable<String, Object>();
			JSONObject infoObj = new JSONObject();
			// otherParams are added after uniquekey, so an entry under that same key replaces
			// thirdSdkId.
			infoObj.put("uniquekey", thirdSdkId);
			
			if (otherParams != null && otherParams.size() > 0) {
				Set<String> sKeys = otherParams.keySet();
				for (String k : sKeys) {
					infoObj.put(k, otherParams.get(k));
				}
			}
			// 2101 is the command number that parseTokenVerifyResult looks for in the reply.
			postData.put(BaseResponse.KEY_CMD, 2101);
			postData.put("infojson", infoObj.toString());

			// A reply that is not a JSON array, such as an empty string, makes parsing throw. The
			// catch then hides the loading dialog too and returns null.
			String respJsonStr = httpRequest(postData);
			tvr = parseTokenVerifyResult(respJsonStr);
			
			// Reached only when parsing did not throw, whether or not a 2101 entry was found.
			sendEmptyUiMessage(MSG_UI_HIDE_LOADING_DIALOG);
		} catch (Exception e) {
			e.printStackTrace();
			sendEmptyUiMessage(MSG_UI_HIDE_LOADING_DIALOG);
			tvr = null;
		}

		return tvr;
	}

	/**
	 * Scans the reply array for the entry whose cmd is 2101. Every entry before it must have cmd,
	 * code and message, because getInt and getString throw on a missing field and the exception
	 * reaches the caller. Example:
	 * [{"cmd":2101,"code":1,"message":"ok","userid":"u1","token":"t1"}] gives a successful
	 * response with uUserId u1 and uSdkToken t1. A code other than 1 gives a failed response
	 * carrying message; an empty array or no 2101 entry gives null.
	 */
	public TokenVerifyResponse parseTokenVerifyResult(String respJsonStr) throws Exception{
		JSONArray jArr = new JSONArray(respJsonStr);
		final int count = jArr.length();
		if (count > 0) {
			TokenVerifyResponse tvr = new TokenVerifyResponse();
			for (int i = 0; i < count; i++) {
				JSONObject jObj = jArr.getJSONObject(i);
				int cmd = jObj.getInt(BaseResponse.KEY_CMD);
				int code = jObj.getInt(BaseResponse.KEY_CODE);
				String msg = jObj.getString(BaseResponse.KEY_MSG); 
				if (cmd == 2101) {
					if (code != BaseResponse.CODE_SUCCESS) {
						tvr.setSuccess(false);
						tvr.setMsg(msg);
						return tvr;
					}
					// On success, userid and token must both be present, or getString throws and
					// tokenVerify returns null.
					tvr.uUserId = jObj.getString("userid");
					tvr.uSdkToken = jObj.getString("token");
					tvr.setSuccess(true);
					return tvr;
				}
			}
		}
		
		return null;
	}
	/** inner, end */
	
}

/*
 * Runs a purchase in two stages. On a background thread it gets pay data from the SDK plugin's
 * requestPayData; when that returns null, it gets the data by posting a create-order request to
 * the SDK server. It then copies the data into the PayParams and calls the plugin's pay on the
 * main thread. If no usable pay data comes back, it calls AbsSDKPlugin.notifyPayFailed instead.
 * The lazily made singleton keeps the game order id of the latest pay call in outOrderId.
 */
package com.calradex.usdk.core;

import android.app.Activity;
import android.text.TextUtils;

import com.calradex.usdk.api.PayParams;
import com.calradex.usdk.api.UserInfo;
import com.calradex.usdk.base.BaseRequest;
import com.calradex.usdk.base.BaseResponse;
import com.calradex.usdk.base.BaseResponseParser;
import com.calradex.usdk.bridge.AbsSDKPlugin;
import com.calradex.usdk.bridge.AbsSDKPlugin.PayResponse;
import com.calradex.usdk.http.HttpClient;
import com.calradex.usdk.util.Logger;

import java.util.Hashtable;

import org.json.JSONObject;

/**
 * 支付流程：先取得订单的支付数据，再交给sdk插件支付。
 */
public class OrderManager {

	/** 在sdk服务器创建订单的命令号 */
	public static final int CMD_CREATE_ORDER = 201;

	private static OrderManager instance;

	/** 当前支付中游戏的订单号 */
	private String outOrderId;

	/**
	 * Synchronized so that two threads calling it for the first time cannot create two instances.
	 */
	public static synchronized OrderManager getInstance() {
		if (instance == null) {
			instance = new OrderManager();
		}
		return instance;
	}

	public String getOutOrderId() {
		return outOrderId;
	}

	/**
	 * 在后台取得支付数据（插件的requestPayData，为null时由sdk服务器创建订单），然后在主线程调用插件的pay。
	 */
	public void pay(final Activity activity, final PayParams payParams) {
		// Stored before the thread starts, so getOutOrderId already returns the new id while pay
		// data is being fetched. A second pay call overwrites it.
		outOrderId = payParams.getOrderId();
		AbsSDKPlugin.startThread(new Runnable() {
			@Override
			public void run() {
				final AbsSDKPlugin sdkPlugin = GlobalState.getSdkPlugin();
				PayResponse resp = sdkPlugin.requestPayData(payParams);
				// A null response means the plugin leaves order creation to the SDK server.
				if (resp == null) {
					resp = createOrder(payParams);
				}
				// A response is usable only when it succeeded and carries non-empty pay data, so a
				// success with an empty paydata still ends in notifyPayFailed.
				if (!resp.isSuccess() || TextUtils.isEmpty(resp.getPayData())) {
					Logger.logDebug("--pay. no pay data: " + resp.getRespMsg());
					AbsSDKPlugin.notifyPayFailed(resp.getRespMsg());
					return;
				}
				payParams.setServerPayData(resp.getPayData());
				payParams.setFlagMsg(resp.getFlagMsg());
				// serverPayData and flagMsg are set before this is queued, so the plugin's pay
				// sees them on the main thread.
				EventDispatcher.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						sdkPlugin.pay(activity, payParams);
					}
				});
			}
		});
	}

	/**
	 * Builds the create-order request and runs it synchronously on the calling thread, which in
	 * pay is the background thread.
	 */
	private PayResponse createOrder(PayParams payParams) {
		Hashtable<String, Object> params = new Hashtable<String, Object>();
		params.put(BaseResponse.KEY_CMD, CMD_CREATE_ORDER);
		UserInfo user = GlobalState.getUserInfo();
		// Without a logged-in user, neither userid nor token is sent.
		putIfSet(params, "userid", user != null ? user.getUserId() : null);
		putIfSet(params, "token", user != null ? user.getToken() : null);
		// price is an int and therefore never null, so it is put directly instead of through
		// putIfSet.
		params.put("price", payParams.getPrice());
		putIfSet(params, "outorderid", payParams.getOrderId());
		putIfSet(params, "roleid", payParams.getRoleId());
		putIfSet(params, "rolename", payParams.getRoleName());
		putIfSet(params, "serverid", payParams.getServerId());
		putIfSet(params, "servername", payParams.getServerName());
		putIfSet(params, "ext1", payParams.getExt1());
		putIfSet(params, "ext2", payParams.getExt2());
		BaseRequest request = new BaseRequest() {
		};
		request.setRequest(params);

		PayResponse resp = new PayResponse();
		// The response starts out with the request-failed message as its text, before the request
		// runs.
		resp.setMsg(BaseResponse.REQUEST_FAILED_MSG);
		HttpClient.execute(request, new BaseResponseParser<PayResponse>() {
			@Override
			protected void parseBody(PayResponse resp, String rawResp) {
				// Only the data object of the entry for CMD_CREATE_ORDER is read. When the entry
				// or its data is missing, nothing is copied and the three fields keep their
				// initial values.
				JSONObject entry = findEntry(resp, rawResp, CMD_CREATE_ORDER);
				JSONObject data = entry != null ? entry.optJSONObject(BaseResponse.KEY_DATA) : null;
				if (data != null) {
					resp.setOrderId(data.optString("orderid"));
					resp.setPayData(data.optString("paydata"));
					resp.setFlagMsg(data.optString("flagmsg"));
				}
			}
		}, resp);
		return resp;
	}

	/** Hashtable不接受null值，未设置的参数不发送。 */
	private static void putIfSet(Hashtable<String, Object> params, String key, String value) {
		// For example, a PayParams without ext2 sends no ext2 key at all.
		if (value != null) {
			params.put(key, value);
		}
	}
}

/*
 * Implements the plugin callbacks with local UI. Login shows a LoginDialog that is given this
 * plugin. Pay starts DebugPayActivity with the parameters attached to the Intent. Logout clears
 * the stored user and dispatches a logout event. Submitted game info is echoed back in a long
 * toast. Login and pay both check network connectivity first, and only show a short toast when the
 * device is offline.
 */
package com.calradex.usdk.bridge;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.calradex.usdk.api.GameInfo;
import com.calradex.usdk.api.IEventHandler;
import com.calradex.usdk.api.PayParams;
import com.calradex.usdk.core.EventDispatcher;
import com.calradex.usdk.core.GlobalState;
import com.calradex.usdk.dialog.DebugPayActivity;
import com.calradex.usdk.dialog.LoginDialog;
import com.calradex.usdk.util.NetworkUtils;
import com.calradex.usdk.util.ToastUtils;

public class DebugPlugin extends AbsSDKPlugin {

	public DebugPlugin(Context ctx) {
		super(ctx);
	}

	@Override
	public void onApplicationCreate(Application application) {
	}

	@Override
	public void login(Activity activity) {
		if (!NetworkUtils.isNetworkConnected(activity)) {
			ToastUtils.showShortToast("请检查你的网络链接");
		} else {
			LoginDialog loginDialog = new LoginDialog(activity, this);
			loginDialog.show();
		}
	}

	@Override
	public void logout(Activity activity) {
		// The base logout runs first, so it happens before the user is cleared and the logout
		// event goes out.
		super.logout(activity);
		// User is cleared before EVENT_ACCOUNT_LOGOUT is dispatched, so listeners that read GlobalState
		// already see no user.
		GlobalState.setUserInfo(null);
		EventDispatcher.dispatch(IEventHandler.EVENT_ACCOUNT_LOGOUT, null);
		ToastUtils.showShortToast("账号已注销，请重新登录.");
	}

	@Override
	public void pay(Activity activity, PayParams payParams) {
		if (!NetworkUtils.isNetworkConnected(activity)) {
			ToastUtils.showShortToast("请检查你的网络链接");
		} else {
			// Checks run in this order: null parameters, then a price that is not positive. For
			// example, a price of 0 shows the price toast and starts no activity.
			if (payParams == null) {
				ToastUtils.showShortToast("支付参数不能为空");
			} else if (payParams.getPrice() <= 0) {
				ToastUtils.showShortToast("价格必须大于0");
			} else {
				Intent intent = new Intent(activity, DebugPayActivity.class);
				// The key "payParams" must match the one the receiving activity reads. The
				// putExtra overload used requires PayParams to be Serializable or Parcelable.
				intent.putExtra("payParams", payParams);
				activity.startActivity(intent);
			}
		}
	}

	@Override
	public void onSubmitGameInfo(GameInfo info) {
		// info must be non-null, because toString is called on it after the base method returns.
		super.onSubmitGameInfo(info);
		ToastUtils.showLongToast("上发的信息：\r\n" + info.toString());
	}
}

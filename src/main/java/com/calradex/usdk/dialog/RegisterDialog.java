/*
 * Shows a debug-mode registration form and, on OK, sends command 102 with the user name and
 * encoded password from a background thread. The JSON array reply is scanned for the command-102
 * entry. On success it builds a UserInfo, sets it on the DebugPlugin, sends a login-success event
 * carrying the user as a bundle and saves the credentials, so registering also logs the user in.
 * Failures send a login-failed event with no data. Every outcome shows a toast and dismisses the
 * dialog, and a link switches back to LoginDialog.
 */
package com.calradex.usdk.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calradex.usdk.api.IEventHandler;
import com.calradex.usdk.api.UserInfo;
import com.calradex.usdk.base.BaseResponse;
import com.calradex.usdk.bridge.DebugPlugin;
import com.calradex.usdk.prefs.SettingsStore;
import com.calradex.usdk.util.PasswordEncoder;
import com.calradex.usdk.util.ResourceIds;
import com.calradex.usdk.util.ToastUtils;

import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;

public class RegisterDialog extends AbsDialog{
	private EditText userNameField;
	private EditText passwordField;
	private TextView loginButton;
	/**
	 * Receives the registered user and is passed back to LoginDialog when the user switches forms.
	 */
	private DebugPlugin debugPlugin;
	
	@Override
	protected View createContentView() {	
		LayoutInflater inflater=getLayoutInflater();
		View content = inflater.inflate(ResourceIds.Layout.dialogDebugRegister, null);
		userNameField = content.findViewById(ResourceIds.Id.etUsername);
		passwordField = content.findViewById(ResourceIds.Id.etPassword);
		loginButton = content.findViewById(ResourceIds.Id.tvGotoLogin);
		loginButton.setOnClickListener(new View.OnClickListener() {
			
    		@Override
    		public void onClick(View v) {
    			// Login is shown before this dialog is dismissed, so a form stays on screen.
    			LoginDialog loginDialog=new LoginDialog(activity,debugPlugin);
    			loginDialog.show();
    			RegisterDialog.this.dismiss();
    		}
    	});
		return content;
	}
	
	public RegisterDialog(Activity activity,DebugPlugin sdkPlugin) {
		super(activity);
		this.debugPlugin = sdkPlugin;
		// Taps outside the dialog do not close it.
		setCanceledOnTouchOutside(false);
    	setDialogTitle("注册账号(debug模式)");
		setButtonsVisible(false);
		setOkText("注册");
		setOkListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty field shows a toast and returns with the button still enabled, so
				// nothing is sent.
				if (TextUtils.isEmpty(userNameField.getText().toString())) {
					ToastUtils.showShortToast("用户名不能为空");
					return;
				}
				if (TextUtils.isEmpty(passwordField.getText().toString())) {
					ToastUtils.showShortToast("密码不能为空");
					return;
				}
				RegisterDialog.this.setOkText("正在注册，请稍候..");
				// Disabled for the length of the request and never restored, because each result
				// dismisses the dialog.
				RegisterDialog.this.setOkEnabled(false);
				
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							Thread.sleep(1000);
							
							Hashtable<String, Object> params = new Hashtable<String, Object>();
						    params.put("cmd", 102);
						    params.put("username", userNameField.getText().toString());
							params.put("password", PasswordEncoder.encode(passwordField.getText().toString()));
						    String respJsonStr = DebugPlugin.httpRequest(params);
						    
					    	// Every entry scanned needs cmd, code and message; a missing key
					    	// throws and is handled as a failed registration. Only the first entry
					    	// for command 102 is used.
					    	JSONArray jsonArray = new JSONArray(respJsonStr);
					    	int size = jsonArray.length();
					    	for (int i = 0; i < size; i++) {
					    		
					    		JSONObject jsonObj = jsonArray.getJSONObject(i);
					    		int cmd = jsonObj.getInt("cmd");
								int code = jsonObj.getInt("code");
								String msg = jsonObj.getString("message");
								
					    		if (cmd == 102) {
					    			if(code == BaseResponse.CODE_SUCCESS){
					    				UserInfo ui = new UserInfo ();
					    				JSONObject data = jsonObj.getJSONObject("data");
					    				// Optional user fields are copied only when present and
					    				// not JSON null.
					    				if (!data.isNull("userid")) ui.setUserId(data.getString("userid"));
					    				if (!data.isNull("username")) ui.setUserName(data.getString("username"));
					    				if (!data.isNull("nickname")) ui.setNickName(data.getString("nickname"));
					    				if (!data.isNull("unixtime")) ui.setUnixTime(data.getString("unixtime"));
					    				if (!data.isNull("token")) ui.setToken(data.getString("token"));
					    				if (!data.isNull("coin")) ui.setCoinNum(data.getInt("coin"));
					    				
					    				debugPlugin.setCurrentUser(ui);
					    				// Success is reported as a login event with the user
					    				// packed into a bundle, rather than through
					    				// notifyLoginSuccess as in LoginDialog.
					    				Bundle bundle = DebugPlugin.toUserBundle(ui);
					    				DebugPlugin.sendEvent(IEventHandler.EVENT_LOGIN_SUCCESS, bundle);
					    				// The plain, unencoded credentials are saved, and
					    				// LoginDialog reads them back to prefill its fields.
					    				SettingsStore.getPrefs().setDebugUserName(userNameField.getText().toString());
					    		    	SettingsStore.getPrefs().setDebugUserPwd(passwordField.getText().toString());
					    		    	showMessageAndDismiss("注册成功.",RegisterDialog.this);
					    				
					    			} else {
					    				// The server message is shown to the user, but the failure
					    				// event carries no bundle.
					    				DebugPlugin.sendEvent(IEventHandler.EVENT_LOGIN_FAILED, null);
					    				showMessageAndDismiss(msg,RegisterDialog.this);
					    			}
					    			return;
					    		}
					    	}
					    	// Reached when the array has no command-102 entry, including an empty
					    	// array.
					    	throw new Exception("no reply for cmd 102");
						} catch (Exception e) {
							DebugPlugin.sendEvent(IEventHandler.EVENT_LOGIN_FAILED, null);
							showMessageAndDismiss("注册异常.",RegisterDialog.this);
						}
					}
				}).start();
			}
		}, false);
	}
	
	/**
     * 显示消息并消失
     */
    void showMessageAndDismiss(String msg,final AbsDialog dialog) {
    	// Uses a long toast, unlike login's short one. The dismissal is posted to the UI thread
    	// and skipped if the dialog is already closed.
    	ToastUtils.showLongToast(msg);
    	
    	DebugPlugin.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            	if (dialog != null && dialog.isShowing()){
            		dialog.dismiss();
            	}
            }
        });
    }
}

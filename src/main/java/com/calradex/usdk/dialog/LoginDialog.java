/*
 * Shows a debug-mode login form and sends it to the debug server on a background thread. The form
 * is prefilled from saved credentials or a built-in test account. The OK listener checks both
 * fields, disables the button and sends command 101 with the encoded password. It then scans the
 * JSON array reply for the entry with that command. On success it builds a UserInfo, gives it to
 * the DebugPlugin, saves the credentials and dismisses the dialog; every failure reports through
 * DebugPlugin and also dismisses. A link switches to RegisterDialog.
 */
package com.calradex.usdk.dialog;

import android.app.Activity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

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

public class LoginDialog extends AbsDialog{
	private EditText userNameField;
	private EditText passwordField;
	private TextView registerButton,testAccountButton;
	/**
	 * Receives the logged-in user and is handed on to RegisterDialog when the user switches forms.
	 */
	private DebugPlugin debugPlugin;
	
	@Override
	protected View createContentView() {	
		// Inflates the login layout and wires its two links; the edit fields are kept because the
		// OK listener and the background request read them later.
		LayoutInflater inflater=getLayoutInflater();
		View content = inflater.inflate(ResourceIds.Layout.dialogDebugLogin, null);
		userNameField = content.findViewById(ResourceIds.Id.etUsername);
		passwordField = content.findViewById(ResourceIds.Id.etPassword);
		registerButton = content.findViewById(ResourceIds.Id.tvGotoRegister);
		testAccountButton = content.findViewById(ResourceIds.Id.tvUseTestAccount);
		registerButton.setOnClickListener(new View.OnClickListener() {
			
    		@Override
    		public void onClick(View v) {
    			RegisterDialog registerDialog=new RegisterDialog(activity,debugPlugin);
    			registerDialog.show();
    			// The register dialog is shown before this one is dismissed, so a form stays on
    			// screen during the switch.
    			LoginDialog.this.dismiss();
    		}
    	});
		testAccountButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Overwrites both fields with the built-in test account and confirms with a toast;
				// nothing is sent until OK is pressed.
				userNameField.setText("hguser");
				passwordField.setText("123456");
				Toast.makeText(activity, "已使用hguser高级测试账号", Toast.LENGTH_SHORT).show();
			}
		});
		userNameField.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Emptying the user name also clears the password, so a cleared name does not keep
				// the old password.
				if (TextUtils.isEmpty(userNameField.getText().toString())) {
					passwordField.setText("");
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		return content;
	}
	
	public LoginDialog(Activity activity,DebugPlugin sdkPlugin) {
		super(activity);
		this.debugPlugin = sdkPlugin;
		// Taps outside the dialog do not close it.
		setCanceledOnTouchOutside(false);
		
		String userName = SettingsStore.getPrefs().getDebugUserName();
    	String password = SettingsStore.getPrefs().getDebugUserPwd();
    	// Saved credentials are used only when both name and password are non-empty; if either is
    	// empty, both fields fall back to the test account.
    	if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(password)) {
    		userNameField.setText("hguser");
    		passwordField.setText("123456");
		} else {
			userNameField.setText(userName);
    		passwordField.setText(password);
		}
    	
		setDialogTitle("账号登录(debug模式)");
		setButtonsVisible(false);
		setOkText("登录");
		setOkListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty field stops here with a toast and leaves the button enabled, so no
				// request is sent.
				if (TextUtils.isEmpty(userNameField.getText().toString())) {
					ToastUtils.showShortToast("用户名不能为空");
					return;
				}
				if (TextUtils.isEmpty(passwordField.getText().toString())) {
					ToastUtils.showShortToast("密码不能为空");
					return;
				}
				// The button is disabled before the thread starts, so further taps cannot start a
				// second request. It is not re-enabled because every outcome below dismisses the
				// dialog.
				LoginDialog.this.setOkText("正在登录，请稍候..");
				LoginDialog.this.setOkEnabled(false);
				
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							// The one-second wait runs on the worker thread, so the UI is not
							// blocked.
							Thread.sleep(1000);
							
							Hashtable<String, Object> params = new Hashtable<String, Object>();
						    params.put("cmd", 101);
						    params.put("username", userNameField.getText().toString());
							// Only the encoded password is sent; the plain text is what gets saved
							// in preferences on success.
							params.put("password", PasswordEncoder.encode(passwordField.getText().toString()));
						    String respJsonStr = DebugPlugin.httpRequest(params);
						    
						    // The reply is a JSON array of per-command results. Every entry
						    // scanned must carry cmd, code and message, or getInt/getString throws
						    // and the catch treats the login as failed. Example: for
						    // [{cmd:100,...},{cmd:101,code:...}] the first entry is skipped and
						    // the second decides the outcome.
						    JSONArray jsonArray = new JSONArray(respJsonStr);
					    	int size = jsonArray.length();
					    	for (int i = 0; i < size; i++) {
					    		
					    		JSONObject jsonObj = jsonArray.getJSONObject(i);
					    		int cmd = jsonObj.getInt("cmd");
								int code = jsonObj.getInt("code");
								String msg = jsonObj.getString("message");
								
					    		if (cmd == 101) {
					    			if(code == BaseResponse.CODE_SUCCESS){
					    				UserInfo ui = new UserInfo ();
					    				JSONObject data = jsonObj.getJSONObject("data");
					    				// Each key is copied only when it is present and not JSON
					    				// null; missing keys leave UserInfo at its defaults.
					    				if (!data.isNull("userid")) ui.setUserId(data.getString("userid"));
					    				if (!data.isNull("username")) ui.setUserName(data.getString("username"));
					    				if (!data.isNull("nickname")) ui.setNickName(data.getString("nickname"));
					    				if (!data.isNull("unixtime")) ui.setUnixTime(data.getString("unixtime"));
					    				if (!data.isNull("token")) ui.setToken(data.getString("token"));
					    				if (!data.isNull("coin")) ui.setCoinNum(data.getInt("coin"));
					    				
					    				// The plugin gets the user before listeners are told of
					    				// the success.
					    				debugPlugin.setCurrentUser(ui);
					    				DebugPlugin.notifyLoginSuccess(ui);
					    				SettingsStore.getPrefs().setDebugUserName(userNameField.getText().toString());
					    		    	SettingsStore.getPrefs().setDebugUserPwd(passwordField.getText().toString());
					    		    	showMessageAndDismiss("登录成功.",LoginDialog.this);
					    				
					    			} else {
					    				DebugPlugin.notifyLoginFailed(msg);
					    				showMessageAndDismiss(msg,LoginDialog.this);
					    			}
					    			// Stops at the first entry for command 101, so later entries
					    			// are ignored and the throw below is skipped.
					    			return;
					    		}
					    	}
					    	// Reached when no entry matched, including an empty array; the catch
					    	// turns this into a failed login.
					    	throw new Exception("no reply for cmd 101");
						} catch (Exception e) {
							// Listeners receive the exception message, while the user only sees a
							// generic error toast.
							DebugPlugin.notifyLoginFailed(e.getMessage());
							showMessageAndDismiss("登录异常.",LoginDialog.this);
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
    	// ToastUtils is called on the calling thread, while the dismissal is posted to the UI
    	// thread through DebugPlugin. The dialog is dismissed only if it is still showing, so one
    	// already closed is left alone.
    	ToastUtils.showShortToast(msg);
    	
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

/*
 * Simulated payment screen for debug mode: it shows the price from the PayParams intent extra and
 * the player's platform coin balance, and pays with platform coins. Pressing pay sets the paying
 * flag, locks the button and runs requestPayment on a background thread. That thread sends a cmd
 * 204 request through DebugPlugin, updates the cached coin balance on success, and reports
 * success, failure or error back to the game. finishWithMessage then closes the screen on the UI
 * thread. While paying is set, the back image and the back key are refused; otherwise they report
 * a cancel and leave.
 */
package com.calradex.usdk.dialog;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calradex.usdk.api.PayParams;
import com.calradex.usdk.base.BaseResponse;
import com.calradex.usdk.bridge.DebugPlugin;
import com.calradex.usdk.core.GlobalState;
import com.calradex.usdk.prefs.SettingsStore;
import com.calradex.usdk.util.PasswordEncoder;
import com.calradex.usdk.util.ResourceIds;
import com.calradex.usdk.util.ToastUtils;

import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;

public class DebugPayActivity extends Activity{
	
	private ImageView backButton;
	private TextView titleText;
	private ImageView logoView;
	private TextView priceText;
	private TextView tipText;
	private Button payButton;
	
	private PayParams payParams;
	/**
	 * Set once on the UI thread when payment starts and never cleared, since every outcome
	 * finishes the activity.
	 */
	private boolean paying;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); 
		super.onCreate(savedInstanceState);
		setContentView(ResourceIds.Layout.activityDebugPay);
		
		payParams = (PayParams) getIntent().getSerializableExtra("payParams");
		
		backButton = findViewById(ResourceIds.Id.layerBackImage);
		titleText = findViewById(ResourceIds.Id.layerTitleText);
		logoView = findViewById(ResourceIds.Id.layerRightImage);

		priceText = findViewById(ResourceIds.Id.tvPayMoney);
		tipText = findViewById(ResourceIds.Id.tvPayIntro);
		payButton = findViewById(ResourceIds.Id.btnPay);
		
		titleText.setText("游戏充值(debug模式)");
		// The coin amount is ten times the price, the same rate requestPayment charges: a price of
		// 6 shows and charges 60.
		payButton.setText("确定支付("+payParams.getPrice() * 10 + "平台币)");
		logoView.setVisibility(View.INVISIBLE);
		
		priceText.setText(payParams.getPrice() + "元");
		backButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (paying) {
					Toast.makeText(getBaseContext(), "正在支付中，请稍候..",
							Toast.LENGTH_SHORT).show();
					return;
				}
				DebugPlugin.notifyPayCancel();
				finish();
			}
		});
		
		String debugCoinStr = "<font color='red'>2、账号余额："+ GlobalState.getUserInfo().getCoinNum() +" 平台币</font>";
		tipText.setText(Html.fromHtml("<font color='red'>温馨提示:</font><br />"
									 +"<font color='red'>1、debug模式下将使用平台币支付</font><br />"
									 + debugCoinStr));
		payButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The guard and the disabled button stop a second tap from starting a second
				// request.
				if (!paying) {
					paying = true;
					payButton.setText("正在支付，请稍候..");
					payButton.setEnabled(false);
					requestPayment();
				}
			}
		});
	}
	
	void requestPayment() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// This runs off the UI thread, so the wait and the network call do not block
					// the screen.
					Thread.sleep(1000);
					String username = SettingsStore.getPrefs().getDebugUserName();
					String password = SettingsStore.getPrefs().getDebugUserPwd();
					long appid = DebugPlugin.getAppId();
					int coinNum = payParams.getPrice() * 10;//人民币10倍
					int target = 1;
					String outOrderId = payParams.getServerPayData();
					String serverId = payParams.getServerId();
					String role = payParams.getRoleId();
					String ext1 = payParams.getExt1();
					String ext2 = payParams.getExt2();
					Hashtable<String, Object> params = new Hashtable<String, Object>();
					params.put("cmd", 204);
					params.put("username", username);
					params.put("password", PasswordEncoder.encode(password));
					params.put("appid", appid);
					params.put("target", target);
					params.put("coin", coinNum);
					params.put("outorderid", outOrderId);
					params.put("serverid", serverId);
					params.put("role", role);
					// The optional fields are sent only when they are non-empty.
					if(!TextUtils.isEmpty(ext1)){
						params.put("ext1", ext1);
					}
					if(!TextUtils.isEmpty(ext2)){
						params.put("ext2", ext2);
					}	
					
					String  respJsonStr = DebugPlugin.httpRequest(params);
					// The response is a JSON array of command results. Code 1 means success, and
					// only the first entry with cmd 204 is acted on; a reply without one fails.
					JSONArray jsonArray = new JSONArray(respJsonStr);
					int size = jsonArray.length();
					for (int i = 0; i < size; i++) {
						JSONObject jsonObj = jsonArray.getJSONObject(i);
						int cmd = jsonObj.getInt("cmd");
						int code = jsonObj.getInt("code");
						String msg = jsonObj.getString("message");
						if (cmd == 204) {
							if (code == BaseResponse.CODE_SUCCESS) {
								JSONObject data = jsonObj.getJSONObject("data");
								int newCoinNum = data.getInt("coin");
								// A coin value of -1 leaves the cached balance as it was.
								if(newCoinNum != -1 && GlobalState.getUserInfo() != null){
									GlobalState.getUserInfo().setCoinNum(newCoinNum);
								}
								DebugPlugin.notifyPaySuccess();//通知游戏支付成功
								finishWithMessage("支付成功.", DebugPayActivity.this);
								
							} else {
								DebugPlugin.notifyPayFailed(msg);//通知游戏支付失败
								finishWithMessage(msg, DebugPayActivity.this);
							}
							// Handling stops at the first cmd 204 entry, and any later entries are
							// ignored.
							return;
						}
					}
					throw new Exception("no reply for cmd 204");
				} catch (Exception e) {
					// Any error, including bad JSON, a missing key or the absent reply, is
					// reported to the game as a failure with the exception message, and then the
					// screen closes.
					e.printStackTrace();
					DebugPlugin.notifyPayFailed(e.getMessage());//通知游戏支付失败
					finishWithMessage("支付失败.", DebugPayActivity.this);
				}
			}
		}).start();
	}
	
	void finishWithMessage(String message,final Activity activity) {
		ToastUtils.showShortToast(message);
		// finish is posted to the UI thread because this method is called from the payment thread.
		DebugPlugin.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				activity.finish();
			}
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (paying) {
				Toast.makeText(getBaseContext(), "正在支付中，请稍候..",
						Toast.LENGTH_SHORT).show();
				return true;
			}
			// When not paying, the game is told of the cancel, and the default back handling then
			// closes the activity.
			DebugPlugin.notifyPayCancel();
		}
		return super.onKeyDown(keyCode, event);
	}
}

/*
 * Main game activity that bridges the Lua engine's SDK hooks to HgSDK. onCreate registers this
 * activity with RequestSDK and ResponseSDK and then calls HgSDK.onCreate. Every later lifecycle
 * callback first runs the AppActivity version and then forwards the same event to HgSDK. SDK
 * initialisation is reported as finished right away. The exit flow can first send an exit event
 * back through ResponseSDK and then always hands control to HgSDK.exit.
 */
package com.dalrevex.hjfy.union;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.common.sdk.jni.RequestSDK;
import com.common.sdk.jni.ResponseSDK;
import com.calradex.usdk.api.HgSDK;
import com.calradex.usdk.api.IExitGameListener;

import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.CheckSoundCallBack;
import org.cocos2dx.lua.InitSDKCallBack;
import org.cocos2dx.lua.LoginCallBack;
import org.cocos2dx.lua.PayBeans;
import org.json.JSONException;
import org.json.JSONObject;

public class MainGame extends AppActivity
{

	/**
	 * Assigned in onCreate, so it refers to the most recently created MainGame.
	 */
	private static Activity instance = null;
	static private boolean debugMode = true;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		instance = this;
		// The activity is registered with both bridge classes before HgSDK.onCreate, so they
		// already refer to it when HgSDK starts.
		RequestSDK.setGameActivity(this);
		ResponseSDK.setGameActivity(this);
		HgSDK.onCreate(this);
	}

	@Override
	public void _initSDK(InitSDKCallBack _callBack) {


		// Calls the finish callback at once with "0" for both arguments and does no initialisation
		// work of its own.
		_callBack._initFinish("0", "0");
	}

	@Override
	public void backClick()
	{

	}
	@Override
	public void _doLogin(LoginCallBack _callBack)
	{

	}
	@Override
	public void _doPay(PayBeans payBeans)
	{

	}
	@Override
	public void _doUserInfo(String info)
	{

	}
	@Override
	public void _checkSound(CheckSoundCallBack _callback)
	{

	}

	@Override
	public void showExitTips()
	{
		// The exit event is sent only after SDK init has succeeded, for example as
		// {"event":"exitRequest","provider":<sdkProvider>}.
		if ( RequestSDK.bInitSucc ){
			JSONObject object = new JSONObject();
			try {
				object.put("event","exitRequest");
				object.put("provider",RequestSDK.sdkProvider);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			ResponseSDK.callback(object.toString());
		}
		// HgSDK.exit runs whether or not the event was sent, using the exit info held in
		// RequestSDK.
		HgSDK.exit(this,RequestSDK.exitGameInfo, new IExitGameListener() {
			@Override
			public void onSdkExit() {

			}
		});
	}

	/**
	 * Each lifecycle override calls super first and then passes the same call and arguments to
	 * HgSDK.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		HgSDK.onStart(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		HgSDK.onResume(this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		HgSDK.onRestart(this);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		HgSDK.onBackPressed(this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		HgSDK.onNewIntent(this,intent);
	}

	@Override
	protected void onPause() {
		super.onPause();
		HgSDK.onPause(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		HgSDK.onStop(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		HgSDK.onDestroy(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
									Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		HgSDK.onActivityResult(this,requestCode, resultCode, data);
	}
}

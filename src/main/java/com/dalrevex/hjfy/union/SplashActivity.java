/*
 * Splash screen that opens MainGame when the base class calls jumpToGameActivity. It starts
 * MainGame in a new task, finishes itself, and then replaces the default transition with zoom
 * animations.
 */
package com.dalrevex.hjfy.union;

import android.content.Intent;
import android.os.Bundle;

import com.raltaria.hongyan.R;

import org.cocos2dx.lua.BaseSplashActivity;

public class SplashActivity extends BaseSplashActivity{

	 @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	    }
	@Override
	public void jumpToGameActivity()
	{
		Intent intent = new Intent(instance, MainGame.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		instance.startActivity(intent);
		instance.finish();
		// Called right after startActivity and finish, so the zoom in and zoom out animations
		// apply to this transition.
		overridePendingTransition(R.anim.zoom_in, R.anim.zoom_out);
	}
}

/*
 * Shows a splash screen, then opens the game's launch activity by class name. showSplash replaces
 * the activity's content with an image chosen by the orientation string and, after the configured
 * delay, calls startGameLaunchActivity, which starts the named class and finishes the splash
 * activity. The setters configure this before showSplash runs. getChannelIdFromRaw falls back to a
 * fixed id when none is stored.
 */
package com.calradex.usdk.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;

import com.calradex.usdk.util.AppUtils;

/**
 * 闪屏接口类。
 */
public abstract class AbsSplashPlugin {

	protected Context mContext;
	/**游戏启动的Activity**/
	private String mGameLaunchActivityString;
	/**屏幕方向 0：横向**/
	private String mScreenOrientationString;
	/**是否全屏**/
	private String mIsFullScreen="1";
	/**延迟多少时间启动游戏界面 单位：毫秒**/
	private long mDelayTime = 2000;
	/**扩充字段**/
	private String mExtra;
	
	public AbsSplashPlugin(Context mContext){
		this.mContext = mContext;
	}
	
	public Context getContext() {
		return mContext;
	}
	

	public String getGameLaunchActivityString() {
		return mGameLaunchActivityString;
	}

	public void setGameLaunchActivityString(String gameLaunchActivityString) {
		this.mGameLaunchActivityString = gameLaunchActivityString;
	}

	public String getScreenOrientationString() {
		return mScreenOrientationString;
	}

	public void setScreenOrientationString(String screenOrientationString) {
		this.mScreenOrientationString = screenOrientationString;
	}

	public String getIsFullScreen() {
		return mIsFullScreen;
	}

	public void setIsFullScreen(String isFullScreen) {
		this.mIsFullScreen = isFullScreen;
	}

	public long getDelayTime() {
		return mDelayTime;
	}

	/**
	 * Milliseconds; with the default of 2000 the game activity opens two seconds after showSplash.
	 */
	public void setDelayTime(long delayTime) {
		this.mDelayTime = delayTime;
	}

	public String getExtra() {
		return mExtra;
	}

	public void setExtra(String extra) {
		this.mExtra = extra;
	}

	/**
	 * 显示闪屏图片
	 * 默认显示drawable资源hg_img_splash_port 或 hg_img_splash_land
	 * 有需要另外实现。
	 */
	public void showSplash(final Activity activity) {	
		int splashResourceId = 0;
		// Only "0" selects the landscape image; null or any other value, including "1", selects
		// portrait.
		if("0".equals(mScreenOrientationString)) {
			splashResourceId = getResId("hg_img_splash_land","drawable",mContext);
		} else {
			splashResourceId = getResId("hg_img_splash_port","drawable",mContext);
		}
		
		RelativeLayout sView = new RelativeLayout(activity);
		sView.setBackgroundColor(Color.WHITE);
	
		ImageView corp = new ImageView(activity);
		// FIT_XY stretches the image to fill the whole view without keeping its aspect ratio.
		corp.setScaleType(ScaleType.FIT_XY);
		corp.setImageResource(splashResourceId);

		RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(
		        LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		rp.addRule(RelativeLayout.CENTER_IN_PARENT);
		sView.addView(corp, rp);

		FrameLayout.LayoutParams sLp = new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		activity.setContentView(sView, sLp);

		// new Handler() binds to the calling thread's Looper, so showSplash must run on a thread
		// that has one, normally the UI thread.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				startGameLaunchActivity(activity);
			}
		}, mDelayTime);
	
	}
		
	protected int getResId(String name, String defType, Context context) {
		return AppUtils.getResId(name, defType, context);
	}

	/**
	 * 加载游戏界面 
	 * 默认根据getGameLaunchActivityString返回的路径加载游戏主界面
	 * 有需要另外实现。
	 */
	public void startGameLaunchActivity(Activity activity){
		
		String gameLaunchActivityClass = getGameLaunchActivityString();
		
		// An empty or null class name does nothing, so the splash stays on screen; a class that
		// cannot be loaded or started is printed and likewise leaves the splash up.
		if (!TextUtils.isEmpty(gameLaunchActivityClass)) {
				try {
					
					Class<?> clz = Class.forName(gameLaunchActivityClass);
					
					Intent intent = new Intent(activity,clz);
					
					activity.startActivity(intent);
					
					// Finishing the splash keeps it off the back stack, so pressing Back in the
					// game does not return to it.
					activity.finish();
					
				} catch (Exception e) {
					e.printStackTrace();
			}
		}
	}
	
	public static String getChannelIdFromRaw(Context context) {
        String channelId = AppUtils.getChannelId(context);
        // Covers a null or empty stored id.
        if (TextUtils.isEmpty(channelId)) {
        	channelId = "200000000010";
        }
        return channelId;
    }
	

}

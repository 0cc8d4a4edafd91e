/*
 * Collects static helpers about the app and the device. They cover thread checks, text forms of
 * Bundles and maps, device id, model, network type and screen size, package version, name and
 * resources, and the channel id from a raw resource. Others restart the app, finish its tasks and
 * clear its data. getImei, getNetType, getChannelId, getPackageInfo and isAppInstalled catch
 * exceptions and return a fallback value instead of throwing.
 */
package com.calradex.usdk.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.calradex.usdk.core.GlobalState;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 应用、设备相关工具
 */
public class AppUtils {

	/** 保存渠道号的raw资源名 */
	private static final String CHANNEL_RAW_NAME = "hg_channel";

	/**
	 * 不在主线程时打印提示。
	 */
	public static void logMainThreadNotice(String msg) {
		// Logs only off the main thread, so calls made on the main thread stay silent.
		if (Looper.myLooper() != Looper.getMainLooper()) {
			Logger.logDebug(msg);
		}
	}

	public static String bundleToString(Bundle bundle) {
		if (bundle == null) {
			return "null";
		}
		// The Bundle is copied into a map so it shares the JSON text form of mapToString, e.g. a
		// Bundle holding id=5 becomes {"id":5}.
		Map<String, Object> map = new HashMap<String, Object>();
		for (String key : bundle.keySet()) {
			map.put(key, bundle.get(key));
		}
		return mapToString(map);
	}

	public static String mapToString(Map<String, ?> map) {
		// Keys and values go through JSONObject, so the order of keys in the text is not fixed.
		return map == null ? "null" : new JSONObject(map).toString();
	}

	/**
	 * 没有权限或取不到时为空串。
	 */
	@SuppressWarnings("deprecation")
	public static String getImei(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String imei = tm.getDeviceId();
			// A null id also becomes empty text, so callers never get null.
			return imei == null ? "" : imei;
		} catch (Exception e) {
			return "";
		}
	}

	public static String getModel() {
		return Build.MODEL;
	}

	/**
	 * 网络类型: 0未知, 1 wifi, 2 2G, 3 3G, 4 4G。
	 */
	public static int getNetType(Context context) {
		try {
			// Only the exact strings wifi, 2G, 3G and 4G are mapped. Any other type, e.g. 5G, or
			// an exception gives 0.
			String netType = NetworkUtils.getNetworkType(context);
			if ("wifi".equals(netType)) {
				return 1;
			} else if ("2G".equals(netType)) {
				return 2;
			} else if ("3G".equals(netType)) {
				return 3;
			} else if ("4G".equals(netType)) {
				return 4;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	@SuppressWarnings("deprecation")
	public static int getAppVersionCode(Context context) {
		PackageInfo info = getPackageInfo(context);
		// 0 when the package info cannot be read.
		return info != null ? info.versionCode : 0;
	}

	public static String getAppVersionName(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info != null ? info.versionName : "";
	}

	public static int getResId(String name, String defType, Context context) {
		// Looks the name up in the app's own package. getIdentifier returns 0 when no such
		// resource exists.
		return context.getResources().getIdentifier(name, defType, context.getPackageName());
	}

	/**
	 * 从应用的raw资源读取渠道号，没有时为空串。
	 */
	public static String getChannelId(Context context) {
		try {
			String channelId = ResourceReader.readRawResource(context,
					getResId(CHANNEL_RAW_NAME, "raw", context));
			// Surrounding whitespace is removed, e.g. " abc\n" becomes "abc". A null result or any
			// exception gives empty text.
			return channelId == null ? "" : channelId.trim();
		} catch (Exception e) {
			return "";
		}
	}

	public static String getProcessName(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// The process is matched by pid. The result is null when the list is null or has no
		// matching entry.
		if (am.getRunningAppProcesses() != null) {
			for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
				if (info.pid == android.os.Process.myPid()) {
					return info.processName;
				}
			}
		}
		return null;
	}

	public static PackageInfo getPackageInfo(Context context) {
		try {
			// Flags 0 asks only for basic package info. Any failure gives null, which the version
			// getters turn into 0 or empty text.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 结束本应用的所有任务栈中的Activity。
	 */
	public static void finishAllActivities() {
		ActivityManager am = (ActivityManager) GlobalState.getAppContext()
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Finishes every task that belongs to this app and removes each one from the recent-task
		// list.
		for (ActivityManager.AppTask task : am.getAppTasks()) {
			task.finishAndRemoveTask();
		}
	}

	public static String getAppName(Context context) {
		PackageManager pm = context.getPackageManager();
		return pm.getApplicationLabel(context.getApplicationInfo()).toString();
	}

	/**
	 * 重新启动应用的启动Activity，然后结束当前进程。
	 */
	public static void restartApp(Context context) {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		if (intent != null) {
			// NEW_TASK with CLEAR_TASK starts the launch Activity in a fresh task that replaces
			// the old one.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			context.startActivity(intent);
		}
		// Runs even when no launch intent was found, so the process always ends here.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	/**
	 * @return {宽, 高}，单位像素。
	 */
	public static int[] getScreenSize(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Width comes first, then height, e.g. {1080, 1920} on a portrait screen.
		return new int[] { dm.widthPixels, dm.heightPixels };
	}

	public static int getAndroidApiLevel() {
		return Build.VERSION.SDK_INT;
	}

	/**
	 * 清除本应用的数据。
	 */
	public static void clearAppData() {
		ActivityManager am = (ActivityManager) GlobalState.getAppContext()
				.getSystemService(Context.ACTIVITY_SERVICE);
		am.clearApplicationUserData();
	}

	public static boolean isAppInstalled(Context context, String packageName) {
		try {
			// getPackageInfo throws when the package is not installed, so reaching the next line
			// means it is installed; any exception counts as not installed.
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public static void openDownloadUrl(Context context, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// NEW_TASK lets this start from a non-Activity context, such as the application context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}

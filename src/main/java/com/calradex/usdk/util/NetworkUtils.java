/*
 * Labels the active connection "wifi", "2G", "3G", "4G" or "unknown", using ConnectivityManager
 * and then TelephonyManager for anything other than Wi-Fi; isNetworkConnected treats every label
 * except "unknown" as connected.
 */
package com.calradex.usdk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * 网络访问相关工具
 */
public class NetworkUtils {

	/**
	 * 检查网络是否连接
	 * @param ctx Context
	 * @return boolean
	 */
	public static boolean isNetworkConnected(Context ctx) {
		boolean result = false;
		String netType = getNetworkType(ctx);
		// Only a null active network gives "unknown"; the connection state of a non-null
		// NetworkInfo is not checked.
		if("unknown".equals(netType)) {
			result = false;
		}else {
			result = true;
		}
		return result;
	}
	
	
	public static String getNetworkType(Context context){  
		String netType = "unknown";   
		  
		ConnectivityManager cm = (ConnectivityManager) context  
				.getSystemService(Context.CONNECTIVITY_SERVICE);  
		// getActiveNetworkInfo needs the ACCESS_NETWORK_STATE permission.
		NetworkInfo networkInfo = cm.getActiveNetworkInfo();   
		if (networkInfo == null) {  
			return netType;  
		}   
		int nType = networkInfo.getType();  
		// Any non-Wi-Fi type, such as Ethernet, is classified by the telephony subtype.
		if (nType == ConnectivityManager.TYPE_WIFI) {  
			netType = "wifi";  
		}  
		else {  
			TelephonyManager telephony = (TelephonyManager) context  
					.getSystemService(Context.TELEPHONY_SERVICE);  
			int nSubType = telephony.getNetworkType();   
			if (nSubType == TelephonyManager.NETWORK_TYPE_GPRS  
					|| nSubType == TelephonyManager.NETWORK_TYPE_EDGE  
					|| nSubType == TelephonyManager.NETWORK_TYPE_CDMA  
					|| nSubType == TelephonyManager.NETWORK_TYPE_1xRTT  
					|| nSubType == TelephonyManager.NETWORK_TYPE_IDEN) {  
				netType = "2G";   
			} else if (nSubType == TelephonyManager.NETWORK_TYPE_LTE) {  
				netType = "4G";  
			}  
			else {  
				// Every subtype not listed above, including unknown ones, falls back to "3G".
				netType = "3G";   
			}  
		}   
		return netType;  
	} 
}

/*
 * A lazily created singleton over the "hg_setting" preferences. It stores debug login fields, a
 * comma-joined list of push message ids, the last payment type, and three comma-joined URL lists.
 * Each list is kept as one string. Setters join the entries with commas and ignore null or empty
 * input. Getters split the string and return null when nothing is stored. Clear methods store an
 * empty string, which the getters then treat as absent. The first call to getPrefs needs
 * GlobalState to already hold the application context.
 */
package com.calradex.usdk.prefs;

import android.content.Context;
import android.text.TextUtils;

import com.calradex.usdk.core.GlobalState;
import com.calradex.usdk.util.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SettingsStore extends PrefsBase {
	private static SettingsStore instance;

	public SettingsStore(Context context, String prefName) {
		super(context, prefName);
	}

	/**
	 * synchronized so that concurrent first calls create only one instance. The context read at
	 * that moment is kept by the instance from then on.
	 */
	public static synchronized SettingsStore getPrefs() {
		if (instance == null) {
			Context context = GlobalState.getAppContext();
			String prefName = "hg_setting";
			instance = new SettingsStore(context, prefName);
		}
		return instance;
	}

	public String getDebugUserName() {
		return getString("debug_user_name", "");
	}

	public void setDebugUserName(String debugUserName) {
		putString("debug_user_name", debugUserName);
	}

	public String getDebugUserPwd() {
		return getString("debug_user_pwd", "");
	}

	public void setDebugUserPwd(String pwd) {
		putString("debug_user_pwd", pwd);
	}

	/**
	 * 获取推送消息的msgId列表
	 */
	public String getPushMsgIdList() {
		return getString("hg_push_msg_id_list", "");
	}

	/**
	 * 添加一个push msgId，每个msgId以","分隔，相互之间拼接起来
	 * 
	 * @param msgId
	 */
	public void addPushMsgId(String msgId) {
		// Null or empty ids are ignored, and ids already present are not appended again. For
		// example, "a,b" plus "c" becomes "a,b,c", while "a,b" plus "b" stays unchanged.
		if (TextUtils.isEmpty(msgId)) {
			return;
		}
		if (containsPushMsgId(msgId)) {
			return;
		}
		String oldMsgIdList = getPushMsgIdList();
		String newMsgIdList;
		if (TextUtils.isEmpty(oldMsgIdList)) {
			newMsgIdList = msgId;
		} else {
			newMsgIdList = oldMsgIdList + "," + msgId;
		}
		putString("hg_push_msg_id_list", newMsgIdList);
	}

	/**
	 * Matches whole entries only: with "ab,c" stored, "a" is not found. msgId must be non-null
	 * whenever the stored list is non-empty.
	 */
	public boolean containsPushMsgId(String msgId) {
		String msgIdList = getPushMsgIdList();
		if (!TextUtils.isEmpty(msgIdList)) {
			String[] msgIds = msgIdList.split(",");
			for (String mid : msgIds) {
				if (msgId.equals(mid)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 获取上一次支付类型
	 */
	public int getLastPayType() {
		// Returns -1 when no payment type has been saved.
		return getInt("hg_last_index", -1);
	}

	/**
	 * 设置上一次支付类型
	 * 
	 * @param lastPayType
	 *            支付类型
	 */
	public void setLastPayType(int lastPayType) {
		Logger.logDebug("--setLastPayType=" + lastPayType);
		putInt("hg_last_index", lastPayType);
	}

	/**
	 * 获取网络请求接口地址
	 */
	public List<String> getBaseInterfaceUrls() {
		// A stored empty string, as written by clearBaseInterfaceUrls, returns null just like a
		// missing key.
		String baseUrls = getString("hg_base_interface_url", "");
		if (!TextUtils.isEmpty(baseUrls)) {
			// Copied into an ArrayList so callers get a resizable list. An entry that itself
			// contained a comma comes back as two entries.
			return new ArrayList<String>(Arrays.asList(baseUrls.split(",")));
		}
		return null;
	}

	/**
	 * 设置网络请求接口地址
	 * 
	 * @param baseUrls
	 */
	public void setBaseInterfaceUrls(List<String> baseUrls) {
		// A null or empty list leaves the stored value untouched; only the clear method removes
		// it.
		if (baseUrls == null || baseUrls.size() <= 0) {
			return;
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < baseUrls.size(); i++) {
			sb.append(baseUrls.get(i) + ",");
		}
		// Removes the trailing comma left by the loop. For example, ["u1","u2"] builds "u1,u2,"
		// and this turns it into "u1,u2". The size check guarantees at least one comma is present
		// here.
		sb.deleteCharAt(sb.length() - 1);
		String urls = sb.toString();
		Logger.logDebug("netinterface", "--setBaseInterfaceUrl. urls=" + urls);
		putString("hg_base_interface_url", urls);
	}

	/**
	 * 获取SDK网络请求接口地址
	 */
	public List<String> getSdkInterfaceUrls() {
		String sdkUrls = getString("hg_sdk_interface_url", "");
		if (!TextUtils.isEmpty(sdkUrls)) {
			// Follows the same split-and-copy rules as the base URL list.
			return new ArrayList<String>(Arrays.asList(sdkUrls.split(",")));
		}
		return null;
	}

	/**
	 * 设置SDK网络请求接口地址
	 * 
	 * @param sdkUrls
	 */
	public void setSdkInterfaceUrls(List<String> sdkUrls) {
		// Same rules as setBaseInterfaceUrls: empty input is ignored, and entries are comma-joined
		// with the last comma removed.
		if (sdkUrls == null || sdkUrls.size() <= 0) {
			return;
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < sdkUrls.size(); i++) {
			sb.append(sdkUrls.get(i) + ",");
		}
		sb.deleteCharAt(sb.length() - 1);
		String urls = sb.toString();
		Logger.logDebug("netinterface", "--setSdkInterfaceUrl. urls=" + urls);
		putString("hg_sdk_interface_url", urls);
	}

	/**
	 * 获取推送网络请求接口地址
	 */
	public List<String> getPushInterfaceUrls() {
		String pushUrls = getString("hg_push_interface_url", "");
		if (!TextUtils.isEmpty(pushUrls)) {
			// Follows the same split-and-copy rules as the base URL list.
			return new ArrayList<String>(Arrays.asList(pushUrls.split(",")));
		}
		return null;
	}

	/**
	 * 设置推送网络请求接口地址
	 * 
	 * @param pushUrls
	 */
	public void setPushInterfaceUrls(List<String> pushUrls) {
		// Same join rules as setBaseInterfaceUrls, stored under the push key.
		if (pushUrls == null || pushUrls.size() <= 0) {
			return;
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < pushUrls.size(); i++) {
			sb.append(pushUrls.get(i) + ",");
		}
		sb.deleteCharAt(sb.length() - 1);
		String urls = sb.toString();
		Logger.logDebug("netinterface", "--setPushInterfaceUrl. urls=" + urls);
		putString("hg_push_interface_url", urls);
	}

	/**
	 * 清除保存的网络请求地址列表
	 */
	public void clearBaseInterfaceUrls() {
		// Writes an empty string rather than removing the key; the getter treats both cases the
		// same way.
		putString("hg_base_interface_url", "");
		Logger.logDebug("netinterface", "--clearBaseInterfaceUrl.");
	}

	/**
	 * 清除保存的SDK网络请求地址列表
	 */
	public void clearSdkInterfaceUrls() {
		putString("hg_sdk_interface_url", "");
		Logger.logDebug("netinterface", "--clearSdkInterfaceUrl.");
	}

	/**
	 * 清除保存的推送网络请求地址列表
	 */
	public void clearPushInterfaceUrls() {
		putString("hg_push_interface_url", "");
		Logger.logDebug("netinterface", "--clearPushInterfaceUrl.");
	}
}

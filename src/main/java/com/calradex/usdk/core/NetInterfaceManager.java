/*
 * Keeps three ordered lists of server addresses (base, SDK and push) in persistent settings. It
 * refreshes them from a remote request and selects and demotes their entries. HgApplication starts
 * refreshUrlLists on a background thread. Each getter returns the first stored entry, or a
 * built-in default when its list is empty. onUrlError moves a failing address to the end of its
 * list, so the next call to the matching getter returns a different entry. The getters and
 * onUrlError are synchronized on the class; refreshUrlLists is not.
 */
package com.calradex.usdk.core;

import java.util.ArrayList;
import java.util.List;

import com.calradex.usdk.net.NetInterfaceRequest;
import com.calradex.usdk.prefs.SettingsStore;
import com.calradex.usdk.util.Logger;

/**
 * 接口地址管理
 */
public class NetInterfaceManager {
	
	private static boolean urlsLoaded = false;

	/**
	 * 获取远程配置的接口地址
	 */
	public static void refreshUrlLists() {
		NetInterfaceRequest request = new NetInterfaceRequest();
		NetInterfaceRequest.NetInterfaceResult result = request.execute();
		// A null or failed response leaves all stored lists untouched.
		if (result != null && result.isSuccess()) {
			// Strategy 1 wipes all three stored lists, after which each getter falls back to its
			// built-in default.
			if (result.getStrategy() == 1) {
				// 清除本地保存的接口地址
				SettingsStore.getPrefs().clearBaseInterfaceUrls();
				SettingsStore.getPrefs().clearSdkInterfaceUrls();
				SettingsStore.getPrefs().clearPushInterfaceUrls();
			} else {
				ArrayList<String> baseUrls = result.getBaseUrls();
				ArrayList<String> sdkUrls = result.getSdkUrls();
				ArrayList<String> pushUrls = result.getPushUrls();
				// A missing or empty list from the server keeps the stored one. A non-empty list
				// gets the fixed fallback addresses appended if they are absent, then replaces the
				// stored list entirely, so the server's order decides which address is tried
				// first.
				if (baseUrls != null && baseUrls.size() > 0) {
					// 添加两个备用的
					if (!baseUrls.contains("http://i.c2.hymobi.com/ulist.res")) {
						baseUrls.add("http://i.c2.hymobi.com/ulist.res");
					}
					if (!baseUrls.contains("http://i.c.hymobi.com/ulist.res")) {
						baseUrls.add("http://i.c.hymobi.com/ulist.res");
					}
					// 更新base地址
					SettingsStore.getPrefs().setBaseInterfaceUrls(baseUrls);
				}
				if (sdkUrls != null && sdkUrls.size() > 0) {
					if (!sdkUrls.contains("http://i.hymobi.com/index.php?r=dispatch/index")) {
						sdkUrls.add("http://i.hymobi.com/index.php?r=dispatch/index");
					}
					SettingsStore.getPrefs().setSdkInterfaceUrls(sdkUrls);
				}
				if (pushUrls != null && pushUrls.size() > 0) {
					// 需要做备选
					if (!pushUrls.contains("http://i.intel.hymobi.com/index.php?r=dispatch/index")) {
						pushUrls.add("http://i.intel.hymobi.com/index.php?r=dispatch/index");
					}
					SettingsStore.getPrefs().setPushInterfaceUrls(pushUrls);
				}
			}
		}
	}

	/**
	 * 获取base(Domains地址)接口
	 */
	public static synchronized String getBaseUrl() {
		String result = "";

		List<String> list = SettingsStore.getPrefs().getBaseInterfaceUrls();
		// Only the first entry is used; refreshUrlLists and demoteErrorUrl maintain the order.
		if (list != null && list.size() > 0) {
			Logger.logDebug("netinterface", "--get store urls:"+list.toString());
			result = list.get(0);
		} else {
			Logger.logDebug("netinterface", "--use default base url");
			result = "http://i.c.hymobi.com/ulist.res";
		}
		return result;
	}

	public static synchronized String getSdkUrl() {
		String result = "";

		List<String> list = SettingsStore.getPrefs().getSdkInterfaceUrls();
		if (list != null && list.size() > 0) {
			Logger.logDebug("netinterface", "--get store urls:"+list.toString());
			result = list.get(0);
		} else {
			Logger.logDebug("netinterface", "--use default sdk url");
			result = "http://i.hymobi.com/index.php?r=dispatch/index";
		}
		return result;
	}

	/**
	 * Uses the same selection rule as getBaseUrl, applied to the push list.
	 */
	public static synchronized String getPushUrl() {
		String result = "";

		List<String> list = SettingsStore.getPrefs().getPushInterfaceUrls();
		if (list != null && list.size() > 0) {
			Logger.logDebug("netinterface", "--get store urls:"+list.toString());
			result = list.get(0);
		} else {
			Logger.logDebug("netinterface", "--use default push url");
			result = "http://i.intel.hymobi.com/index.php?r=dispatch/index";
		}
		return result;
	}

	/**
	 * 访问的url地址有错误，出现连接错误、超时等
	 */
	public static synchronized void onUrlError(String url) {
		Logger.logDebug("netinterface", "onUrlError. url="+url);
		// Lists are searched in SDK, push, base order, and the search stops at the first list that
		// held the address. An address present in several lists is therefore demoted in only one
		// of them.
		List<String> list = SettingsStore.getPrefs().getSdkInterfaceUrls();
		boolean changed = demoteErrorUrl(list, url);
		if(changed){
			SettingsStore.getPrefs().setSdkInterfaceUrls(list);
			return;
		}
		
		list = SettingsStore.getPrefs().getPushInterfaceUrls();
		changed = demoteErrorUrl(list, url);
		if(changed){
			SettingsStore.getPrefs().setPushInterfaceUrls(list);
			return;
		}
		
		list = SettingsStore.getPrefs().getBaseInterfaceUrls();
		changed = demoteErrorUrl(list, url);
		if(changed){
			SettingsStore.getPrefs().setBaseInterfaceUrls(list);
		}
	}
	
	/**
	 * 将出错的地址降级
	 */
	private static boolean demoteErrorUrl(List<String> urls,String errUrl) {
		// Moves the first case-insensitive match to the end of the list. Appending before removing
		// keeps index i pointing at the match: [A, B, C] with error A becomes [A, B, C, A], then
		// [B, C, A]. A null or empty list, or one with no match, is left unchanged and false is
		// returned.
		boolean changed = false;
		if (urls != null && urls.size() > 0) {
			for (int i = 0; i < urls.size(); ++i) {
				String item = urls.get(i);
				if (item != null && item.equalsIgnoreCase(errUrl)) {
					urls.add(item);
					urls.remove(i);
					changed = true;
					break;
				}
			}
		}
		return changed;
	}

}

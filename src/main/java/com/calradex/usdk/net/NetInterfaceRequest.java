/*
 * Asks the base address for the lists of base, SDK and push addresses. The constructor sets the
 * base URL and a parameter table that holds only the command number. execute posts it through
 * HttpClient.execute and fills a NetInterfaceResult from the matching response entry.
 */
package com.calradex.usdk.net;

import com.calradex.usdk.base.BaseRequest;
import com.calradex.usdk.base.BaseResponse;
import com.calradex.usdk.base.BaseResponseParser;
import com.calradex.usdk.core.NetInterfaceManager;
import com.calradex.usdk.http.HttpClient;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 向base地址请求各接口地址列表。
 */
public class NetInterfaceRequest extends BaseRequest {

	/** 接口地址列表的命令号 */
	public static final int CMD = 1001;

	public NetInterfaceRequest() {
		// The base URL is read once, when the object is built.
		url = NetInterfaceManager.getBaseUrl();
		Hashtable<String, Object> params = new Hashtable<String, Object>();
		params.put(BaseResponse.KEY_CMD, CMD);
		setRequest(params);
	}

	public NetInterfaceResult execute() {
		NetInterfaceResult result = new NetInterfaceResult();
		// The boolean from HttpClient.execute is not used. If no entry is found, the result's
		// three lists stay null; a found entry always yields non-null lists.
		HttpClient.execute(this, new BaseResponseParser<NetInterfaceResult>() {
			@Override
			protected void parseBody(NetInterfaceResult resp, String rawResp) {
				JSONObject entry = findEntry(resp, rawResp, CMD);
				if (entry != null) {
					// optInt gives 0 when strategy is missing.
					resp.strategy = entry.optInt("strategy");
					resp.baseUrls = toList(entry.optJSONArray("baseurls"));
					resp.sdkUrls = toList(entry.optJSONArray("sdkurls"));
					resp.pushUrls = toList(entry.optJSONArray("pushurls"));
				}
			}
		}, result);
		return result;
	}

	private static ArrayList<String> toList(JSONArray jArr) {
		ArrayList<String> list = new ArrayList<String>();
		// A missing array gives an empty list rather than null, e.g. no pushurls key yields [].
		for (int i = 0; jArr != null && i < jArr.length(); i++) {
			list.add(jArr.optString(i));
		}
		return list;
	}

	public static class NetInterfaceResult extends BaseResponse {
		/** 1: 清除本地保存的地址 */
		private int strategy;
		private ArrayList<String> baseUrls;
		private ArrayList<String> sdkUrls;
		private ArrayList<String> pushUrls;

		public int getStrategy() {
			return strategy;
		}

		public ArrayList<String> getBaseUrls() {
			return baseUrls;
		}

		public ArrayList<String> getSdkUrls() {
			return sdkUrls;
		}

		public ArrayList<String> getPushUrls() {
			return pushUrls;
		}
	}
}

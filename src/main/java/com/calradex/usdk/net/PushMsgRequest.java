/*
 * Fetches up to three push messages from the push address. The constructor takes the push URL and
 * puts only the command number in the parameters. execute posts the request through
 * HttpClient.execute and turns the first three objects of the entry's msgs array into PushMsgInfo
 * values.
 */
package com.calradex.usdk.net;

import com.calradex.usdk.base.BaseRequest;
import com.calradex.usdk.base.BaseResponse;
import com.calradex.usdk.base.BaseResponseParser;
import com.calradex.usdk.bean.PushMsgInfo;
import com.calradex.usdk.core.NetInterfaceManager;
import com.calradex.usdk.http.HttpClient;

import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 向推送地址请求推送消息，最多三条。
 */
public class PushMsgRequest extends BaseRequest {

	/** 推送消息的命令号 */
	public static final int CMD = 3001;

	public PushMsgRequest() {
		url = NetInterfaceManager.getPushUrl();
		Hashtable<String, Object> params = new Hashtable<String, Object>();
		params.put(BaseResponse.KEY_CMD, CMD);
		setRequest(params);
	}

	public PushMsgResult execute() {
		PushMsgResult result = new PushMsgResult();
		HttpClient.execute(this, new BaseResponseParser<PushMsgResult>() {
			@Override
			protected void parseBody(PushMsgResult resp, String rawResp) {
				JSONObject entry = findEntry(resp, rawResp, CMD);
				JSONArray msgs = entry != null ? entry.optJSONArray("msgs") : null;
				if (msgs != null) {
					// optJSONObject returns null for a missing index or a non-object element, so
					// with two messages thirdMsg is null. Messages past the third are ignored.
					resp.firstMsg = toMsgInfo(msgs.optJSONObject(0));
					resp.secondMsg = toMsgInfo(msgs.optJSONObject(1));
					resp.thirdMsg = toMsgInfo(msgs.optJSONObject(2));
				}
			}
		}, result);
		return result;
	}

	private static PushMsgInfo toMsgInfo(JSONObject jObj) {
		// A null input maps to null, so an absent slot stays empty instead of becoming a blank
		// message.
		if (jObj == null) {
			return null;
		}
		PushMsgInfo info = new PushMsgInfo();
		info.msgId = jObj.optString("msgid");
		info.msgType = jObj.optString("msgtype");
		info.showType = jObj.optInt("showtype");
		info.title = jObj.optString("title");
		info.content = jObj.optString("content");
		info.forceFlag = jObj.optInt("forceflag");
		info.packageName = jObj.optString("packagename");
		info.downloadUrl = jObj.optString("downloadurl");
		return info;
	}

	/**
	 * All three slots stay null when no matching entry or no msgs array is found.
	 */
	public static class PushMsgResult extends BaseResponse {
		public PushMsgInfo firstMsg;
		public PushMsgInfo secondMsg;
		public PushMsgInfo thirdMsg;
	}
}

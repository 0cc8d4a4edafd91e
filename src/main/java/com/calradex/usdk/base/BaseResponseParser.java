/*
 * Turns a raw server reply into a BaseResponse. The transport hands the body to onBytes and then
 * calls onSuccess, which stores the text, treats a bare JSON object as an error, and passes
 * anything else to the subclass's parseBody. findEntry lets a subclass pick its command's entry
 * from the reply array. A failed request reports its address to NetInterfaceManager.onUrlError.
 */
package com.calradex.usdk.base;

import android.text.TextUtils;

import com.calradex.usdk.core.NetInterfaceManager;
import com.calradex.usdk.net.HttpRequest;
import com.calradex.usdk.net.ResponseCallback;
import com.calradex.usdk.util.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务器回调处理器。
 */
public abstract class BaseResponseParser<T extends BaseResponse> implements ResponseCallback<T> {

    private byte[] rawData;

    /**
     * Depends on onBytes having run first; with no bytes stored, resp is left untouched. Any parse
     * exception is printed and swallowed, leaving resp as far as it got.
     */
    @Override
    public void onSuccess(T resp) {
        if (rawData != null && rawData.length > 0) {
            try {
                // Decodes with the platform default charset.
                String rawResp = new String(rawData);
                Logger.logDebug("response", rawResp);
                resp.setSrcResp(rawResp);
                if (!TextUtils.isEmpty(rawResp)) {
                    if (rawResp.startsWith("{")) {
                        // 单个JSON对象视为错误响应
                        JSONObject job = new JSONObject(rawResp);
                        resp.setSuccess(false);
                        resp.setMsg(job.optString("message", "basal error"));
                    } else {
                        parseBody(resp, rawResp);
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onBytes(byte[] bytes) {
        rawData = bytes;
    }

    @Override
    public void onFailure(HttpRequest httpReq, String msg) {
        NetInterfaceManager.onUrlError(httpReq.getTag());
    }

    /**
     * 在响应数组中找出命令号为cmd的一项，按其code和message设置resp。
     * 
     * @return 成功时为该项，否则为null。
     */
    protected JSONObject findEntry(T resp, String rawResp, int cmd) {
        try {
            JSONArray jArr = new JSONArray(rawResp);
            for (int i = 0; i < jArr.length(); i++) {
                JSONObject jObj = jArr.getJSONObject(i);
                // Example: for [{"cmd":2101,"code":1,"message":"ok"}] and cmd 2101, resp becomes
                // successful with "ok" and the object is returned; with code 0 it is marked failed
                // and null comes back. Only the first matching entry is used, and an entry without
                // cmd reads as 0.
                if (jObj.optInt(BaseResponse.KEY_CMD) == cmd) {
                    resp.setMsg(jObj.optString(BaseResponse.KEY_MSG));
                    resp.setSuccess(jObj.optInt(BaseResponse.KEY_CODE) == BaseResponse.CODE_SUCCESS);
                    return resp.isSuccess() ? jObj : null;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 由具体解析者实现。
     */
    protected abstract void parseBody(T resp, String rawResp);

}

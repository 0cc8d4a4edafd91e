/*
 * Base for SDK server requests: getUrl turns the common device and app fields, plus the queued
 * request tables, into one query string, and getTag supplies the server address. Each table in the
 * request list becomes one JSON object in the jsonparam array, and that array is signed together
 * with the app key, app id and channel id. The other HttpRequest methods return null or a fixed
 * method code, so unless a subclass overrides them a request carries everything in that query
 * string.
 */
package com.calradex.usdk.base;

import android.content.Context;
import android.text.TextUtils;

import com.calradex.usdk.api.HgSDK;
import com.calradex.usdk.core.GlobalState;
import com.calradex.usdk.core.NetInterfaceManager;
import com.calradex.usdk.net.HttpRequest;
import com.calradex.usdk.util.AppUtils;
import com.calradex.usdk.util.Logger;
import com.calradex.usdk.util.SignUtils;
import com.calradex.usdk.util.UrlUtils;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 服务器业务请求抽象类。
 */
public abstract class BaseRequest implements HttpRequest {

    /**
     * 请求地址。
     */
    protected String url;

    /**
     * 请求的参数列表。
     */
    private ArrayList<Hashtable<String, Object>> requestList;

    @Override
    public String getUrl() {
        // Only query parameters are built here; no host or path is added, since the address is
        // kept in url and returned by getTag.
        StringBuilder sb = new StringBuilder();
        Context context = GlobalState.getAppContext();

        // These three text values are URL-encoded before joining; the numeric fields are appended
        // as they are.
        String imei = UrlUtils.encode(AppUtils.getImei(context));
        String model = UrlUtils.encode(AppUtils.getModel());
        int nettype = AppUtils.getNetType(context);
        long appId = GlobalState.getAppId();
        int platform = 1;
        int sdktype = 2;
        int sdkversioncode = HgSDK.getSDKVersionCode();
        String sdkversionname = HgSDK.getSDKVersionName();
        int appversioncode = AppUtils.getAppVersionCode(context);
        String appversionname = UrlUtils.encode(AppUtils.getAppVersionName(context));
        String channelid = GlobalState.getChannelId();

        sb.append("imei=" + imei);
        sb.append("&model=" + model);
        sb.append("&nettype=" + nettype);
        sb.append("&appid=" + appId);
        sb.append("&platform=" + platform);
        sb.append("&sdktype=" + sdktype);
        sb.append("&sdkversioncode=" + sdkversioncode);
        sb.append("&sdkversionname=" + sdkversionname);
        sb.append("&appversioncode=" + appversioncode);
        sb.append("&appversionname=" + appversionname);
        sb.append("&channelid=" + channelid);
        // A null plugin from GlobalState throws here, so the plugin must be registered before any
        // request is built.
        sb.append("&sdkid=" + GlobalState.getSdkPlugin().getSdkId());

        // Stays empty when no list is set or when building the array throws, because it is
        // assigned only after the whole loop succeeds. Example: setRequest with the single pair
        // cmd=2101 gives [{"cmd":2101}], which is then URL-encoded for jsonparam.
        String jsonStr = "";
        if (requestList != null) {
            final int count = requestList.size();
            if (count >= 0) {
                try {
                    JSONArray jsonArr = new JSONArray();
                    for (int i = 0; i < count; i++) {
                        Hashtable<String, Object> tb = requestList.get(i);
                        JSONObject jsonObj = new JSONObject();
                        Set<String> keys = tb.keySet();
                        for (String k : keys) {
                            jsonObj.put(k, tb.get(k));
                        }
                        jsonArr.put(jsonObj);
                    }
                    jsonStr = jsonArr.toString();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        sb.append("&jsonparam=" + UrlUtils.encode(jsonStr));
        // sign = SignUtils.sign(appKey + appId + channelid + jsonparam)
        String appKey = GlobalState.getAppKey();
        // The sign is computed over the unencoded jsonStr, not the encoded value placed in the
        // URL. Keep the order appKey, appId, channelid, jsonStr, since any change alters the sign.
        String sign = SignUtils.sign(
                appKey + appId + channelid + jsonStr);
        sb.append("&sign=" + sign);

        String urlParam = sb.toString();
        Logger.logDebug("request", urlParam);

        return urlParam;
    }

    @Override
    public HttpEntity getEntity() {
        return null;
    }

    @Override
    public int getMethod() {
        return 1;
    }

    @Override
    public Hashtable<String, String> getHeaders() {
        return null;
    }

    @Override
    public Hashtable<String, Object> getParams() {
        return null;
    }

    @Override
    public String getTag() {
        // Lazily fills url from NetInterfaceManager and keeps it, so a subclass that sets url
        // first sends to its own address; BaseResponseParser.onFailure reports this same value to
        // onUrlError.
        if (TextUtils.isEmpty(url)) {
            url = NetInterfaceManager.getSdkUrl();
        }
        return url;
    }

    /**
     * 设置请求的参数列表。
     * 
     * @param list 将要请求的参数集合。
     */
    public void setRequestList(ArrayList<Hashtable<String, Object>> list) {
        // Keeps the caller's list itself, so entries added or changed before getUrl runs are
        // included.
        this.requestList = list;
    }

    /**
     * 只有一个请求项时设置请求的参数。
     * 
     * @param params 唯一的请求项。
     */
    public void setRequest(Hashtable<String, Object> params) {
        // Hashtable refuses null keys and values, so params cannot carry nulls.
        ArrayList<Hashtable<String, Object>> list = new ArrayList<Hashtable<String, Object>>();
        list.add(params);
        setRequestList(list);
    }

}

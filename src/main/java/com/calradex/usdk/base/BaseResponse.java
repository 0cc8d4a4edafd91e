/*
 * Holds the outcome of one server call, filled in by a response parser: a success flag, a message
 * and the raw reply text. The constants name the JSON fields and the success code that parsers
 * compare against.
 */
package com.calradex.usdk.base;

import android.text.TextUtils;

/**
 * 服务器业务响应抽象类。
 */
public abstract class BaseResponse {
    /**
     * 通讯成功标识。
     */
    public static final int CODE_SUCCESS = 1;

    public static final String KEY_CODE = "code";
    public static final String KEY_CMD = "cmd";
    public static final String KEY_MSG = "message";
    public static final String KEY_DATA = "data";

    /**
     * 网络请求失败消息提示语。
     */
    public static final String REQUEST_FAILED_MSG = "网络请求失败";

    private boolean isSuccess;
    private String msg;
    private String srcResp;

    public boolean isSuccess() {
        return isSuccess;
    }

    public void setSuccess(boolean isSuccess) {
        this.isSuccess = isSuccess;
    }

    /**
     * Example: with msg null and isSuccess true this gives "result_ok"; once a message is set, it
     * is returned unchanged whatever the flag.
     */
    public String getRespMsg() {
        // 如果msg为空,用"result_ok"或"result_failed"代替
        return TextUtils.isEmpty(msg) ? (isSuccess() ? "result_ok" : "result_failed") : msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getSrcResp() {
        return srcResp;
    }

    public void setSrcResp(String srcResp) {
        this.srcResp = srcResp;
    }
}

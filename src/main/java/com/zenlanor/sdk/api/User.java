/*
 * Holds a stored account's user id and two flags. toString writes them as a JSON object with the
 * keys userid, createby and isauto, and parse reads that JSON back.
 */
package com.zenlanor.sdk.api;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录过的账号。toString为其保存时的文本形式, parse将其还原。
 */
public class User {
    private String userId;
    /** 1: 由sdk的应用创建 */
    private int createBy;
    /** 1: 自动注册的账号 */
    private int isAuto;

    public String getUserId() {
        return userId;
    }

    public int getCreateBy() {
        return createBy;
    }

    public int getIsAuto() {
        return isAuto;
    }

    @Override
    public String toString() {
        try {
            JSONObject job = new JSONObject();
            job.put("userid", userId);
            job.put("createby", createBy);
            job.put("isauto", isAuto);
            return job.toString();
        } catch (JSONException e) {
            // On a JSON error the text is empty, which parse then rejects as not an account.
            return "";
        }
    }

    /**
     * @return 文本不是一个账号时为null
     */
    public static User parse(String text) {
        try {
            JSONObject job = new JSONObject(text);
            User user = new User();
            user.userId = job.optString("userid");
            user.createBy = job.optInt("createby");
            user.isAuto = job.optInt("isauto");
            // Text that parses but has no userid, e.g. {"createby":1}, is rejected as null, and
            // missing flags read as 0.
            return TextUtils.isEmpty(user.userId) ? null : user;
        } catch (Exception e) {
            return null;
        }
    }
}

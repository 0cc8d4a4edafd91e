/*
 * Serializable holder for a logged-in user's account fields. Its constructors fill in defaults and
 * delegate down to the eleven-argument one, after which fields are read and changed through plain
 * getters and setters. Two methods derive values: getCoinNumStr formats the coin count with
 * grouping, and toString renders a JSON subset of the fields.
 */
package com.calradex.usdk.api;

import com.calradex.usdk.util.AppUtils;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 用户登录的一些相关信息.
 */
public class UserInfo implements Serializable {
    public static final int SEX_WOMEN = 0;
    public static final int SEX_MEN = 1;
    
    /**
     * sid has no initializer, so the no-argument constructor leaves it null, while userId starts
     * at "0" and the other strings start empty; toString writes a null sid as an empty string.
     */
    private String sid;
    
    //用户id
    private String userId = "0";
    
    private String userName = "";
    private String nickName = "";
    private String unixTime = "";
    private String token = "";
    private int sex = SEX_MEN;
    private String bindPhoneNum = "";
    private String userHeadUrl = "";
    private int coinNum;
    
    /**
     * Serializing an instance succeeds only if every value stored in extra is itself serializable.
     * The field stays null unless it is set.
     */
    private HashMap<String, Object> extra;

    public UserInfo() {
    }
    
    public UserInfo(String sid, String userId, String userName, String nickName, String unixTime, String token,
            int sex, String bindPhoneNum, String userHeadUrl, int coinNum, HashMap<String, Object> extra) {
        super();
        this.sid = sid;
        this.userId = userId;
        this.userName = userName;
        this.nickName = nickName;
        this.unixTime = unixTime;
        this.token = token;
        this.sex = sex;
        this.bindPhoneNum = bindPhoneNum;
        this.userHeadUrl = userHeadUrl;
        this.coinNum = coinNum;
        this.extra = extra;
    }
    
    
    
    /**
     * UserInfo 用户信息. 此构造函数方便采用两个参数快速构造UserInfo实例.
     * @param userId 用戶id
     * @param token Token字符串
     */
    public UserInfo(String userId, String token) {
        // Passes sex 0, which is SEX_WOMEN, unlike the no-argument constructor whose field default
        // is SEX_MEN. sid and the other unnamed strings become empty, not null.
        this("", userId, "", "", "", token, 0, "", "", 0);
    }

    /**
     * UserInfo 包含基本的用户信息. 
     */
    public UserInfo(String sid, String userId, String userName, String nickName, String unixTime, String token) {
        this(sid, userId, userName, nickName, unixTime, token, 0, "", "", 0);
    }
    
    /**
     * UserInfo 包含一些详细的用户信息. 
     */
    public UserInfo(String sid, String userId, String userName, String nickName, String unixTime,
            String token, int sex, String bindPhoneNum, String userHeadUrl, int coinNum) {
        // Every constructor except the no-argument one ends here, with extra set to null.
        this(sid, userId, userName, nickName, unixTime, token, sex, bindPhoneNum, userHeadUrl, coinNum, null);
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getUnixTime() {
        return unixTime;
    }

    public String getToken() {
        return token;
    }

    public void setUnixTime(String unixTime) {
        this.unixTime = unixTime;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getBindPhoneNum() {
        return bindPhoneNum;
    }

    public void setBindPhoneNum(String bindPhoneNum) {
        this.bindPhoneNum = bindPhoneNum;
    }

    public String getUserHeadUrl() {
        return userHeadUrl;
    }

    public void setUserHeadUrl(String userHeadUrl) {
        this.userHeadUrl = userHeadUrl;
    }

    public String getUserId() {
        return userId;
    }
    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getCoinNum() {
        return coinNum;
    }

    public String getCoinNumStr() {
        // coinNum is an int, so the ".##" part never adds fraction digits. Using the default
        // locale's symbols, 1234567 becomes 1,234,567 where the locale groups with commas.
        NumberFormat nf = new DecimalFormat(",###.##");
        return nf.format(coinNum);
    }
    
    public void setCoinNum(int coinNum) {
        this.coinNum = coinNum;
    }
    
    public HashMap<String, Object> getExtra() {
        return extra;
    }

    public void setExtra(HashMap<String, Object> extra) {
        this.extra = extra;
    }
    
    @Override
    public String toString() {
        String retJson;
        
        try {
            // Only sid, userId, both names, head URL, sex, phone and extra are written; unixTime,
            // token and coinNum are left out, and null strings become empty strings.
            JSONObject outJSON = new JSONObject();
            outJSON.put("sid", sid == null ? "" : sid);
            outJSON.put("userid", userId == null ? "" : userId);
            outJSON.put("username", userName == null ? "" : userName);
            outJSON.put("nickname", nickName == null ? "" : nickName);
            outJSON.put("headurl", userHeadUrl == null ? "" : userHeadUrl);
            outJSON.put("sex", sex);
            outJSON.put("phone", bindPhoneNum == null ? "" : bindPhoneNum);
            // A null extra is written as an empty string; otherwise the result of
            // AppUtils.mapToString is stored.
            outJSON.put("extra", (extra == null ? "" : AppUtils.mapToString(extra)));
            
            retJson = outJSON.toString();
        } catch (Exception e) {
            retJson = super.toString();
        }
        
        return retJson;
    }
}

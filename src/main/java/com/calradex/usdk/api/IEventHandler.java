/*
 * Callback contract through which the SDK reports outcomes to the game: handleEvent receives one
 * of the EVENT_ ids below plus a Bundle whose values are read under the KEY_ names.
 */
package com.calradex.usdk.api;

import android.os.Bundle;

/**
 * SDK的事件监听器.让sdk的一些事件能通知给游戏.
 */
public interface IEventHandler {
    /**
     * 登陆成功.
     */
    public static final int EVENT_LOGIN_SUCCESS = 17;
    /**
     * 登陆失败了.
     */
    public static final int EVENT_LOGIN_FAILED = 18;
    
    /**
     * 支付成功了.
     */
    public static final int EVENT_PAY_SUCCESS = 20;
    
    /**
     * 支付失败了.
     */
    public static final int EVENT_PAY_FAILED = 21;
    
    /**
     * 支付取消了.
     */
    public static final int EVENT_PAY_CANCEL = 22;
    
    /**
     * 用户注销了
     */
    public static final int EVENT_ACCOUNT_LOGOUT = 23;
    
    //事件处理函数中的data数据参数字段
    public static final String KEY_USER = "key_user";
    /**
     * Keys into the data Bundle passed to handleEvent; which of them a given event fills is up to
     * the sender.
     */
    public static final String KEY_MSG = "key_msg";
    public static final String KEY_OUT_ORDER_ID = "key_out_order_id";
    
    /**
     * SDK的事件处理函数.
     * @param eventId sdk的事件id, 见IEventHandler.EVENT_XXX_XXX
     * @param data 每个id对应的参数数据.
     */
    public void handleEvent(int eventId, Bundle data);
}

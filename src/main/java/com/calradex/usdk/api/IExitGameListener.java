package com.calradex.usdk.api;

/**
 * SDK退出游戏的回调接口
 */
public interface IExitGameListener {
    /**
     * SDK退出回调.
     */
    public void onSdkExit();
}

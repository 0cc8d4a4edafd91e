/*
 * Holds the values a game sets when it wires in the SDK: application id and key, channel id and
 * screen orientation, each with a plain getter and setter.
 */
package com.calradex.usdk.api;

/**
 * 游戏接入sdk时的配置数据.
 */
public class SDKConfig {
    /**
     * A long, so numeric ids larger than the int range still fit.
     */
    private long appId;
    private String appKey;
    private String channelId;
    /**
     * 屏幕方向, 同ActivityInfo: 0横屏, 1竖屏.
     */
    private int orientation;

    public long getAppId() {
        return appId;
    }

    public void setAppId(long appId) {
        this.appId = appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }
}

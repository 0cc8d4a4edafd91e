/*
 * Holds one push message as public fields that PushMsgRequest fills from the server's JSON, with
 * missing strings read as empty text and missing numbers as 0.
 */
package com.calradex.usdk.bean;

import java.io.Serializable;

/**
 * 推送消息。
 */
public class PushMsgInfo implements Serializable {
	public String msgId;
	/** "10000"文本, "10001"下载, "10002"更新 */
	public String msgType;
	/** 2: 每次都显示 */
	public int showType;
	public String title;
	/** HTML */
	public String content;
	/** 1: 强制 */
	public int forceFlag;
	public String packageName;
	public String downloadUrl;
}

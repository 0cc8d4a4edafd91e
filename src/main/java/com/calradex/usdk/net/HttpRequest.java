/*
 * Describes one HTTP request: its URL, an Apache HttpEntity body, an integer method code, header
 * and parameter tables, and a tag. Hashtable accepts no null keys or values.
 */
package com.calradex.usdk.net;

import java.util.Hashtable;

import org.apache.http.HttpEntity;

public interface HttpRequest {
	// 获取请求的URL
	public String getUrl();

	// 获取实体请求body内容对象
	public HttpEntity getEntity();

	// 获取请求方式
	public int getMethod();

	// 获取所有请求header组成的map
	public Hashtable<String, String> getHeaders();

	// 获取所有请求参数体组成的map
	public Hashtable<String, Object> getParams();

	// 返回当前请求的标记
	public String getTag();
}

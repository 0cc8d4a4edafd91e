package com.calradex.usdk.net;

/**
 * 请求回调接口
 *
 * @param <T>
 *            回调结果类型
 */
public interface ResponseCallback<T> {
	/**
	 * 请求成功回调
	 * 
	 * @param obj
	 *            根据泛型的类型返回对应类型的结果
	 */
	public void onSuccess(T obj);

	/**
	 * 请求成功回调
	 * 
	 * @param obj
	 *            返回请求成功原始字节数组
	 */
	public void onBytes(byte[] obj);

	/**
	 * 请求失败回调
	 * 
	 * @param msg
	 *            请求失败提示信息
	 */
	public void onFailure(HttpRequest request, String msg);

}

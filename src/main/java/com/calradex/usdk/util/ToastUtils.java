/*
 * Lets any thread show a toast by posting a message to a Handler on the main looper, which then
 * calls Toast.makeText with GlobalState.getAppContext(). In the message, what 1 means show, arg1
 * holds the duration and obj holds the text.
 */
package com.calradex.usdk.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.calradex.usdk.core.GlobalState;

/**
 * Toast工具类，方便多个线程调用时显示
 */
public class ToastUtils {
	private static Handler handler = new Handler(Looper.getMainLooper()){
		@Override
		public void handleMessage(Message msg){
			// The context is read when the message is handled, not when it is posted.
			Context context = GlobalState.getAppContext();
			switch(msg.what){
			case 1:/*Toast显示*/
				// A null or non-String obj is dropped, so showShortToast(null) shows nothing.
				if(msg.obj != null && msg.obj instanceof String){
					Toast.makeText(context, (String)msg.obj, msg.arg1).show();
				}
				break;
			}
		}
	};
	
	/**
	 * 显示一段时间后消失的Toast
	 * @param msg String
	 */
	public static void showShortToast(String msg){
		Message message = handler.obtainMessage();	
		message.what = 1;
		message.arg1 = Toast.LENGTH_SHORT;
		message.obj = msg;
		// The toast is queued even on the main thread, so it appears only after the current
		// main-thread work finishes.
		message.sendToTarget();
	}
	
	/**
	 * 显示一段时间后消失的Toast，比{@link #showShortToast(String)}稍长
	 * @param msg String
	 */
	public static void showLongToast(String msg){
		Message message = handler.obtainMessage();	
		message.what = 1;
		message.arg1 = Toast.LENGTH_LONG;
		message.obj = msg;
		message.sendToTarget();
	}
}

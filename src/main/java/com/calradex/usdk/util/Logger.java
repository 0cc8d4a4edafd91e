/*
 * Wrappers around android.util.Log.d that print only while debugEnabled is true (its starting
 * value) or, when it is false, while a file named "debug" exists under SdkPreloader.sdkDir.
 */
package com.calradex.usdk.util;

import android.util.Log;

import com.calradex.usdk.core.SdkPreloader;

/**
 * 控制台打印log工具
 */
public class Logger {
	
	//控制显示打印日志
	private static boolean debugEnabled = true;
	
	/**
	 * 设置是否打印日志，false 为屏蔽日志输出
	 * @param enabledDebug boolean
	 */
	public static void setDebug(boolean enabledDebug){
		debugEnabled = enabledDebug;
	}

	/**
	 * 打印debug日志
	 * @param msg
	 */
	public static void logDebug(String msg){
		// When the flag is off, every call checks the filesystem for the flag file.
		if (debugEnabled || isDebugFlagSet()){
			Log.d("hgsdk", msg);
		}
	}
	
	/**
	 * 打印debug日志
	 * @param tag
	 * @param msg
	 */
	public static void logDebug(String tag, String msg){
		if(debugEnabled || isDebugFlagSet()){
			Log.d(tag, msg);
		}
	}
	
	// 目录下存在名为debug的文件时也打印日志
	private static boolean isDebugFlagSet(){
		boolean isDebug = false;
		try{
			// The path is plain concatenation, so sdkDir must end with a separator; any exception
			// counts as off.
			isDebug = FileUtils.isFile(SdkPreloader.sdkDir+"debug");
		}catch(Exception e){

		}
		
		return isDebug;
	}	
}

/*
 * Reads a text asset or raw resource into one String, dropping line terminators, so "a\nb" comes
 * back as "ab". readAssetFile returns null for a null context, an empty name or any IOException,
 * and readRawResource returns null for a null context or an IOException. Both close the reader and
 * then the underlying stream in finally and log each close.
 */
package com.calradex.usdk.util;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * 读取应用资源文件工具类
 */
public class ResourceReader {
	
	/**
	 * 读取assets文件夹下的文件内容。<br/>
	 * 只支持text类型
	 * @param context Context
	 * @param targetFileName String
	 * @return String
	 */
	public static String readAssetFile(Context context,String targetFileName){
		if(context == null || TextUtils.isEmpty(targetFileName)){
			return null;
		}
		StringBuilder sb=new StringBuilder("");
		InputStreamReader input = null;
		BufferedReader reader = null;
		try{
			// AssetManager.open throws IOException for a missing name, which leads to the null
			// return.
			input = new InputStreamReader(context.getResources().getAssets().open(targetFileName));
			reader=new BufferedReader(input);
			String line;
			while((line=reader.readLine())!=null){
				sb.append(line);
			}
			// The finally block still runs after this return, so the streams are closed on success
			// too.
			return sb.toString();
		}catch(IOException e){
			e.printStackTrace();
		}finally{
			if(reader != null){
				try {
					// Closing the BufferedReader also closes the InputStreamReader under it; the
					// later close has no further effect.
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if(input != null){
				try {
					input.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			Logger.logDebug("hg:assets io close");
		}
		return null;
	}

	public static String readRawResource(Context context,int rawResId){
		if(context == null){
			return null;
		}
		String result = null;
		
		BufferedReader bufferedReader = null;
		InputStreamReader input = null;
		try{
			StringBuilder sb = new StringBuilder();
			Resources res = context.getResources();
			// An unknown id throws Resources.NotFoundException, which is unchecked and is not
			// caught by the IOException handler.
			input = new InputStreamReader(res.openRawResource(rawResId));
			bufferedReader = new BufferedReader(input);
			String line;
			while((line = bufferedReader.readLine()) != null){
				sb.append(line);
			}
			
			result = sb.toString();
		}catch(IOException e){
			e.printStackTrace();
		}finally{
			if(bufferedReader != null){
				try{
					bufferedReader.close();
				}catch(IOException e){
					e.printStackTrace();
				}
			}
			if(input != null){
				try{
					input.close();
				}catch(IOException e){
					e.printStackTrace();
				}
			}
			Logger.logDebug("hg:raw io close");
		}
		return result;
	}
}

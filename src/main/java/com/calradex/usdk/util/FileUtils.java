/*
 * Static helpers over java.io.File that read a text file, copy an InputStream into a file, prepare
 * parent directories, test paths and delete directory trees. Parent-directory preparation splits
 * the path with getParentPath and, when asked, wipes the directory with deleteRecursively, so
 * ensureParentDir and ensureParentDirRecreate share one path. No state is kept; each method works
 * only from its arguments. Read and write failures are rethrown as RuntimeException, while
 * createFile catches errors and returns false.
 */
package com.calradex.usdk.util;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件读取，写入，检查
 */
public class FileUtils {
	
	
	/**
	 * 根据指定文件路径，返回文件内容
	 * @param path String
	 * @return StringBuilder
	 */
	public static StringBuilder readFile(String path) {
		File file = new File(path);
		// A missing path or a directory returns null rather than an empty builder, so callers must
		// check before using the result.
		if ((file == null) || (!file.isFile())) {
			return null;
		}
		StringBuilder sbResult = new StringBuilder("");
		BufferedReader bufReader = null;
		try {
			// FileNotFoundException is an IOException, so a file that cannot be opened surfaces as
			// an unchecked RuntimeException.
			bufReader = new BufferedReader(new FileReader(file));
		} catch (IOException e1) {
			throw new RuntimeException("IOException occurred. ", e1);
		}
		String strLine = null;
		boolean firstLine = true;
		try {
			while ((strLine = bufReader.readLine()) != null) {
				// readLine strips line terminators, and CRLF is put only between lines, so
				// "a\nb\n" becomes "a\r\nb" and an empty file gives an empty builder.
				if (!firstLine) {
					sbResult.append("\r\n");
				}
				firstLine = false;
				sbResult.append(strLine);
			}
			bufReader.close();
		} catch (IOException e) {
			throw new RuntimeException("IOException occurred. ", e);
		} finally {
			if (bufReader != null) {
				try {
					bufReader.close();
				} catch (IOException e) {
					throw new RuntimeException("IOException occurred. ", e);
				}
			}
		}
		return sbResult;
	}

	/**
	 * 将指定 InputStream 写入到本地文件
	 * @param path String
	 * @param is InputStream
	 * @return boolean
	 */
	public static boolean writeFile(String path, InputStream is) {
		OutputStream os = null;

		try {
			// FileOutputStream creates or truncates the target, but the parent directory must
			// already exist (ensureParentDir can make it); otherwise this ends in a
			// RuntimeException.
			os = new FileOutputStream(path);

			int bufferSize = 1024;
			byte[] buffer = new byte[bufferSize];
			int lenRead = -1;

			// Writing only lenRead bytes matters for a short final read: for a 1324-byte stream
			// the second pass writes 300 bytes, not the leftover rest of the 1024-byte buffer.
			while ((lenRead = is.read(buffer)) != -1) {
				os.write(buffer, 0, lenRead);
			}
			os.flush();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			throw new RuntimeException("FileNotFoundException occurred. ", e);
		} catch (IOException e) {
			e.printStackTrace();
			throw new RuntimeException("IOException occurred. ", e);
		} finally {
			// The input stream is closed here only when the output was opened, so on success the
			// caller must not reuse it, and if opening the file fails the caller still owns it.
			if (os != null) {
				try {
					os.close();
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
					throw new RuntimeException("IOException occurred. ", e);
				}
			}
		}
		// Every failure throws instead, so a normal return is always true.
		return true;
	}

	/**
	 * 确保给定文件路径的父目录存在，不存在则创建文件夹；
	 * 已存在时若isDelFolderIfExist为true则删除后重建，否则返回true
	 * @param path String
	 * @param isDelFolderIfExist boolean
	 * @return boolean
	 */
	public static boolean ensureParentDirRecreate(String path,boolean isDelFolderIfExist){
		boolean result = false;
		//获取文件路径的父目录
		String strParentPath = getParentPath(path);
		// A bare file name with no separator gives "", so nothing is created and the result is
		// false.
		if(TextUtils.isEmpty(strParentPath)) {
			result = false;
		} else {
			File file = new File(strParentPath);
			if(file.exists()){
				if(isDelFolderIfExist){
					// Everything already in the directory is deleted, and the mkdirs result tells
					// whether it was rebuilt.
					deleteRecursively(strParentPath);
					result = file.mkdirs();
				}else{
					result = true;
				}
			}else{
				// mkdirs also creates any missing ancestors.
				result = file.mkdirs();
			}
		}

		return result;
	}

	/**
	 * 给定文件路径，获取其父目录路径
	 * @param path String
	 * @return String
	 */
	public static String getParentPath(String path) {
		String strPath = path;
		// Null or empty input is returned unchanged.
		if(!TextUtils.isEmpty(path)) {
			// 获取文件路径的父目录
			int pos = path.lastIndexOf(File.separator);
			// Only the last separator counts: "/a/b/c.txt" gives "/a/b", and "/a.txt" gives ""
			// because pos is 0, which is the same as having no separator.
			if(pos == -1) {
				strPath = "";
			}else {
				strPath = path.substring(0, pos);
			}
		}

		return strPath;
	}

	/**
	 * 给定文件路径，确保其父目录存在，且保留文件
	 * @param path String
	 * @return boolean
	 */
	public static boolean ensureParentDir(String path) {
		// An existing directory and its contents are kept.
		return ensureParentDirRecreate(path, false);
	}
	
	
	/**
	 * 判断给定文件路径是否是一个文件
	 * @param path String
	 * @return boolean
	 */
	public static boolean isFile(String path) {
		if(TextUtils.isEmpty(path)) return false;

		File file = new File(path);
		return file.exists() && file.isFile();
	}

	/**
	 * 判断给定文件路径是否是一个目录
	 * @param path String
	 * @return boolean
	 */
	public static boolean isDirectory(String path) {
		if(TextUtils.isEmpty(path)) return false;

		File file = new File(path);
		return (file.exists() && file.isDirectory());
	}

	
	/**
	 * 递归删除文件
	 * @param path String
	 * @return boolean
	 */
	public static boolean deleteRecursively(String path) {
		// An empty path counts as nothing to delete, so it reports success.
		if(TextUtils.isEmpty(path)) return true;

		File file = new File(path);
		if(!file.exists()) {
			return true;
		}else if(file.isFile()) {
			return file.delete();
		}else if(file.isDirectory()) {
			File[] childFiles = file.listFiles();
			// listFiles returns null when the directory cannot be listed; the code then just tries
			// to delete the directory itself.
			if(childFiles != null) {
				// Results for the children are ignored, so if any child remains, the final delete
				// of the non-empty directory returns false.
				for(File child : childFiles) {
					if(child.isFile()) {
						child.delete();
					}else if(child.isDirectory()) {
						deleteRecursively(child.getAbsolutePath());
					}
				}
			}
			return file.delete();
		}

		// Reached only for a path that exists but is neither a plain file nor a directory.
		return false;
	}

	/**
	 * 创建文件
	 * @param path String
	 * @param forceDelIfExist boolean
	 * @return boolean 
	 */
	public static boolean createFile(String path,boolean forceDelIfExist){
		if(TextUtils.isEmpty(path)) return false;
		try{
			File file = new File(path);
			if(file.exists()){
				// If the file exists and forceDelIfExist is false, it is left as it is and the
				// result is still true.
				if(forceDelIfExist){
					file.delete();
					file.createNewFile();
				}
			}else{
				File parentDir = file.getParentFile();
				// The mkdirs result is ignored; if the directory is still missing, createNewFile
				// throws and the method returns false.
				if(parentDir != null && !parentDir.exists()) parentDir.mkdirs();
				
				file.createNewFile();
			}
			// True means no exception was thrown, since the boolean from createNewFile is not
			// checked.
			return true;
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return false;
	}
	

}

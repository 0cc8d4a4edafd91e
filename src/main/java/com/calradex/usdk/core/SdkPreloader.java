/*
 * Names the SDK's directory on external storage and creates it on demand. When the directory
 * neither exists nor can be made, preload only logs this and does not throw.
 */
package com.calradex.usdk.core;

import android.os.Environment;

import com.calradex.usdk.util.Logger;

import java.io.File;

/**
 * sdk在外部存储上的目录.
 */
public class SdkPreloader {

    /**
     * 以分隔符结尾; Logger在其中查找名为debug的文件.
     */
    public static String sdkDir = Environment.getExternalStorageDirectory().getAbsolutePath()
            + File.separator + "hgsdk" + File.separator;

    public static void preload() {
        File dir = new File(sdkDir);
        // mkdirs is tried only when the path is not already a directory, and a false result means
        // creation failed.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            Logger.logDebug("--preload. can't make " + sdkDir);
        }
    }
}

/*
 * Keeps one file per package name in the app directory under the shared root, holding the name of
 * that package's account file. The lazily made singleton writes this file through FileUtil and
 * reads it back as text.
 */
package com.zenlanor.sdk.data;

import com.zenlanor.sdk.core.SdkPaths;
import com.zenlanor.sdk.util.FileUtil;

import java.io.File;

/**
 * 按应用包名在外部存储上记录账号文件名, 其他应用也能读到。
 */
public class SdCardUserStore {
    /** 每个包名一个文件, 内容为账号文件名 */
    private static final String APP_DIR = SdkPaths.ROOT_DIR + "app" + File.separator;
    private static SdCardUserStore instance;

    /**
     * Synchronized so that concurrent first calls share one instance.
     */
    public static synchronized SdCardUserStore getInstance() {
        if (instance == null) {
            instance = new SdCardUserStore();
        }
        return instance;
    }

    public void saveUserFileName(String packageName, String fileName) {
        String path = APP_DIR + packageName;
        FileUtil.createFile(path, FileUtil.TYPE_FILE);
        // Written with the platform default charset, which getUserFileName also uses when it
        // decodes, so the two sides match.
        FileUtil.writeFile(path, fileName.getBytes());
    }

    /**
     * @return 没有记录时为null
     */
    public String getUserFileName(String packageName) {
        byte[] data = FileUtil.readFile(APP_DIR + packageName);
        return data == null ? null : new String(data);
    }
}

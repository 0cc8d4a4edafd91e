/*
 * Builds the account module's fixed external-storage paths as a root directory plus user,
 * user_backup and avatar subdirectories.
 */
package com.zenlanor.sdk.core;

import android.os.Environment;

import java.io.File;

/**
 * 外部存储上的目录, 都以分隔符结尾。
 */
public class SdkPaths {
    /**
     * Computed once, when the class loads, so a later change of the storage location is not seen.
     */
    public static final String ROOT_DIR = Environment.getExternalStorageDirectory().getAbsolutePath()
            + File.separator + "zenlanor" + File.separator;
    public static final String USER_DIR = ROOT_DIR + "user" + File.separator;
    public static final String USER_BACKUP_DIR = ROOT_DIR + "user_backup" + File.separator;
    public static final String AVATAR_DIR = ROOT_DIR + "avatar" + File.separator;
}

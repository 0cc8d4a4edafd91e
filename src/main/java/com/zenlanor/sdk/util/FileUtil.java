/*
 * Static helpers for files on external storage paths: checking the card is mounted, creating,
 * writing, reading, deleting and listing plain files. The helpers mostly report failure as false,
 * null or an empty list, printing any IOException they catch.
 */
package com.zenlanor.sdk.util;

import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * 外部存储上的文件操作。
 */
public class FileUtil {
    /** createFile的类型: 文件; 其他值为目录 */
    public static final int TYPE_FILE = 1;

    public static boolean isSdCardAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean exists(String path) {
        // A null or empty path gives false without touching the file system.
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    /**
     * 创建文件(连同父目录)或目录。
     */
    public static boolean createFile(String path, int type) {
        File file = new File(path);
        if (type != TYPE_FILE) {
            // mkdirs is false when the directory already exists, so isDirectory turns that case
            // into success.
            return file.mkdirs() || file.isDirectory();
        }
        file.getParentFile().mkdirs();
        try {
            // createNewFile is false for an existing file, and isFile makes that a success too; an
            // existing directory at the path still gives false.
            return file.createNewFile() || file.isFile();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean writeFile(String path, byte[] data) {
        FileOutputStream os = null;
        try {
            // The stream is opened without append, so any earlier content is replaced.
            os = new FileOutputStream(path);
            os.write(data);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * @return 文件不存在或读不了时为null
     */
    public static byte[] readFile(String path) {
        File file = new File(path);
        if (!file.isFile()) {
            return null;
        }
        try {
            return Files.readAllBytes(file.toPath());
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static boolean deleteFile(String path) {
        return new File(path).delete();
    }

    /**
     * 目录下的文件(不含子目录)。
     */
    public static List<File> listFiles(String dir) {
        List<File> result = new ArrayList<>();
        File[] files = new File(dir).listFiles();
        // listFiles gives null when the path is missing or is not a directory, which leaves the
        // result empty.
        if (files != null) {
            for (File file : files) {
                if (file.isFile()) {
                    result.add(file);
                }
            }
        }
        return result;
    }
}

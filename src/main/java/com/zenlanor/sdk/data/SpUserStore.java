/*
 * Remembers the file name of the latest logged-in account in private preferences, behind one
 * lazily made instance; each call looks the preferences up through SdkContext, so its context must
 * be set first.
 */
package com.zenlanor.sdk.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenlanor.sdk.core.SdkContext;

/**
 * 在SharedPreferences中记录最近登录的账号文件名。
 */
public class SpUserStore {
    private static final String PREF_NAME = "zenlanor_user";
    private static final String KEY_LATEST_USER_FILE = "latest_user_file";
    private static SpUserStore instance;

    public static synchronized SpUserStore getInstance() {
        if (instance == null) {
            instance = new SpUserStore();
        }
        return instance;
    }

    private SharedPreferences getPrefs() {
        return SdkContext.getContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public void saveLatestUserFileName(String fileName) {
        getPrefs().edit().putString(KEY_LATEST_USER_FILE, fileName).commit();
    }

    public String getLatestUserFileName() {
        // Gives an empty string, not null, when no name was ever saved.
        return getPrefs().getString(KEY_LATEST_USER_FILE, "");
    }
}

/*
 * Base class for named SharedPreferences stores. Subclasses read and write typed values through
 * protected helpers, and each helper opens the private-mode file again from the held context.
 */
package com.calradex.usdk.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public abstract class PrefsBase {
	private String prefName;
	private int mode;
	private Context context;

	public PrefsBase(Context context, String prefName) {
		this.context = context;
		this.prefName = prefName;
		this.mode = Context.MODE_PRIVATE;
	}

	private SharedPreferences getPrefs() {
		return context.getSharedPreferences(prefName, mode);
	}

	protected String getString(String key, String defValue) {
		return getPrefs().getString(key, defValue);
	}

	protected int getInt(String key, int defValue) {
		return getPrefs().getInt(key, defValue);
	}

	/**
	 * commit writes synchronously and returns whether the write succeeded. Each put opens its own
	 * editor, so two puts result in two separate commits.
	 */
	protected boolean putString(String key, String value) {
		return getPrefs().edit().putString(key, value).commit();
	}

	protected boolean putInt(String key, int value) {
		return getPrefs().edit().putInt(key, value).commit();
	}
}

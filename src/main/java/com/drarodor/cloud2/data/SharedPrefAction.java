package com.drarodor.cloud2.data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 读写。open 之前读取返回默认值、写入返回false。写入立即提交，返回是否成功。
 */
public class SharedPrefAction {
	private SharedPreferences sp = null;

	public void open(Context ct, String fileName) {
		sp = ct.getSharedPreferences(fileName, Context.MODE_PRIVATE);
	}

	public boolean getBoolean(String key, boolean def) {
		if (sp == null) {
			return def;
		}
		return sp.getBoolean(key, def);
	}

	public boolean putBoolean(String key, boolean value) {
		if (sp == null) {
			return false;
		}
		return sp.edit().putBoolean(key, value).commit();
	}

	public int getInt(String key, int def) {
		if (sp == null) {
			return def;
		}
		return sp.getInt(key, def);
	}

	public boolean putInt(String key, int value) {
		if (sp == null) {
			return false;
		}
		return sp.edit().putInt(key, value).commit();
	}

	public long getLong(String key, long def) {
		if (sp == null) {
			return def;
		}
		return sp.getLong(key, def);
	}

	public boolean putLong(String key, long value) {
		if (sp == null) {
			return false;
		}
		return sp.edit().putLong(key, value).commit();
	}

	public String getString(String key, String def) {
		if (sp == null) {
			return def;
		}
		return sp.getString(key, def);
	}

	public boolean putString(String key, String value) {
		if (sp == null) {
			return false;
		}
		return sp.edit().putString(key, value).commit();
	}
}

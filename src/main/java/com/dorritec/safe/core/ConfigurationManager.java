/*
 * Wraps the default SharedPreferences in a singleton that create must set up first, since instance
 * returns whatever create last stored. Creating it fills in defaults for keys not yet present and
 * always overwrites the reset keys, all in one commit. Missing keys read as null, 0 or false, and
 * each setter commits at once.
 */
package com.dorritec.safe.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.preference.PreferenceManager;
import android.util.Base64;

import java.util.Map;

/**
 * The app's preferences. Missing keys get their defaults and reset keys their reset values when
 * the manager is created.
 */
public final class ConfigurationManager {
	private static ConfigurationManager instance;

	private final SharedPreferences preferences;

	public static void create(Context context) {
		// Each call replaces the instance, and in doing so applies the reset values again.
		instance = new ConfigurationManager(context);
	}

	public static ConfigurationManager instance() {
		return instance;
	}

	private ConfigurationManager(Context context) {
		preferences = PreferenceManager.getDefaultSharedPreferences(context);

		ConfigurationDefaults defaults = new ConfigurationDefaults();
		SharedPreferences.Editor editor = preferences.edit();
		for (Map.Entry<String, Object> entry : defaults.getDefaultValues().entrySet()) {
			// Defaults only fill gaps, so a value already stored is kept.
			if (!preferences.contains(entry.getKey())) {
				put(editor, entry.getKey(), entry.getValue());
			}
		}
		// Reset values are written after the defaults and unconditionally, so they replace any
		// stored value.
		for (Map.Entry<String, Object> entry : defaults.getResetValues().entrySet()) {
			put(editor, entry.getKey(), entry.getValue());
		}
		editor.commit();
	}

	/**
	 * Picks the editor method by runtime type. Byte arrays are stored as Base64 text without line
	 * breaks, and any other type, such as a Float, is stored as its toString text.
	 */
	private static void put(SharedPreferences.Editor editor, String key, Object value) {
		if (value instanceof Boolean) {
			editor.putBoolean(key, (Boolean) value);
		} else if (value instanceof Integer) {
			editor.putInt(key, (Integer) value);
		} else if (value instanceof Long) {
			editor.putLong(key, (Long) value);
		} else if (value instanceof byte[]) {
			editor.putString(key, Base64.encodeToString((byte[]) value, Base64.NO_WRAP));
		} else {
			editor.putString(key, value == null ? null : value.toString());
		}
	}

	public String getString(String key) {
		return preferences.getString(key, null);
	}

	public void setString(String key, String value) {
		preferences.edit().putString(key, value).commit();
	}

	public long getLong(String key) {
		// A missing key gives 0, which the request builders in the activities then send as "0".
		return preferences.getLong(key, 0);
	}

	public void setLong(String key, long value) {
		preferences.edit().putLong(key, value).commit();
	}

	public boolean getBoolean(String key) {
		return preferences.getBoolean(key, false);
	}

	public void setBoolean(String key, boolean value) {
		preferences.edit().putBoolean(key, value).commit();
	}

	public void registerOnPreferenceChange(OnSharedPreferenceChangeListener listener) {
		preferences.registerOnSharedPreferenceChangeListener(listener);
	}
}

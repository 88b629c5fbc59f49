/*
 * Thin base for preference helpers. It reads and writes one private preferences file named after
 * the package. Every put writes through commit, which blocks until the value is stored.
 */
package org.drabetec.custom.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences에 String, int 값을 저장하고 읽는다. 저장되지 않은 String 값은 ""로 읽힌다.
 */
public class BasePreferenceUtil {
	private SharedPreferences mPreferences;

	protected BasePreferenceUtil(Context context) {
		// Using the application context keeps the stored preferences from holding on to an
		// activity.
		mPreferences = context.getApplicationContext().getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
	}

	protected void put(String key, String value) {
		mPreferences.edit().putString(key, value).commit();
	}

	protected String get(String key) {
		return mPreferences.getString(key, "");
	}

	protected void put(String key, int value) {
		mPreferences.edit().putInt(key, value).commit();
	}

	/**
	 * A key stored as a String makes this int getter throw ClassCastException.
	 */
	protected int get(String key, int dftValue) {
		return mPreferences.getInt(key, dftValue);
	}
}

/*
 * Wraps one private SharedPreferences file behind a single lazily created instance, and each
 * setter commits its change immediately.
 */
package com.torneto.snowonscreenwinter;

import android.content.Context;
import android.content.SharedPreferences;

public final class SnowPreferences {
	private static SnowPreferences instance = null;
	private SharedPreferences preferences;

	private SnowPreferences(Context context) {
		preferences = context.getSharedPreferences("SHARED_SNOWONSCREEN_WINTER_EFFECT", Context.MODE_PRIVATE);
	}
	
	public static SnowPreferences getInstance(Context context) {
		// The first context passed in creates the instance; later calls ignore their argument.
		if (instance==null) {
			instance = new SnowPreferences(context);
		}
		return instance;
	}
	
	public void setBoolean(String key, boolean boolValue) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(key, boolValue);
		// commit writes synchronously, and its success result is discarded.
		editor.commit();
	}
	
	public boolean getBoolean(String key,boolean defaultValue) {
		return preferences.getBoolean(key, defaultValue);
	}
	
	public void setLong(String key,long longValue) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putLong(key, longValue);
		editor.commit();
	}
	
	public long getLong(String key) {
		// Missing long values read as 0.
		return preferences.getLong(key, 0);
	}
	
	public void setInt(String key,int intValue) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt(key, intValue);
		editor.commit();
	}
	
	public int getInt(String key,int defaultValue) {
		return preferences.getInt(key, defaultValue);
	}
}

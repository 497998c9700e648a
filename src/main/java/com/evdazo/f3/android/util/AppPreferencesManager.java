/*
 * Reads and writes one named SharedPreferences file through typed getters and a single editor kept
 * for the object's lifetime. Single writes pick the editor method by the value's runtime type and
 * apply asynchronously. Batch writes and clear commit synchronously. The one-argument getters fall
 * back to "", 0, false or 0L.
 */
package com.evdazo.f3.android.util;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class AppPreferencesManager {

	
	protected SharedPreferences settings;
	
    /**
     * One editor is created in the constructor and reused by every write, so pending edits from
     * different calls share it.
     */
    private SharedPreferences.Editor editor;
	
	
	/**
	 * 获得preferencesManager对象.
	 * 
	 * @param select 未使用，始终以私有模式打开
	 */
	public AppPreferencesManager(Context context,String selectName,int select) {
		
		// Mode 0 is Context.MODE_PRIVATE.
		settings = context.getSharedPreferences(selectName, 0);
		editor = settings.edit();
		
	}

	/**
	 * 保存一个值
	 * 
	 * @param keyName key值
	 * @param keyV value值
	 */
	public void savePreference(String keyName, Object keyV) {
		// A value of any other type, such as a Double, or a null value writes nothing, though
		// apply still runs.
		if (keyV instanceof Integer) {
			editor.putInt(keyName, (Integer) keyV);
		} else if (keyV instanceof String) {
			editor.putString(keyName, String.valueOf(keyV));
		} else if (keyV instanceof Boolean) {
			editor.putBoolean(keyName, (Boolean) keyV);
		}else if (keyV instanceof Float) {
	      editor.putFloat(keyName, (Float) keyV);
		}else if (keyV instanceof Long) {
		      editor.putLong(keyName, (Long) keyV);
		}
		// apply queues the write to disk without waiting, unlike the commit calls below.
		editor.apply();
	}

	/**
	 * 保存多个键值对
	 * 
	 * @param cv ContentValues类型的值
	 */
	public void savePreferences(ContentValues cv) {
		// Each entry is saved and applied one by one, and the final commit then writes the file
		// synchronously.
		Set<Map.Entry<String, Object>> valueSet = cv.valueSet();
		Iterator<Map.Entry<String, Object>> iterator = valueSet.iterator();
		while (iterator.hasNext()) {
			Map.Entry<String, Object> entry = iterator.next();
			savePreference(entry.getKey(), entry.getValue());
		}
		editor.commit();
	}

	/**
	 * Description:清空所有键值对.
	 */
	public void clearPreferences() {
		// clear drops every key in this file, and commit writes that change before returning.
		editor.clear();
		editor.commit();
	}

	public String getString(String key, String defValue) {
		return settings.getString(key, defValue);
	}
	
	public String getString(String key) {
		return settings.getString(key, "");
	}

	public int getInt(String key, int defValue) {
		return settings.getInt(key, defValue);
	}
	
	public int getInt(String key) {
		return settings.getInt(key, 0);
	}

	public boolean getBoolean(String key, boolean defValue) {
		return settings.getBoolean(key, defValue);
	}
	
	public boolean getBoolean(String key) {
		return settings.getBoolean(key, false);
	}
	
	public Long getLong(String key, Long defValue) {
		return settings.getLong(key, defValue);
	}
	
	public Long getLong(String key) {
		return settings.getLong(key, 0l);
	}
}

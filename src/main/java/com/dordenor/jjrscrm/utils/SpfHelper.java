/*
 * Wraps SharedPreferences so callers read and write loosely typed values. The public methods only
 * pick a file, either the default preferences or a named private file, and delegate to the private
 * getParam and setParam. Reads pick the typed getter from the default value's class. Writes pick
 * the typed putter from the value's class and commit synchronously, so a later read sees the value
 * at once.
 */
package com.dordenor.jjrscrm.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * SharedPreferences 存取工具。
 * 不带文件名的方法使用应用默认的 SharedPreferences 文件；带文件名的方法使用指定文件。
 * 取值时返回值的类型与默认值相同，键不存在时返回默认值（不会返回 null，除非默认值为 null）。
 */
public class SpfHelper {

	private static SharedPreferences getDefault(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	private static SharedPreferences getFile(Context context, String fileName) {
		// MODE_PRIVATE keeps the named file readable only by this app.
		return context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
	}

	/** 从默认文件取值，返回与 defaultObject 同类型的值 */
	public static Object getParam(Context context, String key, Object defaultObject) {
		return getParam(getDefault(context), key, defaultObject);
	}

	/** 从指定文件取值，返回与 defaultObject 同类型的值 */
	public static Object getParam(Context context, String fileName, String key, Object defaultObject) {
		return getParam(getFile(context, fileName), key, defaultObject);
	}

	/** 保存到默认文件，按值的类型保存；值为 null 时删除该键 */
	public static void setParam(Context context, String key, Object object) {
		setParam(getDefault(context), key, object);
	}

	/** 清空指定文件中的所有数据 */
	public static void clearData(Context context, String fileName) {
		// commit writes synchronously on the calling thread before returning.
		getFile(context, fileName).edit().clear().commit();
	}

	private static Object getParam(SharedPreferences sp, String key, Object defaultObject) {
		// The presence check comes first, so a missing key returns the default even when the
		// default is null.
		if (!sp.contains(key)) {
			return defaultObject;
		}
		try {
			if (defaultObject instanceof String) {
				String value = sp.getString(key, (String) defaultObject);
				// Guards against a stored null, so a String default is returned instead of null.
				return value == null ? defaultObject : value;
			} else if (defaultObject instanceof Integer) {
				return sp.getInt(key, (Integer) defaultObject);
			} else if (defaultObject instanceof Boolean) {
				return sp.getBoolean(key, (Boolean) defaultObject);
			} else if (defaultObject instanceof Float) {
				return sp.getFloat(key, (Float) defaultObject);
			} else if (defaultObject instanceof Long) {
				return sp.getLong(key, (Long) defaultObject);
			} else {
				// 默认值为 null 或其他类型：按保存时的类型返回
				Object value = sp.getAll().get(key);
				return value == null ? defaultObject : value;
			}
		} catch (ClassCastException e) {
			// 保存的类型与默认值类型不同时，返回默认值
			return defaultObject;
		}
	}

	private static void setParam(SharedPreferences sp, String key, Object object) {
		SharedPreferences.Editor editor = sp.edit();
		// Removing the key makes later reads return their default.
		if (object == null) {
			editor.remove(key);
		} else if (object instanceof String) {
			editor.putString(key, (String) object);
		} else if (object instanceof Integer) {
			editor.putInt(key, (Integer) object);
		} else if (object instanceof Boolean) {
			editor.putBoolean(key, (Boolean) object);
		} else if (object instanceof Float) {
			editor.putFloat(key, (Float) object);
		} else if (object instanceof Long) {
			editor.putLong(key, (Long) object);
		} else {
			// Other types are stored as text; for example Double 1.5 is saved as "1.5". Reading it
			// with a Double default goes to the fallback branch and returns the String "1.5".
			editor.putString(key, object.toString());
		}
		// commit blocks until the write is done.
		editor.commit();
	}
}

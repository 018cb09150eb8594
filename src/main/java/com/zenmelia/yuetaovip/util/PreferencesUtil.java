/*
 * Wraps one private SharedPreferences file for booleans, strings, ints, screen metrics and whole
 * objects. Every setter commits at once, and an object written by the Object overload can be read
 * back only through getPreferences, which needs the same class shape that wrote it.
 */
package com.zenmelia.yuetaovip.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * SharedPreferences 读写；对象（如登录用户 "user"）以 Java 序列化后的 Base64 文本保存
 */
public class PreferencesUtil {

	/**
	 * All methods share this one file, so a key means the same entry whatever type is stored under
	 * it.
	 */
	private static final String NAME = "yuetaovip";

	private static SharedPreferences sp(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	/** 保存屏幕宽、高和密度 */
	public static void setTotalScreen(Context context, int w, int h, float density) {
		sp(context).edit().putInt("screen_w", w).putInt("screen_h", h).putFloat("screen_density", density).commit();
	}

	public static void setPreferences(Context context, String key, boolean value) {
		// commit writes synchronously; its boolean result is ignored here and in the other
		// setters.
		sp(context).edit().putBoolean(key, value).commit();
	}

	public static void setPreferences(Context context, String key, String value) {
		sp(context).edit().putString(key, value).commit();
	}

	public static void setPreferences(Context context, String key, int value) {
		sp(context).edit().putInt(key, value).commit();
	}

	/** 保存一个可序列化对象，null 表示删除 */
	public static void setPreferences(Context context, String key, Object value) {
		if (value == null) {
			sp(context).edit().remove(key).commit();
			return;
		}
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(bos);
			// The value must be Serializable; if not, writeObject throws, the error is only logged
			// and the old stored value stays.
			oos.writeObject(value);
			oos.close();
			// NO_WRAP keeps the text on one line, and getPreferences decodes with the same flag.
			sp(context).edit().putString(key, Base64.encodeToString(bos.toByteArray(), Base64.NO_WRAP)).commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static boolean getBooleanPreferences(Context context, String key, boolean defValue) {
		return sp(context).getBoolean(key, defValue);
	}

	/** 未保存时返回空字符串 */
	public static String getStringPreferences(Context context, String key) {
		return sp(context).getString(key, "");
	}

	public static int getIntPreferences(Context context, String key, int defValue) {
		return sp(context).getInt(key, defValue);
	}

	/** 读取 setPreferences(Context, String, Object) 保存的对象，没有时返回 null */
	public static Object getPreferences(Context context, String key) {
		String str = sp(context).getString(key, null);
		// An empty stored string is treated like a missing key.
		if (str == null || str.length() == 0) {
			return null;
		}
		try {
			ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(str, Base64.NO_WRAP)));
			Object obj = ois.readObject();
			ois.close();
			return obj;
		} catch (Exception e) {
			// Corrupt text or a class changed since saving also gives null rather than an
			// exception.
			e.printStackTrace();
			return null;
		}
	}
}

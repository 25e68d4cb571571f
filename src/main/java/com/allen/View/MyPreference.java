/*
 * Wraps the app's default SharedPreferences for reading and writing ints, booleans, strings and
 * whole objects. The preferences object is static and is created by the first constructor call, so
 * every instance shares it, whatever context later instances pass. Plain values are written with
 * commit. writes stores an object by Java-serializing it and keeping the Base64 text under the
 * key, and get reverses those steps.
 */
package com.allen.View;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.apache.commons.codec.binary.Base64;

/**
 * @ClassName: MyPreference
 * @Description: Preference工具类
 * 
 */
public class MyPreference {
	/**
	 * Shared by all instances; it is null until the first constructor runs, and every read and
	 * write relies on it.
	 */
	private static SharedPreferences preference = null;
	private int value_int = 0;
	private String value_string = "";

	public SharedPreferences getPreference() {
		return preference;
	}

	public MyPreference(Context context) {
		if (preference == null) {
			preference = PreferenceManager.getDefaultSharedPreferences(context);

		}

	}

	/**
	 * 从Preferences读取int型变量
	 */
	public int readInt(String name, int defaultint) {

		value_int = preference.getInt(name, defaultint);
		return value_int;

	}

	/**
	 * 从Preferences读取boolean型变量
	 */
	public boolean readBoolean(String name, boolean defaultboolean) {

		return preference.getBoolean(name, defaultboolean);

	}

	/**
	 * 从Preferences读取String型变量
	 */
	public String readString(String name, String defaultString) {

		value_string = preference.getString(name, defaultString);
		return value_string;

	}

	/**
	 * 将int型变量存入Preferences
	 */
	public void write(String name, int value) {

		SharedPreferences.Editor editor = preference.edit();
		editor.putInt(name, value);
		// commit writes synchronously, so the value has been persisted when write returns.
		editor.commit();

	}

	/**
	 * 将String型变量存入Preferences
	 */
	public void write(String name, String value) {

		SharedPreferences.Editor editor = preference.edit();
		editor.putString(name, value);
		editor.commit();

	}

	/**
	 * 将boolean型变量存入Preferences
	 */
	public void write(String name, boolean value) {

		SharedPreferences.Editor editor = preference.edit();
		editor.putBoolean(name, value);
		editor.commit();

	}

	/**
	 * 存储
	 */

	public void writes(String key, Object obj) {

		// 创建字节输出流
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// The object must be Serializable; otherwise writing throws an IOException that is only
		// printed, and nothing is stored under the key.
		try {
			// 创建对象输出流，并封装字节流
			ObjectOutputStream oos = new ObjectOutputStream(baos);
			// 将对象写入字节流
			oos.writeObject(obj);
			// 将字节流编码成base64的字符窜
			String result_Base64 = new String(Base64.encodeBase64(baos
					.toByteArray()));
			SharedPreferences.Editor editor = preference.edit();
			editor.putString(key, result_Base64);
			editor.commit();

		} catch (IOException e) {
			e.printStackTrace();

		}
		Log.i("ok", "存储成功");

	}

	/**
	 * 读取
	 */

	public Object get(String key) {

		Object obj = null;
		String result = preference.getString(key, "");

		// A missing key reads as the empty default, and get returns null; a decode or class
		// failure also returns null.
		if (!TextUtils.isEmpty(result)) {
			// 读取字节
			byte[] base64 = Base64.decodeBase64(result.getBytes());
			// 封装到字节流
			ByteArrayInputStream bais = new ByteArrayInputStream(base64);
			try {
				// 再次封装
				ObjectInputStream bis = new ObjectInputStream(bais);
				// 读取对象
				obj = bis.readObject();
			} catch (Exception e) {

				e.printStackTrace();

				return null;
			}

			Log.i("ok", "读取成功");

		}
		return obj;

	}
}

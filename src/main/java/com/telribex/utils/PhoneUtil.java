/*
 * getPhoneId works the identifier out once and keeps it in a static field, so later calls in the
 * same process return it without querying the system. The fallback chain stops at the first
 * non-empty source. A generated UUID is saved in the "device" preferences, so it stays the same
 * across restarts.
 */
package com.telribex.utils;

import java.util.UUID;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * 设备标识：IMEI，否则ANDROID_ID，否则保存在配置中的UUID
 */
public class PhoneUtil {

	private static String phoneId;

	public static synchronized String getPhoneId(Context context) {
		if (phoneId != null) {
			return phoneId;
		}
		String id = null;
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			id = tm.getDeviceId();
		} catch (Exception e) {
			// 无READ_PHONE_STATE权限或API 29以上
		}
		// An empty string counts as missing, just like null.
		if (isEmpty(id)) {
			id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		if (isEmpty(id)) {
			SharedPreferences sp = context.getSharedPreferences("device", Context.MODE_PRIVATE);
			id = sp.getString("uuid", null);
			if (id == null) {
				id = UUID.randomUUID().toString();
				// commit writes synchronously, so the id is saved before it is returned.
				sp.edit().putString("uuid", id).commit();
			}
		}
		phoneId = id;
		return phoneId;
	}

	private static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}
}

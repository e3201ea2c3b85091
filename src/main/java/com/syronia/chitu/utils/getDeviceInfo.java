/*
 * Reads a random UUID from the "device" preferences, creating and committing one on the first
 * call. The value survives restarts, but clearing app data or reinstalling produces a new one.
 */
package com.syronia.chitu.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * 本机唯一标识：首次使用时生成并保存，之后不变（未登录时作为购物车ID）。
 */
public class getDeviceInfo {
	public static String getDeviceUni(Context context) {
		SharedPreferences sp = context.getSharedPreferences("device", Context.MODE_PRIVATE);
		String deviceUni = sp.getString("DeviceUni", null);
		if (deviceUni == null) {
			deviceUni = UUID.randomUUID().toString();
			sp.edit().putString("DeviceUni", deviceUni).commit();
		}
		return deviceUni;
	}
}

/*
 * Static helpers for toasts, network state, the logged-in user, version info and dialing. The user
 * is kept in a private SharedPreferences file as two strings, UserId and UserName. saveUserInfo
 * writes both, clearUserInfo wipes the whole file, and getUserInfo and ifLogin read it back. An
 * empty id means no one is logged in.
 */
package com.syronia.chitu.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.widget.Toast;

import com.syronia.chitu.R;
import com.syronia.chitu.constant.ParameterManager;
import com.syronia.chitu.model.UserInfo;

/**
 * 公共工具：提示、网络状态、登录用户的保存与读取、版本信息、拨号。
 */
public class CommonTools {
	public static final String TAG = "chitu";

	public static void showShortToast(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when no network is active, so the null check must come
		// before isConnected.
		return info != null && info.isConnected();
	}

	private static SharedPreferences userPreferences(Context context) {
		return context.getSharedPreferences(ParameterManager.USERINFO_FILE_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * 登录用户；未登录时UserId与UserName为""，从不返回null。
	 */
	public static UserInfo getUserInfo(Context context) {
		SharedPreferences sp = userPreferences(context);
		UserInfo userInfo = new UserInfo();
		userInfo.setUserId(sp.getString("UserId", ""));
		userInfo.setUserName(sp.getString("UserName", ""));
		return userInfo;
	}

	public static void saveUserInfo(Context context, UserInfo userInfo) {
		// commit writes synchronously and blocks the calling thread until the file is saved.
		userPreferences(context).edit().putString("UserId", userInfo.getUserId())
				.putString("UserName", userInfo.getUserName()).commit();
	}

	public static void clearUserInfo(Context context) {
		userPreferences(context).edit().clear().commit();
	}

	public static boolean ifLogin(Context context) {
		// Logged in means a non-empty stored id. getUserInfo defaults a missing key to "", so
		// equals is called on a string, not on null.
		return !getUserInfo(context).getUserId().equals("");
	}

	public static void noLoginTip(Context context) {
		showShortToast(context, context.getString(R.string.personal_no_login));
	}

	public static int getStatusBarHeight(Context context) {
		// Looks up the system dimension by name at run time. If the platform has none, the id is 0
		// and the height falls back to 0.
		int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
	}

	public static boolean isNumber(String str) {
		// \d+ needs at least one ASCII digit and matches the whole string, so "" and "12a" fail.
		// str must not be null.
		return str.matches("\\d+");
	}

	/**
	 * Declared to throw because getPackageInfo throws NameNotFoundException when the package is
	 * unknown.
	 */
	public static String getVersionName(Context context) throws Exception {
		return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
	}

	public static int getVersionCode(Context context) throws Exception {
		return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
	}

	public static void dialPhoneNumber(Context context, String phoneNumber) {
		// ACTION_DIAL opens the dialer with the number filled in but does not place the call, so
		// no call permission is needed.
		context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber)));
	}
}

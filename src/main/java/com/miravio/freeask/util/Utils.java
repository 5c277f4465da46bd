/*
 * Static helpers over one private SharedPreferences file. Each setter commits a single key at
 * once, and each getter returns a fixed default when the key is absent: null for strings other
 * than the last-ask time, and 0 for ints. It also formats times, casts out the application object
 * and hands every caller one lazily built social service.
 */
package com.miravio.freeask.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.miravio.freeask.app.MyApplication;
import com.umeng.socialize.controller.UMSocialService;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 保存的设置和常用工具。各项的键：user_id 登录id，token 登录密码，nickname 本地密码，avatar 登录渠道，
 * channel 上次提问时间（分钟），retry_count 地区（城市）id，version_code 省份id，phone 地区名称。
 */
public class Utils {

	/**
	 * Every read and write goes to this file name; changing it would make all previously saved
	 * values unreachable.
	 */
	private static final String PREFS_NAME = "freeask";

	private static UMSocialService socialService;

	private static SharedPreferences getPrefs(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	private static void putString(Context context, String key, String value) {
		// Unlike apply, commit writes synchronously on the calling thread before the setter
		// returns.
		getPrefs(context).edit().putString(key, value).commit();
	}

	public static void setUserId(Context context, String userId) {
		putString(context, "user_id", userId);
	}

	public static String getUserId(Context context) {
		return getPrefs(context).getString("user_id", null);
	}

	public static void setToken(Context context, String token) {
		putString(context, "token", token);
	}

	public static String getToken(Context context) {
		return getPrefs(context).getString("token", null);
	}

	public static void setLocalPassword(Context context, String password) {
		// The key strings are what is stored on the device, so they must stay as written even
		// where they do not match the value they hold.
		putString(context, "nickname", password);
	}

	public static String getLocalPassword(Context context) {
		return getPrefs(context).getString("nickname", null);
	}

	public static void setLoginChannel(Context context, String channel) {
		putString(context, "avatar", channel);
	}

	public static String getLoginChannel(Context context) {
		return getPrefs(context).getString("avatar", null);
	}

	public static void setLastAskTime(Context context, String time) {
		putString(context, "channel", time);
	}

	/** 未保存时返回 ""（调用处按引用比较） */
	public static String getLastAskTime(Context context) {
		return getPrefs(context).getString("channel", "");
	}

	public static void setAreaName(Context context, String name) {
		putString(context, "phone", name);
	}

	public static void setCityId(Context context, int cityId) {
		getPrefs(context).edit().putInt("retry_count", cityId).commit();
	}

	public static int getCityId(Context context) {
		return getPrefs(context).getInt("retry_count", 0);
	}

	public static void setProvinceId(Context context, int provinceId) {
		getPrefs(context).edit().putInt("version_code", provinceId).commit();
	}

	public static int getProvinceId(Context context) {
		return getPrefs(context).getInt("version_code", 0);
	}

	/** 当前时间，yyyy-MM-dd HH:mm:ss */
	public static String getCurrentDateTime() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** 服务器时间（秒）格式化为 yyyy-MM-dd HH:mm，为空或无法解析时返回 fallback */
	public static String formatTimestampSafe(String seconds, String fallback) {
		try {
			// Date takes milliseconds, hence the factor 1000: "60" becomes 60000 ms. Null, empty
			// or non-numeric input makes parseLong throw, and the catch returns fallback.
			return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(Long.parseLong(seconds) * 1000));
		} catch (Exception e) {
			return fallback;
		}
	}

	/** 同 formatTimestampSafe，无法解析时原样返回 */
	public static String formatTimestamp(String seconds) {
		// For example, "abc" fails to parse and comes back as "abc", and null comes back as null.
		return formatTimestampSafe(seconds, seconds);
	}

	/** 当前时间（分钟数），只含数字 */
	public static String getCompactTimestamp() {
		// Integer division truncates, so 119999 ms gives "1".
		return String.valueOf(System.currentTimeMillis() / 60000);
	}

	public static MyApplication getApp(Context context) {
		// Throws ClassCastException if the application object is not a MyApplication.
		return (MyApplication) context.getApplicationContext();
	}

	public static UMSocialService getSocialService(Context context) {
		// Created on the first call and reused afterwards; the context argument is not used.
		if (socialService == null) {
			socialService = new UMSocialService();
		}
		return socialService;
	}
}

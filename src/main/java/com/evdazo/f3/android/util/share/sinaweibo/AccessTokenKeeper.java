package com.evdazo.f3.android.util.share.sinaweibo;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * 新浪微博授权Token的本地保存与读取
 */
public class AccessTokenKeeper {

	private static final String PREFERENCES_NAME = "com_weibo_sdk_android";
	private static final String KEY_UID = "uid";
	private static final String KEY_ACCESS_TOKEN = "access_token";

	/**
	 * 保存Token
	 */
	public static void writeAccessToken(Context context, Oauth2AccessToken token) {
		if (context == null || token == null) {
			return;
		}
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		pref.edit()
				.putString(KEY_UID, token.getUid())
				.putString(KEY_ACCESS_TOKEN, token.getToken())
				.apply();
	}

	/**
	 * 读取保存的Token，没有保存过时返回null
	 */
	public static Oauth2AccessToken readAccessToken(Context context) {
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		String token = pref.getString(KEY_ACCESS_TOKEN, "");
		if (token.length() == 0) {
			return null;
		}
		Bundle values = new Bundle();
		values.putString(KEY_UID, pref.getString(KEY_UID, ""));
		values.putString(KEY_ACCESS_TOKEN, token);
		return Oauth2AccessToken.parseAccessToken(values);
	}
}

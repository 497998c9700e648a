/*
 * Stores user session data in one private preferences file through the AppPreferencesManager
 * accessors: user id, auto-login flag, state, admin flag, the time of the last code request, and
 * per-topic JSON. Each getter supplies its own default for a missing entry.
 */
package com.evdazo.f3.android.util;

import android.content.Context;

public class SNSPreferencesManager extends AppPreferencesManager
{

    public static final String PREFS_NAME = "com.evdazo.yy.preferences";
    /**
     * The stored key is the string "0", not the number zero.
     */
    public final static String USER_ID_PREFERENCE = "0";
    public final static String LAST_REGIST_NUMBER = "last_regist_number";
    public final static String LAST_REG_TIME = "last_reg_time";
    public final static String USER_NICKNAME_PREFERENCE = "USER_NICKNAME_PREFERENCE";
    public final static String USER_PASSWORD_PREFERENCE = "user_pwd_key";
    public final static String USER_STATE_PREFERENCE = "USER_STATE_PREFERENCE";
    /**
     * Holds the same string as USER_AVATAR_PREFERENCE, so both names address one stored entry.
     */
    public final static String USER_ISADMIN = "USER_AVATAR_PREFERENCE";
    public final static String USER_AVATAR_PREFERENCE = "USER_AVATAR_PREFERENCE";

    public final static String IMSI_PREFERENCE = "IMSI_PREFERENCE";

    public final static String USER_JSON = "USER_JSON_";
    public final static String CHAT_JSON = "CHAT_JSON_";
    public final static String CIRCLE_JSON = "CIRCLE_JSON";
    public final static String IS_LOGIN = "IS_LOGIN";
    public final static String SNS_TOPIC_DATA = "sns_sopic_data";

    public SNSPreferencesManager(Context context)
    {
        // Mode 0 is Context.MODE_PRIVATE.
        super(context, PREFS_NAME, 0);
    }

    // 会员Id
    public int getUID()
    {
        return getInt(USER_ID_PREFERENCE, 0);
    }

    public void setUID(int uid)
    {
        savePreference(USER_ID_PREFERENCE, uid);
    }

    // 是否自动登陆
    public boolean getIsLogin()
    {
        return getBoolean(IS_LOGIN, false);
    }

    public void setIsLogin(boolean isLogin)
    {
        savePreference(IS_LOGIN, isLogin);
    }

    // state
    public int getUserStatePreference()
    {
        return getInt(USER_STATE_PREFERENCE, 0);
    }

    public void setUserStatePreference(int state)
    {
        savePreference(USER_STATE_PREFERENCE, state);
    }

    // 是否广场管理者
    public int getUserIsAdmin()
    {
        // Defaults to -1 so that "never set" can be told apart from a stored 0.
        return getInt(USER_ISADMIN, -1);
    }

    public void setUserIsAdmin(int isAdmin)
    {
        savePreference(USER_ISADMIN, isAdmin);
    }

    // 保存上一次动态码请求时间
    public String getLastSendCodeTime()
    {
        // Kept as a string; a missing entry reads as "0".
        return getString(LAST_REG_TIME, "0");
    }

    public void setLastSendCodeTime(String time)
    {
        savePreference(LAST_REG_TIME, time);
    }

    // 保存话题包数据
    public void saveSnsTopicData(String cid, String jsonString)
    {
        // The key is the prefix plus cid, for example cid "12" gives "sns_sopic_data12", so each
        // topic package has its own entry.
        savePreference(SNS_TOPIC_DATA + cid, jsonString);
    }

    public String getSnsTopicData(String cid)
    {
        return getString(SNS_TOPIC_DATA + cid);
    }
}

package com.evdazo.f3.android.util;

import android.content.Context;
import android.graphics.Color;

/**
 * 框架偏好设置：用户信息、积分、服务器配置、分享Key、壳设置等.
 * 字符串取值默认返回""，不返回null.
 */
public class PreferencesManager extends AppPreferencesManager
{

    public static final String PREFS_NAME = "com.evdazo.f3.preferences";

    // 用户
    public final static String USER_ID_PREFERENCE = "USER_ID_PREFERENCE";
    public final static String USER_PASSWORD_PREFERENCE = "USER_PASSWORD_PREFERENCE";
    public final static String USER_NEW_ID_PREFERENCE = "USER_NEW_ID_PREFERENCE";
    public final static String USER_NEW_PHONE_PREFERENCE = "USER_NEW_PHONE_PREFERENCE";
    public final static String USER_NEW_PASSWORD_PREFERENCE = "USER_NEW_PASSWORD_PREFERENCE";
    public final static String USER_LOGIN_NAME_CACHE = "USER_LOGIN_NAME_CACHE";
    public final static String USER_LOGIN_TYPE = "USER_LOGIN_TYPE";
    public final static String SIM_ID_PREFERENCE = "SIM_ID_PREFERENCE";
    public final static String USER_REGIST_STATUS = "USER_REGIST_STATUS";
    public final static String USER_REGIST_TYPE = "USER_REGIST_TYPE";

    // 个人中心(按用户ID保存)
    public final static String USER_CENTRE_NAME = "USER_CENTRE_NAME_";
    public final static String USER_CENTRE_MSISDN = "USER_CENTRE_MSISDN_";
    public final static String USER_HEAD_PHOTO_URL = "USER_HEAD_PHOTO_URL_";
    public final static String USER_SIGNATURE = "USER_SIGNATURE_";
    public final static String USER_CENTRE_SIGN_TIP = "USER_CENTRE_SIGN_TIP_";
    public final static String USER_CENTRE_SEX = "USER_CENTRE_SEX_";
    public final static String USER_CENTRE_SIGN_IN = "USER_CENTRE_SIGN_IN_";
    public final static String USER_HAS_BIND_PHONE = "USER_HAS_BIND_PHONE_";
    public final static String USER_PERSONAL_INFO = "USER_PERSONAL_INFO_";
    public final static String USER_HAS_UNREAD_MESSAGE = "USER_HAS_UNREAD_MESSAGE_";
    public final static String USER_CENTRE_POINT = "USER_CENTRE_POINT_";
    public final static String USER_CENTRE_BALANCE = "USER_CENTRE_BALANCE_";
    public final static String USER_CENTRE_UPDATE_TIP = "USER_CENTRE_UPDATE_TIP_";

    // 积分(按用户ID保存)
    public final static String POINT_NUM = "POINT_NUM_";
    public final static String BANLANCE = "BANLANCE_";
    public final static String SHARE_WEIXIN_POINT_NUM = "SHARE_WEIXIN_POINT_NUM_";
    public final static String SHARE_WEIXIN_FRIENDS_POINT_NUM = "SHARE_WEIXIN_FRIENDS_POINT_NUM_";
    public final static String SHARE_WEIBO_POINT_NUM = "SHARE_WEIBO_POINT_NUM_";
    public final static String SHARE_QQ_POINT_NUM = "SHARE_QQ_POINT_NUM_";
    public final static String IS_TODAY_SHARE_WEIXIN = "IS_TODAY_SHARE_WEIXIN_";
    public final static String IS_TODAY_SHARE_WEIXIN_FRIENDS = "IS_TODAY_SHARE_WEIXIN_FRIENDS_";
    public final static String IS_TODAY_SHARE_WEIBO = "IS_TODAY_SHARE_WEIBO_";
    public final static String IS_TODAY_SHARE_QQ = "IS_TODAY_SHARE_QQ_";
    public final static String WEIXIN_SHARE_STATUE = "WEIXIN_SHARE_STATUE";
    public final static String WEIXIN_CIRCLE_SHARE_STATUE = "WEIXIN_CIRCLE_SHARE_STATUE";
    public final static String MSG_SHARE_STATUE = "MSG_SHARE_STATUE";
    public final static String CUR_WECHAT_TYPE = "CUR_WECHAT_TYPE";
    public final static String LAST_SIGN_IN_TIME = "LAST_SIGN_IN_TIME";

    // 云控服务器配置
    public final static String CENTRAL_SERVER = "CENTRAL_SERVER";
    public final static String HTTP_MAIN_SERVER = "HTTP_MAIN_SERVER";
    public final static String UDP_MAIN_SERVER = "UDP_MAIN_SERVER";
    public final static String UDP_MAIN_SERVER_PORT = "UDP_MAIN_SERVER_PORT";
    public final static String REG_TOICP_CMCC = "REG_TOICP_CMCC";
    public final static String REG_TOICP_UNICOM = "REG_TOICP_UNICOM";
    public final static String REG_TOICP_TELECOM = "REG_TOICP_TELECOM";
    public final static String HTTP_PULL_TIME_RULE = "HTTP_PULL_TIME_RULE";
    public final static String CHECK_UPDATE_WHETHER = "CHECK_UPDATE_WHETHER";
    public final static String UPDATE_CLIENT_CACHE = "UPDATE_CLIENT_CACHE";

    // 第三方Key
    public final static String QQZONE_CONSUME_KEY = "QQZONE_CONSUME_KEY";
    public final static String QQZONE_CONSUME_SECRET = "QQZONE_CONSUME_SECRET";
    public final static String WEIXIN_KEY = "WEIXIN_KEY";
    public final static String WEIXIN_SECRET = "WEIXIN_SECRET";
    public final static String WEIBO_KEY = "WEIBO_KEY";
    public final static String WEIBO_SECRET = "WEIBO_SECRET";
    public final static String WEIBO_BACK_URL = "WEIBO_BACK_URL";
    public final static String QQ_LOGIN = "QQ_LOGIN";
    public final static String WEIBO_LOGIN = "WEIBO_LOGIN";
    public final static String WEIXIN_LOGIN = "WEIXIN_LOGIN";
    public final static String XM_REGISTER_ID = "XM_REGISTER_ID";
    public final static String BAIDU_PUSH_CHANNEL_ID = "BAIDU_PUSH_CHANNEL_ID";
    public final static String BAIDU_PUSH_USER_ID = "BAIDU_PUSH_USER_ID";

    // 壳/界面
    public final static String TITLE_BG_COLOR = "TITLE_BG_COLOR";
    public final static String TITLE_BG_IMAGE = "TITLE_BG_IMAGE";
    public final static String TEMPLATE_ID = "TEMPLATE_ID";
    public final static String TEMPLATE_VERSION = "TEMPLATE_VERSION";
    public final static String APP_VERSION_CODE = "APP_VERSION_CODE";
    public final static String VERSION_CODE = "VERSION_CODE";
    public final static String VIEW_TYPE = "VIEW_TYPE";
    public final static String IS_FIRST_USE_APP = "IS_FIRST_USE_APP";
    public final static String SHOW_PROTOCOL = "SHOW_PROTOCOL";
    public final static String OLD_USER_TIPS = "OLD_USER_TIPS";
    public final static String MODULE_ID = "MODULE_ID";
    public final static String LAST_REGIST_NUMBER = "LAST_REGIST_NUMBER";
    public final static String LAST_REGIST_STATE = "LAST_REGIST_STATE";
    public final static String LAST_SEND_CODE_TIME = "LAST_SEND_CODE_TIME";
    public final static String LAST_SYN_MSG_TYPE_TIME = "LAST_SYN_MSG_TYPE_TIME";
    public final static String LAST_UPLOAD_USERLOG_TIME = "LAST_UPLOAD_USERLOG_TIME";

    /** 标题栏默认背景色(与壳配置缺省颜色一致) */
    private static final int DEFAULT_TITLE_BG_COLOR = Color.parseColor("#e5e5e5");

    public PreferencesManager(Context context)
    {
        super(context, PREFS_NAME, 0);
    }

    /*********************************** 用户 ************************************/

    // 用户手机号：登录保存的手机号；未登录时为短信注册(AsyncUserThread)保存的号码
    public String getUserId(String defValue)
    {
        String phone = getUserNewPhone();
        return phone.length() > 0 ? phone : getString(USER_ID_PREFERENCE, defValue);
    }

    public void setUserId(String userId)
    {
        savePreference(USER_ID_PREFERENCE, userId);
    }

    public String getUserPassword(String defValue)
    {
        return getString(USER_PASSWORD_PREFERENCE, defValue);
    }

    public void setUserPassword(String password)
    {
        savePreference(USER_PASSWORD_PREFERENCE, password);
    }

    // 会员新ID
    public String getUserNewId()
    {
        return getString(USER_NEW_ID_PREFERENCE, "");
    }

    public void setUserNewId(String userNewId)
    {
        savePreference(USER_NEW_ID_PREFERENCE, userNewId);
    }

    // 会员手机号
    public String getUserNewPhone()
    {
        return getString(USER_NEW_PHONE_PREFERENCE, "");
    }

    public void setUserNewPhone(String phone)
    {
        savePreference(USER_NEW_PHONE_PREFERENCE, phone);
    }

    public String getUserNewPassword()
    {
        return getString(USER_NEW_PASSWORD_PREFERENCE, "");
    }

    public void setUserNewPassword(String password)
    {
        savePreference(USER_NEW_PASSWORD_PREFERENCE, password);
    }

    // 登录名缓存
    public String getUserLoginNameCache()
    {
        return getString(USER_LOGIN_NAME_CACHE, "");
    }

    public void saveUserLoginNameCache(String name)
    {
        savePreference(USER_LOGIN_NAME_CACHE, name);
    }

    public int getUserLoginType()
    {
        return getInt(USER_LOGIN_TYPE, 0);
    }

    public void setSIMId(String simId)
    {
        savePreference(SIM_ID_PREFERENCE, simId);
    }

    public void setUserRegistStatus(int status)
    {
        savePreference(USER_REGIST_STATUS, status);
    }

    public void setUserRegistType(int type)
    {
        savePreference(USER_REGIST_TYPE, type);
    }

    /*********************************** 个人中心 ************************************/

    public String getUserCentreName(String userId)
    {
        return getString(USER_CENTRE_NAME + userId, "");
    }

    public void saveUserCentreName(String userId, String name)
    {
        savePreference(USER_CENTRE_NAME + userId, name);
    }

    public String getUserCentreMsisdn(String userId)
    {
        return getString(USER_CENTRE_MSISDN + userId, "");
    }

    public void saveUserCentreMsisdn(String userId, String msisdn)
    {
        savePreference(USER_CENTRE_MSISDN + userId, msisdn);
    }

    // 头像
    public String getUserHeadPhotourl(String userId)
    {
        return getString(USER_HEAD_PHOTO_URL + userId, "");
    }

    public void setUserHeadPhotourl(String userId, String url)
    {
        savePreference(USER_HEAD_PHOTO_URL + userId, url);
    }

    // 签名
    public String getUserSignature(String userId)
    {
        return getString(USER_SIGNATURE + userId, "");
    }

    public void saveUserSignature(String userId, String signature)
    {
        savePreference(USER_SIGNATURE + userId, signature);
    }

    public String getUserCentreSignTip(String userId)
    {
        return getString(USER_CENTRE_SIGN_TIP + userId, "");
    }

    public void saveUserCentreSignTip(String userId, String tip)
    {
        savePreference(USER_CENTRE_SIGN_TIP + userId, tip);
    }

    // 性别 1男 2女
    public int getUserCentreSex(String userId)
    {
        return getInt(USER_CENTRE_SEX + userId, 0);
    }

    public void saveUserCentreSex(String userId, int sex)
    {
        savePreference(USER_CENTRE_SEX + userId, sex);
    }

    // 今日是否签到 1已签到
    public int getUserCentreSignIn(String userId)
    {
        return getInt(USER_CENTRE_SIGN_IN + userId, 0);
    }

    public void saveUserCentreSignIn(String userId, int signIn)
    {
        savePreference(USER_CENTRE_SIGN_IN + userId, signIn);
    }

    // 是否绑定手机 "1"已绑定 "0"未绑定
    public String getUserHasBindPhone(String userId)
    {
        return getString(USER_HAS_BIND_PHONE + userId, "");
    }

    public void saveUserHasBindPhone(String userId, String hasBindPhone)
    {
        savePreference(USER_HAS_BIND_PHONE + userId, hasBindPhone);
    }

    // 个人资料(JSON)
    public String getPersonalInfo(String userId)
    {
        return getString(USER_PERSONAL_INFO + userId, "");
    }

    public void setPersonalInfo(String userId, String json)
    {
        savePreference(USER_PERSONAL_INFO + userId, json);
    }

    // 是否有未读消息
    public boolean getHasUnReadMessage(String userId)
    {
        return getBoolean(USER_HAS_UNREAD_MESSAGE + userId, false);
    }

    public void setHasUnReadMessage(String userId, boolean hasUnRead)
    {
        savePreference(USER_HAS_UNREAD_MESSAGE + userId, hasUnRead);
    }

    public String getUserCentrePoint(String userId)
    {
        return getString(USER_CENTRE_POINT + userId, "0");
    }

    public String getUserCentreBalance(String userId)
    {
        return getString(USER_CENTRE_BALANCE + userId, "0");
    }

    public boolean getUserCentreUpdateTip(String userId)
    {
        return getBoolean(USER_CENTRE_UPDATE_TIP + userId, false);
    }

    /*********************************** 积分 ************************************/

    public String getPointNum(String userId)
    {
        return getString(POINT_NUM + userId, "0");
    }

    public void setPointNum(String userId, String pointNum)
    {
        savePreference(POINT_NUM + userId, pointNum);
    }

    // 钱包余额
    public String getBanlance(String userId)
    {
        return getString(BANLANCE + userId, "0");
    }

    public void setBanlance(String userId, String banlance)
    {
        savePreference(BANLANCE + userId, banlance);
    }

    // 分享送的积分值，"0"表示不送
    public String getShareWeiXinPointNum(String userId)
    {
        return getString(SHARE_WEIXIN_POINT_NUM + userId, "0");
    }

    public void setShareWeiXinPointNum(String userId, String pointNum)
    {
        savePreference(SHARE_WEIXIN_POINT_NUM + userId, pointNum);
    }

    public String getShareWeiXinFriendsPointNum(String userId)
    {
        return getString(SHARE_WEIXIN_FRIENDS_POINT_NUM + userId, "0");
    }

    public void setShareWeiXinFriendsPointNum(String userId, String pointNum)
    {
        savePreference(SHARE_WEIXIN_FRIENDS_POINT_NUM + userId, pointNum);
    }

    public String getShareWeiBoPointNum(String userId)
    {
        return getString(SHARE_WEIBO_POINT_NUM + userId, "0");
    }

    public void setShareWeiBoPointNum(String userId, String pointNum)
    {
        savePreference(SHARE_WEIBO_POINT_NUM + userId, pointNum);
    }

    public String getShareQqPointNum(String userId)
    {
        return getString(SHARE_QQ_POINT_NUM + userId, "0");
    }

    public void setShareQqPointNum(String userId, String pointNum)
    {
        savePreference(SHARE_QQ_POINT_NUM + userId, pointNum);
    }

    // 今日是否已分享 0未分享
    public int getIsTodayShareWeiXin(String userId)
    {
        return getInt(IS_TODAY_SHARE_WEIXIN + userId, 0);
    }

    public void setIsTodayShareWeiXin(String userId, int isShare)
    {
        savePreference(IS_TODAY_SHARE_WEIXIN + userId, isShare);
    }

    public int getIsTodayShareWeiXinFriends(String userId)
    {
        return getInt(IS_TODAY_SHARE_WEIXIN_FRIENDS + userId, 0);
    }

    public void setIsTodayShareWeiXinFriends(String userId, int isShare)
    {
        savePreference(IS_TODAY_SHARE_WEIXIN_FRIENDS + userId, isShare);
    }

    public int getIsTodayShareWeiBo(String userId)
    {
        return getInt(IS_TODAY_SHARE_WEIBO + userId, 0);
    }

    public void setIsTodayShareWeiBo(String userId, int isShare)
    {
        savePreference(IS_TODAY_SHARE_WEIBO + userId, isShare);
    }

    public int getIsTodayShareQq(String userId)
    {
        return getInt(IS_TODAY_SHARE_QQ + userId, 0);
    }

    public void setIsTodayShareQq(String userId, int isShare)
    {
        savePreference(IS_TODAY_SHARE_QQ + userId, isShare);
    }

    // 微信分享是否成功
    public boolean getWeiXinShareStatue()
    {
        return getBoolean(WEIXIN_SHARE_STATUE, false);
    }

    public void setWeiXinShareStatue(boolean statue)
    {
        savePreference(WEIXIN_SHARE_STATUE, statue);
    }

    // 微信朋友圈分享是否成功
    public boolean getWeiXinCircleShareStatue()
    {
        return getBoolean(WEIXIN_CIRCLE_SHARE_STATUE, false);
    }

    public void setWeiXinCircleShareStatue(boolean statue)
    {
        savePreference(WEIXIN_CIRCLE_SHARE_STATUE, statue);
    }

    public boolean getMsgShareStatue()
    {
        return getBoolean(MSG_SHARE_STATUE, false);
    }

    // 当前微信分享类型 0好友 -1朋友圈
    public int getCurWeChatType()
    {
        return getInt(CUR_WECHAT_TYPE, 0);
    }

    public void setCurWeChatType(int type)
    {
        savePreference(CUR_WECHAT_TYPE, type);
    }

    // 最后签到日(一年中的第几天)
    public int getLastSignInTime()
    {
        return getInt(LAST_SIGN_IN_TIME, 0);
    }

    public void setLastSignInTime(int dayOfYear)
    {
        savePreference(LAST_SIGN_IN_TIME, dayOfYear);
    }

    /*********************************** 云控服务器配置 ************************************/

    public String getCentralServer()
    {
        return getString(CENTRAL_SERVER, "");
    }

    public void setCentralServer(String server)
    {
        savePreference(CENTRAL_SERVER, server);
    }

    public String getHttpMainServer()
    {
        return getString(HTTP_MAIN_SERVER, "");
    }

    public void setHttpMainServer(String server)
    {
        savePreference(HTTP_MAIN_SERVER, server);
    }

    public String getUDPMainServer()
    {
        return getString(UDP_MAIN_SERVER, "");
    }

    public void setUDPMainServer(String server)
    {
        savePreference(UDP_MAIN_SERVER, server);
    }

    public int getUDPMainServerPort()
    {
        return getInt(UDP_MAIN_SERVER_PORT, 0);
    }

    public void setUDPMainServerPort(int port)
    {
        savePreference(UDP_MAIN_SERVER_PORT, port);
    }

    public String getRegToicpCMCC()
    {
        return getString(REG_TOICP_CMCC, "");
    }

    public void setRegToicpCMCC(String number)
    {
        savePreference(REG_TOICP_CMCC, number);
    }

    public String getRegToicpUNICOM()
    {
        return getString(REG_TOICP_UNICOM, "");
    }

    public void setRegToicpUNICOM(String number)
    {
        savePreference(REG_TOICP_UNICOM, number);
    }

    public String getRegToicpTELECOM()
    {
        return getString(REG_TOICP_TELECOM, "");
    }

    public void setRegToicpTELECOM(String number)
    {
        savePreference(REG_TOICP_TELECOM, number);
    }

    public void setHttpPullTimeRule(String rule)
    {
        savePreference(HTTP_PULL_TIME_RULE, rule);
    }

    // 启动时是否检测更新
    public void setCheckUpdateWhether(int check)
    {
        savePreference(CHECK_UPDATE_WHETHER, check);
    }

    public String getUpdateClientCache()
    {
        return getString(UPDATE_CLIENT_CACHE, "");
    }

    public void setUpdateClientCache(String value)
    {
        savePreference(UPDATE_CLIENT_CACHE, value);
    }

    /*********************************** 第三方Key ************************************/

    // QQ的Key由云控的QQ空间Key写入
    public String getQQKey()
    {
        return getString(QQZONE_CONSUME_KEY, "");
    }

    public void setQqzoneConsumeKey(String key)
    {
        savePreference(QQZONE_CONSUME_KEY, key);
    }

    public void setQqzoneConsumeSecret(String secret)
    {
        savePreference(QQZONE_CONSUME_SECRET, secret);
    }

    public String getWeixinKey()
    {
        return getString(WEIXIN_KEY, "");
    }

    public void setWeixinKey(String key)
    {
        savePreference(WEIXIN_KEY, key);
    }

    public String getWeixinSecret()
    {
        return getString(WEIXIN_SECRET, "");
    }

    public String getWeiboKey()
    {
        return getString(WEIBO_KEY, "");
    }

    public void setWeiboKey(String key)
    {
        savePreference(WEIBO_KEY, key);
    }

    public void setWeiboSecret(String secret)
    {
        savePreference(WEIBO_SECRET, secret);
    }

    public String getWeiboBackUrl()
    {
        return getString(WEIBO_BACK_URL, "");
    }

    public void setWeiboBackUrl(String url)
    {
        savePreference(WEIBO_BACK_URL, url);
    }

    public boolean getQQLogin()
    {
        return getBoolean(QQ_LOGIN, false);
    }

    public boolean getWeiboLogin()
    {
        return getBoolean(WEIBO_LOGIN, false);
    }

    public boolean getWeixinLogin()
    {
        return getBoolean(WEIXIN_LOGIN, false);
    }

    // 小米推送注册ID
    public String getXmRegisterId()
    {
        return getString(XM_REGISTER_ID, "");
    }

    public void setXmRegisterId(String regId)
    {
        savePreference(XM_REGISTER_ID, regId);
    }

    public String getBaiduPushChannelId()
    {
        return getString(BAIDU_PUSH_CHANNEL_ID, "");
    }

    public String getBaiduPushUserId()
    {
        return getString(BAIDU_PUSH_USER_ID, "");
    }

    /*********************************** 壳/界面 ************************************/

    public int getTitleBgColor()
    {
        return getInt(TITLE_BG_COLOR, DEFAULT_TITLE_BG_COLOR);
    }

    public void saveTitleBgColor(int color)
    {
        savePreference(TITLE_BG_COLOR, color);
    }

    public String getTitleBgImage()
    {
        return getString(TITLE_BG_IMAGE, "");
    }

    public void saveTitleBgImage(String image)
    {
        savePreference(TITLE_BG_IMAGE, image);
    }

    public void saveTemplateID(String templateID)
    {
        savePreference(TEMPLATE_ID, templateID);
    }

    public void saveTemplateVersion(String templateVersion)
    {
        savePreference(TEMPLATE_VERSION, templateVersion);
    }

    // 已解压的首页模板对应的版本号
    public int getAppVersionCode()
    {
        return getInt(APP_VERSION_CODE, 0);
    }

    // 引导页已显示的版本号
    public int getVersionCode()
    {
        return getInt(VERSION_CODE, 0);
    }

    public void setVersionCode(int versionCode)
    {
        savePreference(VERSION_CODE, versionCode);
    }

    public int getViewType()
    {
        return getInt(VIEW_TYPE, 0);
    }

    public boolean getIsFirstUseApp()
    {
        return getBoolean(IS_FIRST_USE_APP, true);
    }

    public void setIsFirstUseApp(boolean isFirst)
    {
        savePreference(IS_FIRST_USE_APP, isFirst);
    }

    // 是否已显示过协议
    public boolean isShowProtocol()
    {
        return getBoolean(SHOW_PROTOCOL, false);
    }

    public void setShowProtocol(boolean show)
    {
        savePreference(SHOW_PROTOCOL, show);
    }

    public void setOldUserTips(boolean tips)
    {
        savePreference(OLD_USER_TIPS, tips);
    }

    public String getModuleId(String defValue)
    {
        return getString(MODULE_ID, defValue);
    }

    // 购物车数量
    public String getShopCount(String key)
    {
        return getString(key, "");
    }

    public void saveShopCount(String key, String count)
    {
        savePreference(key, count);
    }

    public void saveShopId(String key, String ids)
    {
        savePreference(key, ids);
    }

    public String getLastRegistNumber()
    {
        return getString(LAST_REGIST_NUMBER, "");
    }

    public void setLastRegistNumber(String number)
    {
        savePreference(LAST_REGIST_NUMBER, number);
    }

    public void setLastRegistState(boolean state)
    {
        savePreference(LAST_REGIST_STATE, state);
    }

    // 最后发送验证码的时间(毫秒)
    public String getLastSendCodeTime()
    {
        return getString(LAST_SEND_CODE_TIME, "0");
    }

    public void setLastSendCodeTime(String time)
    {
        savePreference(LAST_SEND_CODE_TIME, time);
    }

    public void setLastSynMsgTypeTime(String time)
    {
        savePreference(LAST_SYN_MSG_TYPE_TIME, time);
    }

    public void setLastUploadUserlogTime(String time)
    {
        savePreference(LAST_UPLOAD_USERLOG_TIME, time);
    }
}

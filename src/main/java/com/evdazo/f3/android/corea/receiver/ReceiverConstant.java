/*
 * Holds the action strings that name the app's broadcasts, so that senders and receivers such as
 * MyReceiver match against one shared value instead of separate literals.
 */
package com.evdazo.f3.android.corea.receiver;

public class ReceiverConstant {


	/*=========================Action==========开始=======================================*/

    //用户登录状态更新了,通知相应广播
    public static final String USER_INFO_UPDATE = "com.evdazo.f3.android.USER.LOGOUT.STATUS";

    //检测页面状态,需要结束页面
    public static final String ACTION_FINISH_ACTIVITY = "com.evdazo.f3.activity.FINISHING" ;


    // 图片选择器返回后更新相应的页面
    public static final String ACTION_LOCAL_IMAGE_CHOOSE = "com.evdazo.f3.android.LOCAL.IMAGE.CHOOSE";

    /**
     * 广告推送的对应的业务处理，进行更新圆点
     */
    public static final String ACTION_SHOW_RED_DOT = "com.evdazo.f3.corea.HAS_PUSH_SHOW_RED_DOT";
    /**
     * 扫码绑定手机号成功标志
     */
    public static final String SCAN_BING_PHONE_SUCCESS = "com.evdazo.f3.scan.bindphone";
    /**
     * 扫码绑定手机号成功标志
     */
    public static final String SCAN_BING_PHONE_SUCCESS_CENTER_UI = "com.evdazo.f3.scan.bindphonecenterui";
    /**
     * 创建新圈子成功
     */
    public static final String ACTION_ADD_CIRCLE_SUCCESS = "com.evdazo.f3.addcirclesuccess";

    /**
     * Receivers compare actions with equals, so a change to any of these strings must reach both
     * the sender and the receiver. Each constant here must stay distinct from the others, or one
     * broadcast would be handled as another.
     */
    public static final String GET_UNREAD_MESSAGE_COUNT = "com.evdazo.f3.getunreadmsg";
    public static final String GET_BALANCE_COUNT = "com.evdazo.f3.getbalance";
    public static final String GET_POINT_COUNT = "com.evdazo.f3.getpoint";

    /*==========================Action==========结束========================================*/

}

/*
 * Holds the app's shared endpoint URLs, broadcast action names, storage paths, numeric codes and
 * mutable session values as static fields. Most URLs are assembled once during class
 * initialization from ClientConfig.ModuleServer, domainUrl and folder prefixes, so the textual
 * order of static fields matters, and later changes to those roots do not reach strings that are
 * already built. InitValue copies user, device and UDP settings from PreferencesManager into
 * static fields. The two server getters resolve a host lazily from preferences, fall back to
 * ClientConfig, and cache the result. Activity/module pairs passed to setUpdateStats are kept in a
 * static list that hasUpdate queries. Class initialization also reads App.CONTEXT and external
 * storage, so the application context must exist before any member of this class is first used.
 */
package com.evdazo.f3.android.corea.manager;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;

import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.base.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 公用参数
 * 
 */
public class Constants {
	/**
	 * Base address ending in "/", read from ClientConfig.ModuleServer once at class load. Many
	 * later fields concatenate it during initialization, so assigning a new value afterwards only
	 * affects GetCsaUrl and code that reads domainUrl directly. Static initializers run in textual
	 * order, so any field that uses it must be declared below it; a qualified Constants.domainUrl
	 * read placed above this line would see null.
	 */
	public static String domainUrl = ClientConfig.ModuleServer + "/";// 接口跟地址
	
	/**
	 * Interface fields are implicitly public static final. The category URL ends with "?", so
	 * callers append a query directly, e.g. "a=1" gives ".../video/category!list.action?a=1".
	 */
	public interface Videoc {
		String MODULE_VIDEOC_ROOT = "http://wxwap.platform.example/";
		String HOME = MODULE_VIDEOC_ROOT + "video/video!listLayOut.action";// 首页
		String MODULE_VIDEOC_CATEGORY=MODULE_VIDEOC_ROOT + "video/category!list.action?";
		String MODULE_VIDEOC_DETAIL=MODULE_VIDEOC_ROOT + "video!getVideoDetail.action";
	}

	public interface Usercentre {
		String CG5_HOST_URL = "http://b5.platform.example/";
		String WECHAT_HOST_URL = "http://wechat.platform.example/";
		String WEWAP_HOST_URL = "http://wxwap.platform.example/";
		String base = WEWAP_HOST_URL;
		String getCaptcha = base + "getCaptcha.action";

	}

	/**
	 * Edit-mode flags 0 and 1. They are separate from the MSG_EDIT_TYPE_* codes, even though their
	 * values overlap.
	 */
	public final static int COMMON_MEG_EDIT = 0;
	public final static int MADE_NEW_EDIT = 1;

	/**
	 * Session values that start as empty strings. InitValue fills userId and password from
	 * preferences, and imei from Engine.getIMEI.
	 */
	public static String userId = "";
	public static String password = "";
	public static String imei = "";
	/**
	 * Both server fields start empty and act as caches. getModuleInterfaceServer and
	 * getCentralInterfaceServer fill them on the first call that finds them null or empty. After
	 * that, those getters return the stored value without reading preferences again.
	 */
	public static String MODULE_INTERFACE_SERVER = "";		// 本模块接口地址
	public static String MAIN_INTERFACE_SERVER = "";		// 主服务接
	/**
	 * Entries have the form "<activity canonical class name>_<moduleType>", are added by
	 * setUpdateStats and are looked up by hasUpdate. The list is static, so entries live as long
	 * as the process and are shared by every instance of the same activity class.
	 */
	public static List<String> hasUpdateModleList = new ArrayList<String>();
	/**
	 * Folder prefix with a leading slash and no host. The FrameworkA constants built from it are
	 * relative paths: INTERFACE_CHECKVERSION, for example, is "/FrameworkA/CheckClientVersion". A
	 * server address must be put in front before use.
	 */
	public static String MAIN_INTERFACE_FOLDER = "/FrameworkA";
	public static String PUSH_BAIDU_BINGING = MAIN_INTERFACE_FOLDER
			+ "/UpdateBaiduPushParams";
	public static String GET_THIRD_PART_CONFIG = MAIN_INTERFACE_FOLDER
			+ "/GetThirdPartConfig";
	public static String INTERFACE_GET_CLIENTPARAM = MAIN_INTERFACE_FOLDER
			+ "/GetAppConfig";
	public static String USER_CENTRE_NEW_INTERFACE_FOR_ECPARAMS = MAIN_INTERFACE_FOLDER
			+ "/GetECClientParams";

	/**
	 * Unlike the neighbouring FrameworkA paths, this one already includes
	 * ClientConfig.ModuleServer. It is therefore a full URL and must not get a second host prefix.
	 */
	public static String USER_LOGIN_AUTHORIZE = ClientConfig.ModuleServer + MAIN_INTERFACE_FOLDER
			+ "/LoginAuthorize";

	public static String INTERFACE_ASYNC_USER = MAIN_INTERFACE_FOLDER
			+ "/RegistMobileClient";
	public static String INTERFACE_GET_REG_VERIFICATIONCODE = MAIN_INTERFACE_FOLDER
			+ "/GetRegVerificationCode";// 获取验证码
	public static String INTERFACE_SSUBMITADVICETOECECC = MAIN_INTERFACE_FOLDER
			+ "/SubmitAdviceToECECC";
	
	public static String INTERFACE_CHECKVERSION = MAIN_INTERFACE_FOLDER
			+ "/CheckClientVersion";
	public static String INTERFACE_SUBMITSYSTEMLOG =MAIN_INTERFACE_FOLDER + "/SubmitSystemLog";//服务器日志上传
	public static String INTERFACE_SUBMITERRORLOG = MAIN_INTERFACE_FOLDER
			+ "/AppLog";

	public static final String COMMAND_UPLOAD_ERROR_LOG = "CMD_UPLOAD_SYSTEM_LOG";

	/**
	 * REGISTER_TYPE values 1 to 3 equal ForceLoginType, AdviceLoginType and WithoutLoginType
	 * declared further down. The status codes skip from 1 to 9.
	 */
	public final static int REGISTER_TYPE_FORCE = 1;
	public final static int REGISTER_TYPE_ADVICE = 2;
	public final static int REGISTER_TYPE_VIRTUAL = 3;

	public final static int REGISTER_STATUS_INVALID = 0;
	public final static int REGISTER_STATUS_VIRTUAL = 1;
	public final static int REGISTER_STATUS_SUCCESS = 9;
	
	/**
	 * Settings item ids spaced by ten, from 10 to 50.
	 */
	public final static int SETTING_ITEM_RECOMMEND = 10;
	public final static int SETTING_ITEM_SUGGEST = 20;
	public final static int SETTING_ITEM_UPDATE = 30;
	public final static int SETTING_ITEM_HELP = 40;
	public final static int SETTING_ITEM_ABOUT = 50;

	/**
	 * Package-private folder prefixes. CSA_INTERFACE_FOLDER alone has no leading slash, because
	 * GetCsaUrl appends it to domainUrl, which already ends in "/". The others begin with "/" and
	 * produce host-less paths when joined with an endpoint name.
	 */
	static final String PUSHA_INTERFACE_FOLDER = "/PushA/";
	static final String CSA_INTERFACE_FOLDER = "Csa/";
	static final String COVERA_INTERFACE_FOLDER = "/Covera/";
	static final String PUSHB_INTERFACE_FOLDER = "/PushB/";
	static final String SENDA_INTERFACE_FOLDER = "/SendA/";

	// CSA接口方法
	public static final String CSA_GET_CUSTOM_SERVICE = "getcustomerservice";
	/**
	 * Endpoint names in the form GetCsaUrl takes as its url argument. For example,
	 * CSA_GET_LEAVE_MESSAGE with module type 4 yields domainUrl + "Csa/getmessage?ModuleType=4".
	 */
	public static final String CSA_GET_LEAVE_MESSAGE = "getmessage";
	public static final String CSA_NOTIFY_TRANS = "NotifyTrans";
	public static final String CSA_PUSH_MESSAGE = "pushmessage";
	public static final String CSA_SEND_MESSAGE = "sendmessage";
	public static final String CSA_UPLOAD_File = "uploadfile";

	// 接口方法名
	public static final String METHOD_AUDIT_GETCONTACTS = "AuditUserList";
	/**
	 * Bare method names with no folder or host.
	 */
	public static final String METHOD_GETCIRCLES = "GetCirclesList";
	public static final String METHOD_GETCMTSBYMID = "GetCmtsByMID";
	public static final String METHOD_GETCONTACTS = "GetUsersByCID";
	public static final String METHOD_GETMESSAGES = "GetMessages";
	public static final String METHOD_GETUSERBYID = "GetUserByUID";
	public static final String METHOD_SENDMESSAGE = "SendMessage";
	public static final String METHOD_SENDVERIFYCODE = "SendVerifyCode";
	public static final String METHOD_UPDATEUSERBYUID = "UpdateUserByUID";
	public static final String METHOD_USERREGCLIENT = "UserRegClient";
	public static final String JOIN_CIRCLE = "JoinCircles";
	public static final String QUIT_CIRCLE = "QuitCircle";

	public static final String NativeTypeWeibo = "1";


	/**
	 * Stays empty until InitValue finds a non-empty UDP server preference. The port keeps its
	 * default of 8080 unless the stored port is greater than zero.
	 */
	public static String TT_UDP_SERVER = "";
	public static int TT_UDP_PORT = 8080;

	/**
	 * Each response code is its request code with the top bit set: BIND 1 pairs with 0x80000001,
	 * which is 1 | 0x80000000. As a Java int that value is negative (-2147483647), so match these
	 * codes with equality rather than by sign or ordering.
	 */
	public static final int TT_UDPCOMMAND_BIND = 1;
	public static final int TT_UDPCOMMAND_BIND_RESP = 0x80000001;
	public static final int TT_UDPCOMMAND_UNBIND = 2;
	public static final int TT_UDPCOMMAND_UNBIND_RESP = 0x80000002;
	public static final int TT_UDPCOMMAND_RECEIVE_MSG = 3;
	public static final int TT_UDPCOMMAND_RECEIVE_MSG_RESP = 0x80000003;
	public static final int TT_UDPCOMMAND_ACTIVE = 5;
	public static final int TT_UDPCOMMAND_ACTIVE_RESP = 0x80000005;

	public static final int TT_UDPMSG_FORMAT_MESGRES = 2;
	public static final int TT_UDPMSG_FORMAT_IPPUSH = 3;

	public static final int TT_UDP_DELAYTIME = 10;
	public static final int TT_UDP_DETECT_INNERVAL = 30;
	public static final int TT_UDP_LOGIN_INTERVAL = 20;

	public static final int TT_CHECK_RECEIVE_MESSAGE_INTERVAL = 150;
	public static final int TT_GET_MESSAGE_NOTIFY_DAYSPAN = 3;
	public static final int TT_GET_MESSAGE_NOTIFY_INTERVAL = 60;
	public static final String TT_DOWNLOADTHREADNAME = "download_ttmessage_thread";

	/**
	 * The exact text of each action, spelling included, is what senders and receivers must share.
	 * Editing a value breaks matching with any filter that still uses the old text.
	 */
	public static final String UDP_BROADCAST_ACTION_ACTIVE_ESP = "com.evdazo.tt.ec690528.udp_braodcast_action_active_resp";
	public static final String UDP_BROADCAST_ACTION_BIND = "com.evdazo.tt.ec690528.udp_braodcast_action_bind";
	public static final String UDP_BROADCAST_ACTION_BIND_RESP = "com.evdazo.tt.ec690528.udp_braodcast_action_bind_resp";
	public static final String UDP_BROADCAST_ACTION_RECEIVENMS = "com.evdazo.tt.ec690528.udp_braodcast_action_receivenms";

	/**
	 * PushA paths are relative, e.g. "/PushA/ReceiveNMSContent", and need a server address in
	 * front.
	 */
	public static String INTERFACE_RECEIVENMS = PUSHA_INTERFACE_FOLDER
			+ "ReceiveNMSContent";// 短模式接口
	public static String INTERFACE_ReceiveNMS_XMLINFO = PUSHA_INTERFACE_FOLDER
			+ "ReceiveNMS";// 长模式接口
	/**
	 * Ends in "fileid=", so the id is appended directly: id 77 gives "/PushA/File?fileid=77"
	 * before a host is added.
	 */
	public static String INTERFACE_GETFILE = PUSHA_INTERFACE_FOLDER
			+ "File?fileid=";// 文件下载
	public static String INTERFACE_UPLOADUSERLOG = PUSHA_INTERFACE_FOLDER
			+ "SubmitUserLog";	// PUSH服务器日子上传
	public static String INTERFACE_ASYNC_MSGTYPE = PUSHA_INTERFACE_FOLDER
			+ "SyncMsgType";	// 同步消息功能列表
	public static String INTERFACE_ASYNC_COMAPP = PUSHA_INTERFACE_FOLDER
			+ "SyncCompanyApp";// 同步企信通间列表
	public static String INTERFACE_GET_MSGTYPE = PUSHA_INTERFACE_FOLDER
			+ "GetMsgTypeInfo";// 获取消息功能设置
	public static String INTERFACE_SET_MSGTYPE = PUSHA_INTERFACE_FOLDER
			+ "MsgTypeSet";	// 功能设置

	/**
	 * SendA upload endpoints, also relative to a server address.
	 */
	public static String INTERFACE_GET_UPLOADFILE_INFO = SENDA_INTERFACE_FOLDER
			+ "GetUploadFileInfo";// 获取断点续传信息
	public static String INTERFACE_UPLOADFILE_BREAKPOINT = SENDA_INTERFACE_FOLDER
			+ "UploadFileBreakPoint";// 完成一次传送后报告服务器
	public static String INTERFACE_SENDF3 = SENDA_INTERFACE_FOLDER
			+ "SendF3";// 完成传送后发信息

	public static String COVERA_INTERFACE_GETCOVERMESSAGE = COVERA_INTERFACE_FOLDER
			+ "GetCoverMessage";


	/**
	 * Default registration SMS numbers. InitValue may replace all three from preferences, but only
	 * when the UDP server preference is non-empty.
	 */
	public static String REGIST_SEND_MESSAGE_PHONENUM_CMCC = "106500000000000000";
	public static String REGIST_SEND_MESSAGE_PHONENUM_UNICOM = "106900000000";
	public static String REGIST_SEND_MESSAGE_PHONENUM_NOTCMCC = "106900000000";

	/**
	 * Returns the central server address, consulting preferences only while MAIN_INTERFACE_SERVER
	 * is null or empty.
	 */
	public static String getCentralInterfaceServer(Context context) {
		// Once a non-empty value is stored, preferences are not read again. A changed
		// central-server preference therefore takes effect only after this field is cleared.
		if (StringUtil.isNullOrEmpty(MAIN_INTERFACE_SERVER)) {
			PreferencesManager pre = new PreferencesManager(context);
			// A stored central-server preference wins over the built-in default.
			if (!pre.getCentralServer().equalsIgnoreCase("")) {
				MAIN_INTERFACE_SERVER = pre.getCentralServer();
				if(!MAIN_INTERFACE_SERVER.contains("http"))
					MAIN_INTERFACE_SERVER = "http://" + MAIN_INTERFACE_SERVER;
			} else {
				// Fallback value. If ClientConfig.Global_ServerDomain is itself empty, the cache
				// stays empty and the next call repeats the lookup.
				MAIN_INTERFACE_SERVER = ClientConfig.Global_ServerDomain;
			}
		}
		return MAIN_INTERFACE_SERVER;
	}
	
	/**
	 * 通过ModuleType获取模块Url
	 * @param url
	 * @param params 参数
	 * @return
	 */
	public static String GetCsaUrl(String url, Object... params) {
		// Builds domainUrl + "Csa/" + url + "?ModuleType=" + params[0], reading domainUrl at call
		// time. Only the first extra argument is used, converted by string concatenation: url
		// "sendmessage" with 12 gives ModuleServer + "/Csa/sendmessage?ModuleType=12". A call with
		// no extra argument throws ArrayIndexOutOfBoundsException, and a null first argument
		// yields "ModuleType=null".
		String result = "";
		result = domainUrl+CSA_INTERFACE_FOLDER+url+"?ModuleType="+params[0];
		return result;
	}

	public static String getModuleInterfaceServer(Context context) {
		if (StringUtil.isNullOrEmpty(MODULE_INTERFACE_SERVER)) {
			PreferencesManager pre = new PreferencesManager(context);
			if (!pre.getHttpMainServer().equalsIgnoreCase("")) {
				MODULE_INTERFACE_SERVER = pre.getHttpMainServer();
				if(!MODULE_INTERFACE_SERVER.contains("http"))
					MODULE_INTERFACE_SERVER = "http://" + MODULE_INTERFACE_SERVER;
			} else {
				// This fallback is the same ModuleServer that domainUrl is built from. Without a
				// preference, the module server and domainUrl therefore point at the same host.
				MODULE_INTERFACE_SERVER = ClientConfig.ModuleServer;
			}
		}
		return MODULE_INTERFACE_SERVER;
	}

	/**
	 * Turns the module type into its decimal string, so hasUpdate(a, 7) and hasUpdate(a, "7") test
	 * the same key.
	 */
	public static boolean hasUpdate(Activity context, int moduleType) {
		return hasUpdate(context, moduleType + "");
	}

	/**
	 * True only if setUpdateStats was called earlier with an activity of the same class and the
	 * same module type string. For class com.x.MainActivity and type "7", it checks the key
	 * "com.x.MainActivity_7".
	 */
	public static boolean hasUpdate(Activity context, String moduleType) {
		boolean result = false;
		// Anonymous and local classes have a null canonical name, giving keys like "null_7" that
		// all such activities share.
		if (hasUpdateModleList.contains(context.getClass().getCanonicalName()
				+ "_" + moduleType))
			result = true;
		return result;
	}

	/**
	 * Loads session and network settings into the static fields. Until it runs, userId, password,
	 * imei, TT_UDP_SERVER and TT_UDP_PORT hold their initial values.
	 */
	public static void InitValue(Context context) {
		PreferencesManager pre = new PreferencesManager(context);
		// The empty-string defaults mean a missing preference leaves these fields empty rather
		// than null.
		userId = pre.getUserId("");
		password = pre.getUserPassword("");
		imei = Engine.getIMEI(context);
		// Each override is conditional, so an empty server or a non-positive port in preferences
		// keeps the current value instead of overwriting it.
		if (!pre.getUDPMainServer().equalsIgnoreCase(""))
			TT_UDP_SERVER = pre.getUDPMainServer();
		if (pre.getUDPMainServerPort() > 0)
			TT_UDP_PORT = pre.getUDPMainServerPort();
		// These three carrier numbers are gated on the UDP server preference, not on their own
		// preferences. When that preference is non-empty, they take whatever getRegToicpCMCC,
		// getRegToicpUNICOM and getRegToicpTELECOM return.
		if (!pre.getUDPMainServer().equalsIgnoreCase(""))
			REGIST_SEND_MESSAGE_PHONENUM_CMCC = pre.getRegToicpCMCC();
		if (!pre.getUDPMainServer().equalsIgnoreCase(""))
			REGIST_SEND_MESSAGE_PHONENUM_UNICOM = pre.getRegToicpUNICOM();
		if (!pre.getUDPMainServer().equalsIgnoreCase(""))
			REGIST_SEND_MESSAGE_PHONENUM_NOTCMCC = pre.getRegToicpTELECOM();

		// Fills the module-server cache. The central server is not resolved here; it is filled on
		// the first call to getCentralInterfaceServer.
		getModuleInterfaceServer(context);

	}

	/**
	 * Converts the int module type to its decimal string so both overloads write the same key.
	 */
	public static void setUpdateStats(Activity context, int moduleType) {
		setUpdateStats(context, moduleType + "");
	}

	/**
	 * Adds the key only if it is absent, so repeated calls keep one entry per activity class and
	 * module type. Nothing in this class removes entries, so a key stays until the process ends or
	 * the public list is edited directly.
	 */
	public static void setUpdateStats(Activity context, String moduleType) {
		if (!hasUpdateModleList.contains(context.getClass().getCanonicalName()
				+ "_" + moduleType))
			hasUpdateModleList.add(context.getClass().getCanonicalName() + "_"
					+ moduleType);
	}

	/**
	 * The default 0 equals AllPhone. Carrier codes run from 0 to 3, with InnerPhone at 10.
	 */
	public static int msisdnType = 0; // 用户所属运营商

	/**
	 * Login type codes 1 to 3, the same values as REGISTER_TYPE_FORCE, REGISTER_TYPE_ADVICE and
	 * REGISTER_TYPE_VIRTUAL.
	 */
	public static final int ForceLoginType = 1;

	public static final int AdviceLoginType = 2;

	public static final int WithoutLoginType = 3;

	public static final int AllPhone = 0;
	public static final int MobilePhone = 1;
	public static final int UnicomPhone = 2;
	public static final int telecomPhone = 3;
	public static final int InnerPhone = 10;


	/**
	 * Defaults to 0, which matches none of ForceLoginType, AdviceLoginType or WithoutLoginType
	 * until something assigns it.
	 */
	public static int loginType;
	
	public static final int PACKAGETYPE_WITH_PICTURE = 2;

	public static final int PACKAGETYPE_WITHOUT_PICTURE = 5;

	public static final int platform = 5;

	public final static int DELETE_MSG_HOW_RECORDS = 100;

	public final static int DELETE_MSG_HOW_DATE = 15;

	/** 未确认，可以编辑 */
	public final static int MSG_STATUS_WRITING = 10;

	/** 确认，准备发送 */
	public final static int MSG_STATUS_SENDING = 20;

	/** 到达业务平台 */
	public final static int MSG_STATUS_SEND_DONE = 30;

	/** 对方手机已接收 */
	public final static int MSG_STATUS_SEND_ARRIVED = 35;

	/** 对方已读 */
	public final static int MSG_STATUS_SEND_READED = 45;

	/** 发送失败 */
	public final static int MSG_STATUS_SEND_FAIL = 40;

	/** 正在下载 */
	public final static int MSG_STATUS_DOWNLOADING = 50;

	/** 下载失败 */
	public final static int MSG_STATUS_DOWNLOAD_FAIL = 60;

	/** 下载完成，有错误 */
	public final static int MSG_STATUS_DOWNLOAD_DONE_ERROR = 70;

	/** 下载完成,没有错误。 */
	public final static int MSG_STATUS_DOWNLOAD_DONE = 80;

	/**
	 * Numeric order of the message statuses does not follow their declaration order. SEND_FAIL is
	 * 40, between SEND_ARRIVED (35) and SEND_READED (45), and READED is the highest at 90.
	 */
	public final static int MSG_STATUS_READED = 90;

	/** 消息类型状态 */
	public final static int MSGTYPE_STATUS_OPEN = 0;
	public final static int MSGTYPE_STATUS_BLOCK = 1;
	public final static int MSGTYPE_STATUS_DELETE = 2;

	/** Chat文件类型-图片 */
	public final static int NEW_EDIT_FILE_TYPE_PIC = 1;
	/** Chat文件类型-音频 */
	public final static int NEW_EDIT_FILE_TYPE_VOICE = 2;
	/** Chat文件类型-视频 */
	public final static int NEW_EDIT_FILE_TYPE_VIDEO = 3;
	/** Chat文件类型-附件 */
	public final static int NEW_EDIT_FILE_TYPE_ATTA = 4;

	/** 新建 */
	public final static int MSG_EDIT_TYPE_NEW = 0;
	/** 草稿 */
	public final static int MSG_EDIT_TYPE_DRAFT = 1;
	/** 回复 */
	public final static int MSG_EDIT_TYPE_REPLY = 2;
	/** 查看 */
	public final static int MSG_EDIT_TYPE_VIEW = 3;
	/** 转发 */
	public final static int MSG_EDIT_TYPE_FORWARD = 4;

	/**
	 * Holds only the folder name. TT_LOCAL_CACHE below spells the same name itself, so the two
	 * must be changed together.
	 */
	public static final String TT_CACHE_FOLDE_RNAME = "LocalCache";

	// 缓存文件本机地址
	public static String PRIVATE_CATCHE_DIR = App.CONTEXT.getCacheDir()
			.toString() + File.separator;

	/**
	 * PRIVATE_CATCHE_DIR calls App.CONTEXT.getCacheDir() during class initialization. App.CONTEXT
	 * must therefore be set before any Constants member is first used. If it is null, the
	 * initializer throws and later access to the class fails with NoClassDefFoundError. The record
	 * folders are path strings only; nothing here creates them.
	 */
	public static String CATCHE_RECORD = PRIVATE_CATCHE_DIR + "snscRecord"
			+ File.separator;// 录音
	public static String CATCHE_RECORD_VIDOE = PRIVATE_CATCHE_DIR
			+ "snscRecordVidoe" + File.separator;// 录像
	public static final String TEMPPIC = "temp.jpg";

	/**
	 * Captured once at class load from Environment.getExternalStorageDirectory(). TT_ROOT,
	 * TT_DOWNLOAD_ROOT and YY_ROOT build on it, so it must stay declared above them, and a storage
	 * change while the process runs is not picked up.
	 */
	public static String SDCARD = Environment.getExternalStorageDirectory()
			.toString();
	
	/**
	 * IP push switch values: 1 for on, 0 for off.
	 */
	public final static int IPPUSH_FLAG_OPEN = 1; //IP PUSH开启
	
	public final static int IPPUSH_FLAG_CLOSE = 0; //IP PUSH关闭
	
	/**
	 * Nested holder for EComB URLs. It reads ClientConfig.ModuleServer directly and never touches
	 * Constants, so using it does not run the outer class's initializer or its App.CONTEXT
	 * requirement.
	 */
	public static class getEcb {
		/**
		 * Ends in "?" so query parameters are appended directly. Both this and ecb_moduleType
		 * (default 0) are mutable statics.
		 */
		public static String SHAREROOT =ClientConfig.ModuleServer +  "/EComB/detail.html?";// 分享链接 
		
		public static int ecb_moduleType=0;
		
		
		/**
		 * 根目录
		 */
		public static final String MODULE_ECB_BASE_URL = ClientConfig.ModuleServer
				+ "/EComB/ashx/";
		/**
		 * The tracking page URL also ends in "?" for an appended query.
		 */
		public static final String MODULE_ECB_TRACK = ClientConfig.ModuleServer
				+ "/EComB/WuLiu.html?";

		/**
		 * MODULE_ECB_BASE_URL ends with "/", so handler names are appended without a separator,
		 * giving ModuleServer + "/EComB/ashx/Consultation.ashx" here.
		 */
		public static final String MODULE_ECB_GET_COUNSLINGLIST = MODULE_ECB_BASE_URL
				+ "Consultation.ashx";// 商品详情的咨询列表
		public static final String MODULE_ECB_UPDATE_ADDRESS = MODULE_ECB_BASE_URL
				+ "AddAddress.ashx";// 提交地址
		public static final String MODULE_ECB_GET_HOME_SHOPLIST = MODULE_ECB_BASE_URL
				+ "GetProductList.ashx";// 主页产品列表

		/**
		 * Some constants share one endpoint. HOME_BANNERLIST and SHOW_BANNERLIST both use
		 * GetBannerList.ashx. SHOW_SHOPDETAIL and CATEGORY_SHOPLIST both use GetProductByID.ashx.
		 * ORDER_JIFENPAYALL and GETGOODSANDMONEY both use OrderSubmit.ashx.
		 */
		public static final String MODULE_ECB_GET_HOME_BANNERLIST = MODULE_ECB_BASE_URL
				+ "GetBannerList.ashx";// 首页Banner
		public static final String MODULE_ECB_SHOW_BANNERLIST = MODULE_ECB_BASE_URL
				+ "GetBannerList.ashx";// 获取产品相应Banner
		public static final String MODULE_ECB_SHOW_SHOPDETAIL = MODULE_ECB_BASE_URL
				+ "GetProductByID.ashx";// 产品详情
		public static final String MODULE_ECB_CARD_DELETE = MODULE_ECB_BASE_URL
				+ "ShoppingCarDelete.ashx";// 删除购物车

		public static final String MODULE_ECB_CATEGORY_SHOPLIST = MODULE_ECB_BASE_URL
				+ "GetProductByID.ashx";// 产品品牌及列表
		public static final String MODULE_ECB_SEARCH_SHOPDLIST = MODULE_ECB_BASE_URL
				+ "Search.ashx";// 搜索产品列表
		public static final String MODULE_ECB_SHOW_WAPDETAIL = MODULE_ECB_BASE_URL
				+ "GetProductinfoByID.ashx";// 产品详情--产品介绍
		public static final String MODULE_ECB_CATEGORY_LIST = MODULE_ECB_BASE_URL
				+ "GetSortList.ashx";// 产品品牌
		public static final String MODULE_ECB_CARD_ADD = MODULE_ECB_BASE_URL
				+ "AddProToCar.ashx";// 添加购物车
		public static final String MODULE_ECB_CARD_GETCARDLIST = MODULE_ECB_BASE_URL
				+ "GetShoppingCar.ashx";// 请求购物车列表
		public static final String MODULE_ECB_SELECT_SHOP = MODULE_ECB_BASE_URL
				+ "GetAttribute.ashx";// 添加商品规格(属性)
		public static final String MODULE_ECB_ORDER_GETORDERLIST = MODULE_ECB_BASE_URL
				+ "GetMyOrder.ashx";// 请求我的订单列表
		public static final String MODULE_ECB_ORDER_GETDETAILLIST = MODULE_ECB_BASE_URL
				+ "GetOrderProductList.ashx";// 获取商品详细列表
		public static final String MODULE_ECB_LOGISTICS_PRICE = MODULE_ECB_BASE_URL
				+ "GetFreightTemplate.ashx";// 获取快递价格
		public static final String MODULE_ECB_ORDER_GETDETAILJIFEN = MODULE_ECB_BASE_URL
				+ "JiFenPay.ashx";// 请求积分
		public static final String MODULE_ECB_ORDER_JIFENPAYALL = MODULE_ECB_BASE_URL
				+ "OrderSubmit.ashx";// 请求订单界面数据

		public static final String MODULE_ECB_ORDER_VIP_PAY = MODULE_ECB_BASE_URL
				+ "OrderSubmitAndVIP.ashx";// 请求VIP折扣

		public static final String MODULE_ECB_CARD_SUBMIT = MODULE_ECB_BASE_URL
				+ "ShoppingCarSubmit.ashx";// 购物车提交后的界面

		public static final String MODULE_ECB_ORDER_GETAMOUNT = MODULE_ECB_BASE_URL
				+ "GetOrder.ashx";// 获取金额

		public static final String MODULE_ECB_GETGOODSANDMONEY = MODULE_ECB_BASE_URL
				+ "OrderSubmit.ashx";// 更新后获取物流和金额

		public static final String MODULE_ECB_PAY_ON_DELIVERY = MODULE_ECB_BASE_URL
				+ "OrderPayOnDelivery.ashx";// 货到付款

		public static final String MODULE_ECB_ALIPY = MODULE_ECB_BASE_URL
				+ "AlipayTrade.ashx";// 支付宝支付接口

		/**
		 * Built directly from ClientConfig.ModuleServer instead of MODULE_ECB_BASE_URL. The
		 * cancel-order URL below likewise writes out its full path.
		 */
		public static final String MODUEL_ECB_YLZF = ClientConfig.ModuleServer + "/EcomB/Order.html";// 银联支付

		public static final String MODUEL_ECB_QUIT_ORDER = ClientConfig.ModuleServer + "/EComB/ashx/CancelMyOrders.ashx";// 取消订单


	}

	// 新闻b行业新闻
	public static class getNewsB {

		/**
		 * Reading Constants.domainUrl here runs the outer class's initializer first, so this class
		 * carries the App.CONTEXT requirement. Paths come out as ModuleServer +
		 * "/newsb/GetCatagory" and so on.
		 */
		public static final String module_newsb_INTERFACE_SERVER = Constants.domainUrl
				+ "newsb/";

		public static final String GET_NEWSB_CATAGORY_PATH = module_newsb_INTERFACE_SERVER
				+ "GetCatagory";

		public static final String GET_NEWSB_CAROUSEL_PATH = module_newsb_INTERFACE_SERVER
				+ "GetCarousel";

		public static final String GET_NEWSB_LIST_PATH = module_newsb_INTERFACE_SERVER
				+ "GetNewsListByPage";

		public static final String GET_NEWSB_CONTENT_PATH = module_newsb_INTERFACE_SERVER
				+ "GetNewsContent";

	}
	
	public static class getPicA {

		/**
		 * Same pattern for the picture module: ModuleServer + "/pica/" followed by the endpoint
		 * name. It depends on Constants being initialized in the same way.
		 */
		public static final String module_pica_INTERFACE_SERVER = Constants.domainUrl
				+ "pica/";

		public static final String GET_PICA_CATAGORY_PATH = module_pica_INTERFACE_SERVER
				+ "GetCategory";
		public static final String GET_PICA_LIST_PATH = module_pica_INTERFACE_SERVER
				+ "GetList";
		public static final String GET_PICA_DETAIL_PATH = module_pica_INTERFACE_SERVER
				+ "GetDetailList";
		public static final String GET_PICA_ADDCOUNT_PATH = module_pica_INTERFACE_SERVER
				+ "AddCount";
	}

	static final String SHELLB_INTERFACE_FOLDER = "shellb/";// 创建蒙版与蒙版数据地址
	
	static final String SHELLD_INTERFACE_FOLDER = "shelld/";// 启动页与蒙版地址
	

	public  static final String SHELLB_GET_GETSHELLD =Constants.domainUrl+"shellb/getshellad";
	public  static final String SHELLD_GET_GETSHELLD =Constants.domainUrl+"shelld/getshellad";

	
	/**
	 * Full URL ending in "?", so query parameters are appended directly. The short-link service
	 * below uses a fixed host that is not derived from ModuleServer.
	 */
	public static final String GET_AUTHORITY = ClientConfig.ModuleServer + "/frameworka/getecinfo?";// 权限值
	public static final String GET_SHORT_LINK = "http://t.platform.example/shorturl/create?";// 服务器短链

	public static final int TEST_CODE_SEND_DISTANCE = 180;// 发送短信验证码间隔
	
	public static final String PROTOCOL_ADDRESS="http://bo.platform.example/Mod/BackOffice/web/SNSA/Agreement.html";//协议地址
	
	//文件目录list
	public static final String TT_ROOT = SDCARD + File.separator + "F3"
			+ File.separator + "ec690528v25" + File.separator;
	
	/**
	 * TT_ROOT, declared just above, sits on external storage under "F3/ec690528v25/". Each
	 * subfolder here is a path string ending in the separator, so a file name can be appended
	 * directly, e.g. TT_STORE + "a.dat". Nothing here creates the directories.
	 */
	public static final String TT_STORE = TT_ROOT + "store" + File.separator;
	
	public static final String TT_CRASH = TT_ROOT + "crash" + File.separator;
	
	public static final String TT_TEMP = TT_ROOT + "temp" + File.separator;
	
	public static final String TT_VOICE = TT_ROOT + "audio" + File.separator;
	
	public static final String TT_APK = TT_ROOT + "apk" + File.separator;
	
	/**
	 * Has the same value as YY_ROOT further down, so downloads, VIDEOC_MP3_FILE and the
	 * knowledge-base folders share one parent on external storage.
	 */
	public static final String TT_DOWNLOAD_ROOT = SDCARD + File.separator
			+ "F3Download" + File.separator;
	
	public static final String TT_COMPANY_APP_FOLDER = TT_ROOT + "com_app"
			+ File.separator;
	
	public static final String TT_HELP_FOLDER = TT_ROOT + "help"
	+ File.separator;
	//视频下载位置
	public final static String VIDEOC_MP3_FILE =TT_DOWNLOAD_ROOT
	+ "mp3File" + File.separator;

	public static final String TT_IMG_CACHE_FOLDE = TT_ROOT + "Cache"
	+ File.separator;// 图片缓存目录
	
	/**
	 * Nested under TT_STORE rather than directly under TT_ROOT, i.e. TT_ROOT +
	 * "store/LocalCache/".
	 */
	public static final String TT_LOCAL_CACHE = TT_STORE + "LocalCache"
	+ File.separator;// 文件存储
	
	public static final String NEW_VIDEO = TT_ROOT + "new_video"
	+ File.separator;// 视频文件
	
	public static final String NEW_VOICE = TT_ROOT + "new_voice"
	+ File.separator;// 音频文件
	
	public static final String NEW_PIC = TT_ROOT + "new_pic"
	+ File.separator;// 图片原始文件
	
	public static final String TT_MUSIC = TT_ROOT + "music"
			+ File.separator;// 音频文件

	/**
	 * List display modes: 0 for list, 1 for icons.
	 */
	public static final int LIST_VIEW_TYPE_LIST = 0;// list形式
	
	public static final int LIST_VIEW_TYPE_ICON = 1;// icon形式

	/**
	 * Company filter codes. COMPANYTYPE_ALL (0) covers both the company and personal types.
	 */
	public static final int COMPANYTYPE_ALL = 0;

	public static final int COMPANYTYPE_COMPANY = 1;

	public static final int COMPANYTYPE_PERSONAL = 2;

	/**
	 * Company app fetch states jump from 0 (not fetched) to 10 (fetched).
	 */
	public static final int COMPANY_APP_STATUS_NO_GET = 0;

	public static final int COMPANY_APP_STATUS_GOT = 10;

	/**
	 * Absolute URLs built from domainUrl, unlike the relative FrameworkA and PushA paths near the
	 * top.
	 */
	public static final String MODULE_NEWS_INTERFACE_SERVER = Constants.domainUrl
			+ "newsa/";
	
	public static final String GET_NEWS_CATAGORY_PATH = MODULE_NEWS_INTERFACE_SERVER
			+ "GetCatagory";
	
	public static final String GET_NEWS_LIST_PATH = MODULE_NEWS_INTERFACE_SERVER
			+ "GetNewsList";
	
	public static final String GET_NEWS_GetNewsContent_PATH = MODULE_NEWS_INTERFACE_SERVER
			+ "GetNewsContent";
	
	public static final String GET_NEWS_GetFile_PATH = MODULE_NEWS_INTERFACE_SERVER
			+ "GetFile";

	// 知识库缓存地址
	public final static String YY_ROOT = SDCARD + File.separator + "F3Download"
			+ File.separator;
	
	/**
	 * Subfolders of YY_ROOT, each ending in the separator so a file name can follow directly.
	 */
	public final static String YY_FILE = YY_ROOT + "file" 
			+ File.separator;
	
	public final static String YY_PICTURE=YY_ROOT + "picture"
			+File.separator;

	/** 启动页打开模块 */
	public final static String BROADCAST_OPEN_CLIENT = "com.evdazo.tt.ec690528.android.braodcast_action_open_client";
	
	/** 启动推送消息 模块 */
	public final static String BROADCAST_OPEN_PUSHB = "com.evdazo.tt.ec690528.android.braodcast_action_open_pushb";
	
	/** 接收到新消息 */
	public final static String BROADCAST_RECEIVED_NEW_MESSAGE = "com.evdazo.tt.ec690528.android.braodcast_action_received_new_message";
	
	/** 接收到新消息 pushb*/
	public final static String BROADCAST_PUSHB_RECEIVED_NEW_MESSAGE = "com.evdazo.tt.ec690528.android.braodcast_pushb_action_received_new_message";

	/** 刷新Inbox */
	public final static String BROADCAST_REFRESH_INBOX_LIST = "com.evdazo.tt.ec690528.REFRESH_INBOX_LIST";
	
	/** 刷新Inbox */
	public final static String BROADCAST_REFRESH_INBOX_LIST_BYUSER = "com.evdazo.tt.ec690528.refresh_inbox_list_byuser";
	
	/** 同步服务器信息成功 */
	public final static String BROADCAST_ASYNC_SERVERINFO_SUCCESS = "com.evdazo.tt.ec690528.broadcast_async_serverinfo_success";
	
	/** 同步用户成功 */
	public final static String BROADCAST_ASYNC_USER_SUCCESS = "com.evdazo.tt.ec690528.ASYNC_USER_SUCCESS";
	
	/** 刷新Setting */
	public final static String BROADCAST_REFRESH_SETTING_LIST = "com.evdazo.tt.ec690528.REFRESH_SETTING_LIST";

	/** 刷新Outbox */
	public final static String BROADCAST_REFRESH_OUTBOX_LIST = "com.evdazo.tt.ec690528.REFRESH_OUTBOX_LIST";

	/** 刷新Inbox接收进度 */
	public final static String BROADCAST_REFRESH_INBOX_PROGRESS = "com.evdazo.tt.ec690528.REFRESH_INBOX_PROGRESS";
	
	/** 刷新PushB接收进度 */
	public final static String BROADCAST_PUSHB_REFRESH_INBOX_PROGRESS = "com.evdazo.tt.ec690528.pushb.refresh_inbox_progress";

	/** 刷新应用快速访问列表 */
	public final static String BROADCAST_REFRESH_COMPANYAPP_LIST = "com.evdazo.tt.ec690528.REFRESH_COMPANYAPP_LIST";

	/** 设置改变了 */
	public final static String BROADCAST_SETTING_CHANGED = "com.evdazo.tt.ec690528.BROADCAST_SETTING_CHANGED";

	/** 创建了一个界面 */
	public final static String BROADCAST_CREATED_ACTIVITY = "com.evdazo.tt.ec690528.BROADCAST_CREATED_ACTIVITY";

	/** 加入单聊成功 */
	public final static String BROADCAST_CHAT_ADD_SUCCESS = "BROADCAST_CHAT_ADD_SUCCESS";

	/** 切换Tab */
	public final static String BROADCAST_TAB_CHANGE = "com.ddo.pet.BROADCAST_TAB_CHANGE";

	/** 从服务器得到了消息类型信息 */
	public final static String BROADCAST_GET_MSGTYPE_SUCCESS = "com.evdazo.tt.ec690528" +
			"broadcast_get_msgtype_success";
	/** 从服务器得到了消息类型信息-PUSHB */
	public final static String BROADCAST_PUSHB_GET_MSGTYPE_SUCCESS = "com.evdazo.tt.ec690528.pushb.broadcast_get_msgtype_success";
	/** 桌面角标-PUSHB */
	public final static String BROADCAST_PUSHB_REFRESH_ICON= "com.evdazo.tt.ec690528.pushb.broadcast_refresh_icon";
	/** 桌面角标 */
	public final static String BROADCAST_REFRESH_NOFIGY= "com.evdazo.tt.ec690528.broadcast_refresh_nofigy";
	
	/** 刷新Inbox-PUSHB */
	public final static String BROADCAST_PUSHB_REFRESH_INBOX_LIST_BYUSER= "com.evdazo.tt.ec690528.pushb.refresh_inbox_list_byuser";
	
	/** 桌面角标-PUSHB */
	public final static String BROADCAST_PUSHB_REFRESH_NOFIGY= "com.evdazo.tt.ec690528.pushb.broadcast_refresh_nofigy";
	
	/** 桌面角标，服务器没有回复，使用 */
	public final static String BROADCAST_PUSHB_REFRESH_NO_RECEIVER= "com.evdazo.tt.ec690528.pushb.broadcast_refresh_no_receiver";


	// 上行刷新桌面
	public final static String BROADCAST_APPWIDGET_UPWARD = "com.evdazo.tt.ec690528.android.service.UpwardService";

	// 下行刷新桌面
	public final static String BROADCAST_APPWIDGET_DOWNWARD = "com.evdazo.tt.ec690528.android.service.DownwardService";

	/**
	 * Most broadcast actions above share the "com.evdazo.tt.ec690528" prefix.
	 * BROADCAST_CHAT_ADD_SUCCESS and BROADCAST_TAB_CHANGE do not, so receivers must match each
	 * literal exactly.
	 */
	public final static String BROADCAST_PUSHB_REFRESH_INBOX_LIST = "com.evdazo.tt.ec690528.pushb.refresh_inbox_list";

	/*********************************** 微博相关 *******************************/
	public static String WEIBOA_INTERFACE_GET_WEIBOLIST = domainUrl
			+ "WeiboA/Home/GetWeiboList";// 微博列表
	
	/*********************************** END *******************************/

	/** 接收到新消息，意图得到的动作 */
	public final static String TT_BROADCAST_ACTION_RECEIVENMS = "com.evdazo.tt.ec690528.android.braodcast_action_receive_msg";

	/** 接收到新消息 pushb */
	public final static String BROADCAST_PUSHB_ACTION_RECEIVENMS = "com.evdazo.tt.ec690528.android.braodcast_pushb_action_receive_msg";

	/** 消息发送完成 */
	public final static String TT_BROADCAST_ACTION_SEND_MSG_DONE = "com.evdazo.tt.ec690528.android.braodcast_action_send_msg_done";

	/** 消息发送失败 */
	public final static String TT_BROADCAST_ACTION_SEND_MSG_FAIL = "com.evdazo.tt.ec690528.android.braodcast_action_send_msg_fail";

	/*********************************** PUSHB相关配置 ************************************************/
	public static final String SNSB_SERVER_PORT = "80";
	
	/**
	 * Both ports are kept as the string "80".
	 */
	public static final String SNSC_SERVER_PORT = "80";

	/**
	 * PushB paths mirror the PushA set under "/PushB/" and are relative, needing a server address
	 * in front.
	 */
	public static String PUSHB_INTERFACE_ASYNC_MSGTYPE = PUSHB_INTERFACE_FOLDER + "SyncMsgType";
	
	public static String PUSHB_INTERFACE_ASYNC_COMAPP = PUSHB_INTERFACE_FOLDER + "SyncCompanyApp";
	
	public static String PUSHB_INTERFACE_GET_MSGTYPE = PUSHB_INTERFACE_FOLDER + "GetMsgTypeInfo";
	
	public static String PUSHB_INTERFACE_SET_MSGTYPE = PUSHB_INTERFACE_FOLDER + "MsgTypeSet";
	
	public static String PUSHB_INTERFACE_UPLOADUSERLOG = PUSHB_INTERFACE_FOLDER + "SubmitUserLog";
	
	public static String PUSHB_INTERFACE_GETFILE = PUSHB_INTERFACE_FOLDER + "File?fileid=";
	
	public static String PUSHB_INTERFACE_ReceiveNMS_XMLINFO = PUSHB_INTERFACE_FOLDER + "ReceiveNMS";
	
	public static String PUSHB_INTERFACE_RECEIVENMS = PUSHB_INTERFACE_FOLDER + "ReceiveNMSContent";
	
	/**
	 * The "/sys/notice/message/..." paths carry no folder prefix and no host.
	 */
	public static String PUSHB_GET_NEWEST_MESSAGE = "/sys/notice/message/newest";
	
	public static String PUSHB_GET_NEWEST_UNREAD = "/sys/notice/message/unread";
	
	public static String PUSHB_GET_NEWEST_IS_RECEIVE = "/sys/notice/message/setReceive";
	public static String PUSHB_GET_NEWEST_SET_READED = "/sys/notice/message/setread";
	
	public static String PUSHB_GET_MESSAGE_LIST = "/sys/notice/message/list";
	
	public static String PUSHB_GET_NEWSET_UNRECEIVE = "/sys/notice/message/unReceive";
	
	/**
	 * Two more relative PushB paths built on the same "/PushB/" prefix.
	 */
	public static String PUSHB_INTERFACE_SyncPushNotification = PUSHB_INTERFACE_FOLDER + "SyncPushNotification";
	
	public static String PUSHB_INTERFACE_GetECParams = PUSHB_INTERFACE_FOLDER + "GetECParams";
	/*********************************** END *******************************/
	
	/*********************************** SNSB相关配置 ************************************************/

	public static final String SNSB_SERVER_DOMAIN = Constants.domainUrl
			+ "SNSa/api/";// SNSB接口跟地址

	/**
	 * Built on domainUrl + "SNSa/api/", with the ECID query value fixed in the string.
	 */
	public static final String SNSB_INTERFACE_UPLOAD = SNSB_SERVER_DOMAIN
			+ "/UploadFile?ECID=690528";// 分享上传文件

	public static final String SNSB_INTERFACE_UPLOADFILE = SNSB_SERVER_DOMAIN
			+ "/UploadVideo?ECID=690528";// 视频上传
	/*********************************** SNSC相关配置 ************************************************/

	public static final String SNSC_SERVER_DOMAIN = Constants.domainUrl
			+ "SNSC/api/";// SNSC接口跟地址

	/**
	 * SNSC upload URLs follow the same layout as the SNSB ones, under "SNSC/api/".
	 */
	public static final String SNSC_INTERFACE_UPLOAD = SNSC_SERVER_DOMAIN
			+ "/UploadFile?ECID=690528";// 分享上传文件

	public static final String SNSC_INTERFACE_UPLOADFILE = SNSC_SERVER_DOMAIN
			+ "/UploadVideo?ECID=690528";// 视频上传
	// 提取@人员名单
	public static String GET_SNSC_ALL_AT_LIST = "/snsc/api/GetUserRelations";
	
	
	/*********************************** VIDEOB相关配置 ************************************************/

	public static String VIDEOB_FIRST_PATH = domainUrl + "VideoB/";

	/**
	 * VideoB list and play-count endpoints under domainUrl + "VideoB/".
	 */
	public static String INTERFACE_VIDEOB_GET_LIVE_LIST = VIDEOB_FIRST_PATH
			+ "GetVideoList";// 获取列表
	
	public static String INTERFACE_VIDEOB_ADD_PLAYNUM = VIDEOB_FIRST_PATH
			+ "SetVideoAction";// 增加播放量
	
	/**
	 * A full FrameworkA URL that already includes the host, unlike the relative FrameworkA
	 * constants near the top.
	 */
	public static final String UPDATEECCLIENTVISITINFO = ClientConfig.ModuleServer
			+ "/FrameworkA/UpdateECClientVisitInfo";// 更新手机号与IMEI
	/*********************************** ECA相关配置 ************************************************/

	public static final String ECA_INTERFACE_PATH = domainUrl + "ecomA/";// 购物
	
	/**
	 * Shopping endpoints under domainUrl + "ecomA/".
	 */
	public static final String GET_ECA_CATAGORY_PATH = ECA_INTERFACE_PATH
			+ "GetCategory";
	
	public static final String GET_ECA_Carousel_PATH = ECA_INTERFACE_PATH
			+ "GetCarousel";
	
	public static final String GET_ECA_LIST_PATH = ECA_INTERFACE_PATH
			+ "GetProductList";
	
	public static final String GET_ECA_DETAIL_PATH = ECA_INTERFACE_PATH
			+ "GetProductDetail";
	
	public static final String GET_ECA_FILE_PATH = ECA_INTERFACE_PATH
			+ "GetFile";
	
	/**
	 * Ends in "ModuleType=", so the value is appended directly: 3 gives
	 * ".../ManageFavorites?ModuleType=3". The complaint and order-number URLs below follow the
	 * same pattern.
	 */
	public static final String GET_ECA_COLLECT_PATH = ECA_INTERFACE_PATH
			+ "ManageFavorites?ModuleType=";

	public static final String GET_ECA_COLLECT_PRODUCT_PATH = ECA_INTERFACE_PATH
			+ "GetFavorites";
	
	public static final String GET_ECA_ORDER_LIST_PATH = ECA_INTERFACE_PATH
			+ "GetOrderList";
	
	public static final String REPORT_FALSE_PRODUCT_PATH = ECA_INTERFACE_PATH
			+ "AddComplaints?ModuleType=";

	public static final String GET_ECA_ORDER_NO_PATH = ECA_INTERFACE_PATH
			+ "AddOrder?ModuleType=";
	
	/**
	 * The order id is appended after "orderid=".
	 */
	public static final String SUBMIT_ORDER_PATH = ECA_INTERFACE_PATH
			+ "alipay/Trade?orderid=";

	public static final String GET_ORDER_DETAIL_PATH = ECA_INTERFACE_PATH
			+ "GetOrderDetail";
	/*********************************** END *******************************/

	
	/*********************************** 项目独有的接口 *************************************/
	
	// ARTICLEC
	public static final String ARTICLEC_GET_MESSAGE_LIST = Constants.domainUrl
			+ "ArticleC/GetMessageList";

	// ARTICLED
	public static final String ARTICLED_GET_CONTENT = Constants.domainUrl
			+ "ArticleD/GetSingleMessage";
	// shellc
	public static final String SHELLC_GET_CONTENT = Constants.domainUrl
			+ "ShellC/GetShellAD";
	// lbsa
	public static final String LBSA_INTERFACE_GETMAP = Constants.domainUrl
			+ "lbsawap/list.htm?ecid=";
	// SHAKEA
	public static final String SHAKEA_GET_CONTENT = Constants.domainUrl
			+ "ShakeA/GetMessageContent";
	//SHAKEA 首页消息列表
	public static final String SHAKEA_GET_MESSAGE = Constants.domainUrl
			+ "ShakeA/GetShakeMessage";
	// TDCODEA
	public static final String TDCODEA_GET_MESSAGE = Constants.domainUrl
			+ "TDCodeA/GetSingleMessage?msgid=";

}

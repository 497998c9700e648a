/*
 * Holds the SQLite table and column names as string constants. Each nested class names one table
 * through TABLE_NAME and lists that table's columns, and every one implements BaseColumns, so each
 * also inherits _ID and _COUNT. Code that builds SQL or ContentValues from these constants depends
 * on the exact string values, so changing a value changes the table or column it refers to. Most
 * tables also define DEFAULT_SORT_ORDER, built from the outer ID, which orders rows by _id
 * descending.
 */
package com.evdazo.f3.android.util;

import android.provider.BaseColumns;

/**
 * 表结构
 *
 */
public class DataBaseStruct {
	/**
	 * Same string as BaseColumns._ID. Every DEFAULT_SORT_ORDER below concatenates it, so changing
	 * it changes the ordering column of all those tables at once.
	 */
	public static final String ID = "_id";

    /**
     * Starts with a slash. Appending it to a base directory that has no trailing slash gives
     * base/F3/sys.
     */
    public static final String TT_DATA_PATH = "/F3/sys";
	
	/**
	 * 消息记录
	 * */
	public static final class TTMessage implements BaseColumns {
		/**
		 * Message table keyed by the msgId column. It defines no DEFAULT_SORT_ORDER, so each query
		 * has to state its own ordering.
		 */
		public static final String TABLE_NAME = "t_msg_new"; // 表名
		
		public static final String MEG_ID = "msgId";//消息ID
		public static final String TITLE = "title";//消息标题
		public static final String GROUP_ID = "groupId";//group ID
		public static final String MSG_DESCRIPTION = "msgDescription";//简介
		public static final String SEND_TIME = "sendTime";//发送时间
		public static final String IS_READ = "isRead";//是否已读
		public static final String WAP_URL = "wapUrl";//wapUrl消息内容
        public static final String COVER = "cover";//大图封面 
        public static final String MESSAGE = "message";//消息内容
        /**
         * The stored column name is data, even though its note calls it a WAP flag, so code should
         * always refer to it through DATA.
         */
        public static final String DATA = "data";//WapFlag
	}
	
	/**
	 * Second message table, t_msg, with sender, recipient, folder and attachment columns. Its
	 * DEFAULT_SORT_ORDER expands to "_id DESC", so queries that use it return the highest _id
	 * first.
	 */
	public static final class T_TTMessage implements BaseColumns{
		public static final String TABLE_NAME = "t_msg"; // 表名
		public static final String DEFAULT_SORT_ORDER = ID + " DESC";

		public static final String TT_PUSHID = "push_id";
		public static final String TT_MSGID = "msg_id";//消息ID
		public static final String SUBJECT = "subject";//消息标题
		/**
		 * The yyyyMMddHHmmss layout puts the largest unit first and pads every field. Comparing
		 * two such strings character by character therefore orders them in time, and
		 * DateTimeUtil.stringToDate can parse them back with the same pattern.
		 */
		public static final String TIME = "time";//日期格式yyyyMMddHHmmss
		/**
		 * The value mixes upper and lower case. SQLite column names are case-insensitive, so
		 * "from_user_id" written by hand still matches.
		 */
		public static final String FROM_USER_ID = "from_User_id";//来自
		public static final String TO_USER_ID = "to_user_id";//发给
		public static final String CONTACT_NAME = "contact_name";
		public static final String CONTENT = "content";//内容
		public static final String URL = "url";//url
		public static final String SIZE = "size";//size内容
		public static final String TYPE_ID = "type_id";//类型
		public static final String IS_PRIVATE = "is_private";
		public static final String NOTIFY_FROM = "notify_from";
		public static final String FORWARD_ID = "forward_id";
		public static final String IS_REPORT = "is_report";
		public static final String TRY_NUMBER = "try_number";
		public static final String STATUS = "status";
		public static final String IS_RECEIVED = "is_received";
		/**
		 * The stored name is is_lock, not is_locked.
		 */
		public static final String IS_LOCKED = "is_lock";
		public static final String MSG_EDIT_TYPE = "msg_edit_type";//消息编辑类型
		public static final String ATTACHMENTS = "attachments";//附件
		public static final String ATTACHMENTID = "attachmentid";//附件ID
		public static final String REMARK = "remark";//备注
		public static final String FOLDER_NAME = "folder_Name";//文件夹名称
	}
	
	/**
	 * 消息类型
	 * */
	public static final class T_Message_Type implements BaseColumns {
		/**
		 * Catalog of message types. Its type_id column has the same name as T_TTMessage.TYPE_ID.
		 */
		public static final String TABLE_NAME = "t_msg_type"; // 表名
		public static final String DEFAULT_SORT_ORDER = ID + " DESC";
		
		public static final String TYPE_ID = "type_id";//类型ID
		public static final String TYPE_NAME = "type_name";//类型名称
		public static final String EC_ID = "ec_id";//EC编号
		public static final String VERSION = "version";//版本号
		public static final String ICON_KEY = "icon_key";//图标key
		/**
		 * The column is torder rather than order, because ORDER is a reserved SQL word and would
		 * need quoting in every statement.
		 */
		public static final String ORDER = "torder";//排序
		public static final String STATUS = "status";//消息类型是否隐藏
	}
	
	/**
	 * 公司提供的应用
	 * 
	 * */
	public static final class T_Company_App implements BaseColumns{
		/**
		 * Company app table. It reuses the ec_id, version, icon_key, torder and status column
		 * names of T_Message_Type.
		 */
		public static final String TABLE_NAME = "t_com_app"; // 表名
		public static final String DEFAULT_SORT_ORDER = ID + " DESC";
		
		public static final String EC_ID = "ec_id";//EC编号
		public static final String APP_ID = "app_id";//应用标识
		public static final String APP_NAME = "app_name";//应用名称
		public static final String MODULEID = "moduleid";//模块ID
		public static final String MODULE_TYPE = "module_type";//模块类型
		public static final String NATIVE_TYPE = "native_type";//本地类型
		public static final String INTERFACE_URL = "interface_url";//接口地址
		public static final String VERSION = "version";//版本号
		public static final String LOCAL = "local";//是否是本地的
		public static final String ICON_KEY = "icon_key";//图标key
		public static final String ORDER = "torder";//排序
		public static final String STATUS = "status";//状态
		public static final String INTRODUCE = "introduce";//介绍
		public static final String URL = "url";//地址
	}
	
	/**
	 * 统计基础表
	 * */
	public static final class T_Log implements BaseColumns{
		/**
		 * Statistics log table, one row per viewing event of a pushed message.
		 */
		public static final String TABLE_NAME = "t_log"; // 表名
		public static final String DEFAULT_SORT_ORDER = ID + " DESC";
		
		public static final String PUSH_ID = "push_id";//PUSH ID
		public static final String MSG_ID = "msg_id";//消息ID
		/**
		 * Spelled misdn here, unlike the msisdn columns of T_CIRCLES and MODULE_SNS_CONTACTS. A
		 * lookup written against one spelling will not find the other.
		 */
		public static final String MISDN = "misdn";//手机号码
		public static final String VIEW_DATE = "view_date";//查看时间
		public static final String LOG_TYPE = "log_type";//类型
		public static final String LINK = "link";//地址
	}
	
	/**
	 * 微博
	 * */
	public static final class T_Weibo_Msg implements BaseColumns{
		/**
		 * Weibo message table. Like TTMessage, it has no DEFAULT_SORT_ORDER.
		 */
		public static final String TABLE_NAME = "t_weibo_msg"; // 表名
		
		public static final String ECID = "ecid";
		public static final String USERID = "user_id";//用户ID
		public static final String USERNAME = "user_name";//用户 名称
		public static final String USER_ICON = "user_icon";//用户图标
		public static final String WB_ID = "wb_id";//微博ID
		public static final String WB_TYPE = "wb_type";//微博类型 0:原创；1：转发；
		public static final String WB_TIME = "wb_time";//微博时间
		public static final String ORIGINAL_CONTENT = "original_content";//消息内容
		public static final String FORWARD_CONTENT = "forward_content";//转发信息内容
		public static final String FORWARDOTHER_CONTENT = "forwardother_content";//转发的转发信息内容
		public static final String TAG = "tag";//微博标签 多个标签之间用英文空格分隔
		public static final String IMGPATH_S = "imgpath_s";//原创预览图
		public static final String IMGPATH_M = "imgpath_m";//中图标签
		public static final String IMGPATH_H = "imgpath_h";//大图标签
		public static final String FORWARD_COUNT = "forward_count";//转发数
		public static final String COMMENT_COUNT = "comment_count";//评论数
		public static final String REMARK = "remark";//更新备注 可以同时表示是否更新状态
		public static final String STATUS = "status";
		public static final String ISFORWARD = "isforward";
	}
	
	/**
	 * 组织圈
	 * */
	public static final class T_CIRCLES implements BaseColumns{
		/**
		 * Three table names share one column list. The same constants address t_circles,
		 * t_circles_new and t_circles_new_new, and the TABLE_NAME constant passed in decides which
		 * table a statement touches.
		 */
		public static final String TABLE_NAME = "t_circles"; // 表名
		public static final String TABLE_NAME_NEW = "t_circles_new"; // 表名
		public static final String TABLE_NAME_NEW_NEW = "t_circles_new_new"; // 表名
		public static final String DEFAULT_SORT_ORDER = ID + " DESC";
		
		public static final String CID = "cid";//圈子ID
		public static final String CNAME = "cname";//圈子名称	
		/**
		 * Capitalised value. It still matches msisdn because SQLite compares column names without
		 * regard to case.
		 */
		public static final String MSISDN = "Msisdn";//圈子负责人
		public static final String DESCRIPTION = "description";//圈子描述
		public static final String IMG_URL = "img_url";//圈子图标
		public static final String MAX_MSG_ID = "max_msg_id";//最新消息ID
		public static final String NO_READ_COUNT = "no_read_count";//未读消息数量
		public static final String DEFAULT_CIRCLE = "default_circle";//是否是默认圈子
		public static final String USER_COUNT = "user_count";//圈子人数
		public static final String IS_ADMIN = "IsAdmin";//是否是管理员
		public static final String AUDITSTATUS = "auditStatus";//圈子申请状态
		public static final String AUDITREMARK = "auditremark";
	}
	
	/**
	 * 组织圈 聊天记录
	 * */
	public static final class T_CHAT implements BaseColumns{
		/**
		 * Chat records of a circle. The cid column has the same name as T_CIRCLES.CID.
		 */
		public static final String TABLE_NAME = "t_chat"; // 表名
		public static final String DEFAULT_SORT_ORDER = ID + " DESC";
		
		
		public static final String CID = "cid";//圈子ID
		public static final String PARENT_ID = "parent_id";//父类ID
		public static final String OWNER_ID = "owner_id";//发送者
		public static final String OWNER_NAME = "owner_name";//发送者名称
		public static final String OWNER_AVATAR = "owner_avatar";//发送者头像
		public static final String CMT_COUNT = "cmt_count";//评论数
		public static final String CONTENT = "content";//消息内容
		public static final String IMG_URL = "img_url";//消息图片
		public static final String POST_TIME = "post_time";//消息时间
	}
	
	/**
	 * 通讯录
	 * */
	public static final class MODULE_SNS_CONTACTS implements BaseColumns{
		/**
		 * Contact table, t_contacts, ordered by _id descending through DEFAULT_SORT_ORDER.
		 */
		public static final String TABLE_NAME = "t_contacts"; // 表名
		public static final String DEFAULT_SORT_ORDER = ID + " DESC";
		
		public static final String UID = "uid";//用户ID
		public static final String MSISDN = "msisdn";//手机号码
		public static final String USER_AVATAR = "user_avatar";//用户头像
		public static final String USER_NAME = "user_name";//用户名称
		public static final String ADDRESS = "address";//地址
		public static final String POSITION = "position";//职位
		public static final String EMAIL = "email";//邮箱
		public static final String CITY = "city";//城市
		public static final String COMPANY = "company";//公司
		public static final String GENDER = "gender";//性别
		public static final String QQ = "qq";//qq
		public static final String ISCLIENTUSER = "isclientuser";//是否是客户端用户
		public static final String USER_TYPE = "user_type";//用户类型
	}
	
	/**
	 * 文章
	 * */
	public static final class NEWS_CONTENT_TABLE implements BaseColumns {
		/**
		 * Article body table. It shares news_msg_id, news_title, news_source and news_add_time
		 * with INFOA_LIST_TABLE and has no default ordering.
		 */
		public static final String TABLE_NAME = "news_content_table"; // 表名
		
		public static final String NEWS_MSG_ID = "news_msg_id";
		public static final String NEWS_TITLE = "news_title";
		public static final String NEWS_SOURCE = "news_source";
		public static final String NEWS_CONTENT = "news_content";
		public static final String NEWS_ADD_TIME = "news_add_time";
	}
	
	/**
	 * 新闻分类
	 * */
	public static final class NEWS_CATAGORY_TABLE implements BaseColumns {
		/**
		 * News category table. Its news_catagory_id column name also appears in INFOA_LIST_TABLE.
		 */
		public static final String TABLE_NAME = "news_catagory_table"; // 表名
		public static final String DEFAULT_SORT_ORDER = ID + " DESC";
		
		public static final String NEWS_CATAGORY_ID = "news_catagory_id";
		public static final String NEWS_CATAGORY_NAME = "news_catagory_name";
		public static final String NEWS_DEFAULT_FLAG = "news_default_flag";
		public static final String NEWS_INDEX_FLAG = "news_index_flag";
		public static final String NEWS_ORDER_NUM = "news_order_num";
	}
	
	
	/***
	 * 缓存数据表
	 */
	public static final class T_Cache implements BaseColumns{
		/**
		 * Cache table: a row holds data stored under a key, together with its update_time.
		 */
		public static final String TABLE_NAME = "t_cache"; // 表名
		public static final String DEFAULT_SORT_ORDER = ID + " DESC";
		
		public static final String UPDATE_TIME = "update_time";
		public static final String KEY = "key";
		public static final String DATA = "data";
		/**
		 * The stored column name is fuffix. SQL written by hand must use that value, not the word
		 * in the constant's name.
		 */
		public static final String SUFFIX = "fuffix";
		
	}
	
	
	/**
	 * 资料分类
	 * */
	public static final class INFOA_LIST_TABLE implements BaseColumns {
		/**
		 * List table for info items, filed by news_catagory_id and ordered by news_order_num.
		 */
		public static final String TABLE_NAME = "infoa_list_table"; // 表名
		public static final String DEFAULT_SORT_ORDER = ID + " DESC";
		
		public static final String NEWS_MSG_ID = "news_msg_id";
		public static final String NEWS_TITLE = "news_title";
		public static final String NEWS_SOURCE = "news_source";
		
		public static final String NEWS_MSG_TYPE = "news_msg_type";
		/**
		 * The stored name is news_type, not news_icon_type.
		 */
		public static final String NEWS_ICON_TYPE = "news_type";
		public static final String NEWS_ICON_FILE_ID = "news_icon_file_id";
		
		public static final String NEWS_SUMMARY = "news_summary";
		public static final String NEWS_ADD_TIME = "news_add_time";
		public static final String NEWS_IS_READ = "news_is_read";
		public static final String NEWS_CATAGORY_ID = "news_catagory_id";
		public static final String NEWS_ORDER_NUM = "news_order_num";
	}
	
	/**
	 * 视频
	 * */
	public static final class VIDEO_LIST_TABLE implements BaseColumns {
		/**
		 * Video table with on-demand and live URLs plus start and end times. It defines no default
		 * ordering.
		 */
		public static final String TABLE_NAME = "video_list_table"; // 表名
		
		public static final String VIDEO_VID = "video_vid";
		public static final String VIDEO_TITLE = "video_title";
		public static final String VIDEO_MSISDN = "video_msisdn";
		public static final String VIDEO_SIZE = "video_size";
		
		/**
		 * The stored name is video_sub_nail.
		 */
		public static final String VIDEO_THUMB_NAIL = "video_sub_nail";
		public static final String VIDEO_DESCRIPTION = "video_description";
		public static final String VIDEO_XPVID = "video_xpvid";
		public static final String VIDEO_ADD_TIME = "video_add_time";
		public static final String VIDEO_DURATION = "video_duration";
		
		public static final String VIDEO_VOD_URL = "video_vod_url";
		public static final String VIDEO_LIVE_URL = "video_live_url";
		public static final String VIDEO_START_TIME = "video_start_time";
		public static final String VIDEO_END_TIME = "video_end_time";
	}
	
	/**
	 * 客服分类
	 * */
	public static final class ECA_CATAGORY_TABLE implements BaseColumns {
		/**
		 * Customer-service category table, ordered by _id descending through DEFAULT_SORT_ORDER.
		 */
		public static final String TABLE_NAME = "eca_catagory_table"; // 表名
		public static final String DEFAULT_SORT_ORDER = ID + " DESC";
		
		public static final String ECA_CATAGORY_ID = "eca_catagory_id";
		public static final String ECA_CATAGORY_NAME = "eca_catagory_name";
		public static final String ECA_DEFAULT_FLAG = "eca_default_flag";
		public static final String ECA_PARENT_ID = "eca_parent_id";
		public static final String ECA_HAS_IMG = "eca_has_img";
		public static final String ECA_ORDER_NUM = "eca_order_num";
		public static final String ECA_DESCRIPTION = "eca_description";
		public static final String ECA_ICON_URL = "eca_icon_url";
	}
}

package com.evdazo.f3.android.corea.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.evdazo.f3.android.corea.ui.IActivtyManager;
import com.evdazo.f3.android.corea.ui.ImageViewUI;
import com.evdazo.f3.android.corea.ui.PhotoViewActivity;
import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.corea.ui.WebViewUI;
import com.evdazo.f3.android.util.BroadcastSender;
import com.evdazo.f3.android.util.LogManager;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.base.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * 客户端核心类: 设备信息、页面跳转及当前的Activity管理者
 */
public class Engine {

	private static Engine instance;

	private Context context;

	/** 当前的主框架(Tab页)，用于一级页面的切换与返回 */
	private IActivtyManager activityManager;

	/** 是否全屏显示 */
	private boolean fullScreen = false;

	private Engine(Context context) {
		this.context = context;
	}

	/**
	 * 初始化
	 */
	public static void init(Context context) {
		if (instance == null) {
			instance = new Engine(context.getApplicationContext());
		}
	}

	public static Engine getInstance() {
		if (instance == null) {
			init(App.CONTEXT);
		}
		return instance;
	}

	public boolean isFullScreen() {
		return fullScreen;
	}

	public void setActivityManager(IActivtyManager activityManager) {
		this.activityManager = activityManager;
	}

	public IActivtyManager getActivityManager() {
		return activityManager;
	}

	public BroadcastSender getBroadcastSender(Context context) {
		return new BroadcastSender(context);
	}

	/**
	 * 当前用户信息
	 */
	public static OClientUser getMe(Context context) {
		String imsi = "";
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			imsi = tm.getSubscriberId();
		} catch (Exception e) {
			LogManager.e(Engine.class, e.toString());
		}
		if (imsi == null) {
			imsi = "";
		}
		PreferencesManager manager = new PreferencesManager(context);
		return new OClientUser(imsi, getIMEI(context), manager.getUserNewPhone());
	}

	/**
	 * 设备标识，取不到IMEI时使用ANDROID_ID
	 */
	public static String getIMEI(Context context) {
		String imei = null;
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			imei = tm.getDeviceId();
		} catch (Exception e) {
			LogManager.e(Engine.class, e.toString());
		}
		if (StringUtil.isNullOrEmpty(imei)) {
			imei = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		return imei == null ? "" : imei;
	}

	/**
	 * 手机型号
	 */
	public static String getUa() {
		return Build.MODEL;
	}

	public static int getVersionCode(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return info.versionCode;
		} catch (Exception e) {
			LogManager.logEx(e);
		}
		return 0;
	}

	public static String getVersionName(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return info.versionName;
		} catch (Exception e) {
			LogManager.logEx(e);
		}
		return "";
	}

	/**
	 * 给url动态添加屏幕尺寸及手机系统参数
	 */
	public static String getUrlWithClientPar(String url, int screenWidth, int screenHeight) {
		if (StringUtil.isNullOrEmpty(url)) {
			return url;
		}
		StringBuilder sb = new StringBuilder(url);
		sb.append(url.contains("?") ? "&" : "?");
		sb.append("screenwidth=").append(screenWidth);
		sb.append("&screenheight=").append(screenHeight);
		sb.append("&platform=a");
		sb.append("&osversion=").append(Uri.encode(Build.VERSION.RELEASE));
		sb.append("&ua=").append(Uri.encode(getUa()));
		return sb.toString();
	}

	/**
	 * 打开二级页面
	 */
	public static void startSecondActivity(Activity context, Intent intent) {
		if (!intent.hasExtra(UI.ACTIVITYLEVEL)) {
			intent.putExtra(UI.ACTIVITYLEVEL, 2);
		}
		context.startActivity(intent);
	}

	/**
	 * 在当前主框架中切换一级页面
	 */
	public static void startTopActivity(Class<?> clazz, Intent intent) {
		IActivtyManager manager = getInstance().getActivityManager();
		if (manager != null) {
			manager.startTopActivity(clazz, intent);
		}
	}

	/**
	 * 在内置浏览器中打开网页
	 */
	public static void viewUrl(Context context, String url, String title) {
		context.startActivity(getViewUrlIntent(context, url, title));
	}

	/**
	 * 在内置浏览器中打开网页
	 * 
	 * @param fromTabbar 是否作为Tab页打开(不显示关闭按钮)
	 */
	public static void viewUrl(Context context, String url, String title, boolean fromTabbar) {
		Intent intent = getViewUrlIntent(context, url, title);
		intent.putExtra("fromTabbar", fromTabbar);
		context.startActivity(intent);
	}

	private static Intent getViewUrlIntent(Context context, String url, String title) {
		Intent intent = new Intent(context, WebViewUI.class);
		intent.putExtra("url", url);
		intent.putExtra("title", title);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		return intent;
	}

	/**
	 * 用系统浏览器打开网页
	 */
	public static void viewUrlByBroswer(String url, Context context) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/**
	 * 查看单张图片
	 * 
	 * @param url 图片地址
	 * @param localPath 图片下载后的本地保存路径
	 */
	public static void viewImage(Context context, String url, String localPath) {
		Intent intent = new Intent(context, ImageViewUI.class);
		intent.putExtra("imgUrl", url);
		intent.putExtra("imgPath", localPath);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/**
	 * 查看多张图片
	 * 
	 * @param position 当前显示的图片
	 */
	public static void viewImage(Context context, ArrayList<String> urls, int position) {
		PhotoViewActivity.show(context, urls, position);
	}

	/**
	 * 查看多张图片
	 * 
	 * @param isShowDelete 是否可以删除
	 */
	public static void viewImage(Context context, ArrayList<String> urls, int position, boolean isShowDelete) {
		PhotoViewActivity.show(context, urls, position, isShowDelete);
	}

	/**
	 * 回到客户端首页(shell_config.xml 的 ShellID 对应的模块，默认14)
	 */
	public static void showAppHome(Context context) {
		int moduleId = StringUtil.convertToInt(ShellController.getShellIDByShellConfig(context), 14);
		Hashtable<Integer, TTModule> modules = ModuleController.getModule(context);
		if (modules != null && modules.containsKey(moduleId)) {
			Intent intent = new Intent();
			intent.setClassName(context, modules.get(moduleId).getModuleEnter());
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(intent);
		}
	}

	public static boolean hasSDCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static boolean IsCanUseSdCard() {
		return hasSDCard();
	}

	/**
	 * SD卡可用空间(字节)
	 */
	public static long getAvailaleSize() {
		File path = Environment.getExternalStorageDirectory();
		StatFs stat = new StatFs(path.getPath());
		return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
	}

	/**
	 * SIM卡是否可用
	 */
	public static boolean isCanUseSim(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			return tm.getSimState() == TelephonyManager.SIM_STATE_READY;
		} catch (Exception e) {
			LogManager.logEx(e);
		}
		return false;
	}

	/**
	 * 是否有可用网络
	 */
	public static boolean hasInternet(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * 按名称取drawable资源ID，没有则返回0
	 */
	public static int getDrawableResourceIdByName(String name) {
		Context ctx = getInstance().context;
		return ctx.getResources().getIdentifier(name, "drawable", ctx.getPackageName());
	}
}

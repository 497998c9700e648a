/*
 * Application subclass that runs once when the process starts. It publishes itself and its context
 * through static fields, installs the crash handler, configures the image loader and caches the
 * screen size. It registers the push client only in the main process. Its static helpers decide
 * module visibility: one overload always allows access, and the other denies a module only if it
 * is in the role's disabled list.
 */
package com.evdazo.f3.android.corea.manager;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Process;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.evdazo.f3.android.corea.entity.RoleDisableResultEntity.UserDisabledAuth;
import com.evdazo.f3.android.corea.personalcentre.mc.bean.ModuleRightBean;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.Util;

import java.util.List;

/**
 * App入口管理类
 */
public class App extends Application
{
    
    private static App instance;
    
    private int Notify_State = 0;

    public int getNotify_State() {
        return Notify_State;
    }

    public void setNotify_State(int notify_State) {
        Notify_State = notify_State;
    }

    public static App getInstance()
    {
        
        return instance;
    }
    
    private PreferencesManager preferencesManager;

    /**
     * Filled once in onCreate; these read 0 until then.
     */
    public static int SCREEN_WIDTH;
    public static int SCREEN_HEIGHT;

    public static String latitude = "0.0";
    public static String longitude = "0.0";

    public static Context CONTEXT;

    @Override
    public void onCreate()
    {
        super.onCreate();

        // Assigned first, so getInstance and CONTEXT are already set for every later startup step.
        instance = this;
        CONTEXT = getApplicationContext();
        //初始化全局异常处理类
        CrashHandler crashHandler = CrashHandler.getInstance();
        crashHandler.init(getApplicationContext()); 
        
        initImageLoader();
        
        preferencesManager = new PreferencesManager(this);
        SCREEN_WIDTH = Util.getScreenWidth(getApplicationContext());
        SCREEN_HEIGHT = Util.getScreenHeight(getApplicationContext());
        
        /**
         * 小米推送
         */
        if (shouldInit()) {
            MiPushClient.registerPush(this, XM_APP_ID, XM_APP_KEY);
        }

    }
    
    //小米推送******************************************************************************************
    // 用已注册的开发者App id和App key替代
    private String XM_APP_ID = "YOUR_XM_APP_ID";    //替换成你在小米上申请的APP_ID
    private String XM_APP_KEY = "YOUR_XM_APP_KEY";         //替换成你在小米上申请的APP_KEY
    //判断是否为主进程  小米
    private boolean shouldInit() {
        // Looks for a running process whose pid is this process and whose name equals the package
        // name, the default main-process name; no match returns false.
        ActivityManager am = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = getPackageName();
        int myPid = Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * 初始化ImageLoader
     */
    private void initImageLoader() {
        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(getApplicationContext());
        // NORM_PRIORITY is 5, so loader threads run at 4. The disk cache allows 100 * 1024 * 1024
        // = 104857600 bytes of files named by MD5 hash, and LIFO serves the newest request first.
        config.threadPriority(Thread.NORM_PRIORITY - 1);
        config.denyCacheImageMultipleSizesInMemory();
        config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
        config.diskCacheSize(100 * 1024 * 1024); // 100 MB
        config.tasksProcessingOrder(QueueProcessingType.LIFO);
        
        ImageLoader.getInstance().init(config.build());
    }
    
    private List<ModuleRightBean> mModuleRightBeanList;

    /**
     * 
     * 模块是否显示，当前总是显示
     * @param modeId 模块id
     * @param modeL 第几级模块
     * @return 是否显示模块
     */
    public static boolean hasAccessToModule(List<ModuleRightBean> list,
            int modeId, int modeL)
    {
        return true;
    }
    
    
    /**
     * Returns null when ClientConfig.roleDisabledModles is null; otherwise it returns the entry
     * for ClientConfig.roleId, which may itself be null.
     */
    public static List<UserDisabledAuth> getUserDisabledAuths(){
    	List<UserDisabledAuth> userDisabledAuthList = null;   
        if (ClientConfig.roleDisabledModles != null) {
           userDisabledAuthList = ClientConfig.roleDisabledModles.get(ClientConfig.roleId);
		}
		return userDisabledAuthList;
    	
    }
    
    
    /**
     * 
     * 模块是否显示
     * @param list 用户禁用权限列表
     * @param moduleID 模块ID
     * @param moduleType 模块类型
     * @return 是否显示
     */
    public static boolean hasAccessToModule(List<UserDisabledAuth> list, String moduleID, String moduleType)
    {
    	// A null or empty list allows every module. Otherwise the first entry that matches both id
    	// and type returns false. For example, an entry ("12","1") hides ("12","1") but not
    	// ("12","2"). moduleID and moduleType must not be null once the list has entries.
    	if (null != list && list.size() > 0)
    	{
    		for (UserDisabledAuth bean : list)
    		{
    			if (moduleID.equals(bean.getModuleId()) && moduleType.equals(bean.getModuleType()))
    			{
    				return false;
    			}
    		}
    	}
    	return true;
    }

    /**
     * Null until setModuleRightList runs; the list is kept as given.
     */
    public List<ModuleRightBean> getModuleRightList()
    {
        return mModuleRightBeanList;
    }

    public void setModuleRightList(List<ModuleRightBean> list)
    {
        this.mModuleRightBeanList = list;
    }

    public PreferencesManager getPreferencesManager()
    {
        return preferencesManager;
    }
}

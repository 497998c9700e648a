/*
 * Stores string payloads in a key-value table of a local xUtils database named DBCache, keyed by
 * the long ids in CacheDataIdConstant. One shared instance is created lazily from the application
 * context. saveCacheData inserts or replaces a row and getCacheData reads it back, and both
 * swallow DbException. close shuts the database and clears the instance, so the next getInstance
 * opens a new one.
 */
package com.evdazo.f3.android.util;

import android.content.Context;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.exception.DbException;

/** 
 * 数据库缓存数据管理类
 */
public class DBCacheManager {
	private DbUtils mDBUtils;
	private static DBCacheManager mInstance;

	public static DBCacheManager getInstance(Context mContext) {
		if (mInstance == null)
			mInstance = new DBCacheManager(mContext);
		return mInstance;
	}

	private DBCacheManager(Context mContext) {
		// Using the application context keeps the shared instance from holding on to the activity
		// or service that was passed in.
		DbUtils.DaoConfig daoConfig = new DbUtils.DaoConfig(mContext.getApplicationContext());
		daoConfig.setDbName("DBCache");
		daoConfig.setDbVersion(1);
		mDBUtils = DbUtils.create(daoConfig);

	}

	/**
	 * 缓存数据id常量
	 */
	public static class CacheDataIdConstant {
		/**
		 * 和教通首页数据缓存ID
		 */
		public static final long ECC_HOME_DATA_ID = 101;
		/**
		 * 和教通首页Banner数据缓存ID
		 */
		public static final long ECC_HOME_BANNER_DATA_ID = 102;
		/**
		 * init的rate_suffix值保存的id
		 */
		public static final long ECC_RESERVE_INIT_DATA = 103;
		/**
		 * 和教通首页数据缓存ID
		 */
		public static final long ECC_HOME_DATA_ID_NEW = 104;
		/**
		 * 和教通->移动彩讯首页,启动页banner
		 */
		public static final long MC_HOME_INIT_DATA = 105;
		/**
		 * 应用权限管理 行业应用权限管理
		 */
		public static final long SHELL_MODULE_RIGHT = 106;
	}

	public static class CacheDataBean {
		/**
		 * The id is supplied by the caller, not generated, so each constant addresses exactly one
		 * row.
		 */
		@NoAutoIncrement
		public long id;
		public String data;
	}

	public boolean saveCacheData(long cacheID, String cacheData) {
		boolean isSuccess = true;
		CacheDataBean mCacheDataBean = new CacheDataBean();
		mCacheDataBean.id = cacheID;
		mCacheDataBean.data = cacheData;
		try {
			// saveOrUpdate replaces an existing row with the same id, so saving twice under one id
			// keeps only the latest data.
			mDBUtils.saveOrUpdate(mCacheDataBean);
		} catch (DbException e) {
			isSuccess = false;
			e.printStackTrace();
		}
		return isSuccess;
	}

	/**
	 * Returns null both when no row exists and when the read fails.
	 */
	public String getCacheData(long cacheID) {
		String cacheData = null;
		try {
			CacheDataBean mCacheDataBean = mDBUtils.findById(CacheDataBean.class, cacheID);
			if (mCacheDataBean != null)
				cacheData = mCacheDataBean.data;
		} catch (DbException e) {
			e.printStackTrace();
		}
		return cacheData;
	}

	public void close() {
		mDBUtils.close();
		mInstance = null;
	}
}

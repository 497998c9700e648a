package com.evdazo.f3.android.module.ecc.bean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 首页缓存：轮播图、商家列表及各自的缓存时间
 */
public class HomeShopDataCacheBean {

    public HomeBannerDataBean homeBannerDataBean;

    public HomeShopBean shopHomeBean;

    public String carouselCacheTime;

    public String shopListCacheTime;

    public HomeShopDataCacheBean() {
    }

    /**
     * 生成缓存时间（当前时间）
     */
    public static String genarateCacheTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }
}

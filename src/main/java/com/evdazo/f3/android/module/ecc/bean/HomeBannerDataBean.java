/*
 * One page of home banners. Unlike the int-typed responses, messageCode and the paging fields are
 * Strings here.
 */
package com.evdazo.f3.android.module.ecc.bean;

import java.util.List;

public class HomeBannerDataBean {

    public boolean result;

    public String messageCode;

    public String message;

    public Data data;

    public static class Data {
        public String totalPage;

        public String pageSize;

        public String curPage;

        public List<HomeBannerBean> dataList;
    }
}

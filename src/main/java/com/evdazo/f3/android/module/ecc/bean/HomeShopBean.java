package com.evdazo.f3.android.module.ecc.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页商家列表（一页）
 */
public class HomeShopBean {

    private int curPage;

    private int totalPage;

    private List<HomeShopDataBean> dataList = new ArrayList<HomeShopDataBean>();

    public int getCurPage() {
        return curPage;
    }

    public void setCurPage(int curPage) {
        this.curPage = curPage;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    public List<HomeShopDataBean> getDataList() {
        return dataList;
    }

    public void setDataList(List<HomeShopDataBean> dataList) {
        this.dataList = dataList;
    }
}

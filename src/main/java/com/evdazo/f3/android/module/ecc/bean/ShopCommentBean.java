package com.evdazo.f3.android.module.ecc.bean;

/**
 * Paging counts for shop comments, with the items carried as a single String.
 */
public class ShopCommentBean {

    public int pageSize;

    public int curPage;

    public int totalPage;

    public int pageCount;

    public int totalCount;

    public String items;

}

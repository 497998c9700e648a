/*
 * Response holding one page of dishes grouped under keys. Each dataList entry maps a string to a
 * list of dishes, and dataMap carries a category name to display.
 */
package com.evdazo.f3.android.module.ecc.bean;

import java.util.HashMap;
import java.util.List;

public class CateAndDishBean {

    public boolean result;

    public String message;

    public int messageCode;

    public DataItem data;

    public static class DataMap {

        public String showCateName;
    }

    public static class DataItem {

        public int curPage;
        public int pageSize;
        public List<HashMap<String, List<DishBean>>> dataList;
        public DataMap dataMap;
    }
}

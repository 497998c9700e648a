package com.evdazo.f3.android.module.ecc.bean;

import java.util.HashMap;
import java.util.List;

/**
 * Setup data for a reservation form: option lists of int-to-text maps, string lists, a person
 * count, time bounds, and an existing reservation in yyrInfo.
 */
public class InitOrderInfoBean {
    public List<HashMap<Integer, String>> yyrlxList;
    public List<HashMap<Integer, String>> czlxList;
    public int yyrsCount;
    public String[] bzcList;
    /**
     * Starts at 20 and keeps that value unless something assigns it.
     */
    public int afterNowMinutes = 20;
    public String presetTimeMax;
    public float presetTimeMin;
    public String[] yysjList;
    public YyrInfo yyrInfo;

    public static class YyrInfo {
        public String orderId;
        public String contactName;
        public String contactTel;
        public String orderRemark;
        public String bespeakTime;
        public int tableType;
        public String tableTypeName;
        public int contactType;
        public String contactTypeName;
        /**
         * Starts at 1, so an instance whose count is never assigned holds one person, not zero.
         */
        public int bespeakPersonCount = 1;
    }

}

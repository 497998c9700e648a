package com.evdazo.f3.android.module.ecc.bean;

import java.util.List;

/**
 * 商家详情
 */
public class ShopInfoBean {

    private boolean result;

    private String messageCode;

    private String message;

    private DataItem data;

    public boolean isSuccess() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    public String getMessageCode() {
        return messageCode;
    }

    public void setMessageCode(String messageCode) {
        this.messageCode = messageCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public DataItem getData() {
        return data;
    }

    public void setData(DataItem data) {
        this.data = data;
    }

    public static class DataItem {
        public String shopTel;

        public String shopAddress;

        public String shopDesc;

        public String businessTime;

        public float starRate;

        public String lat;

        public String lng;

        public List<ShopBannerBean> banners;
    }
}

package com.evdazo.f3.android.module.ecc.bean;

/**
 * 首页数据是否过期
 */
public class HomeIsExpireBean {

    private String messageCode;

    /**
     * 轮播图是否过期
     */
    private boolean carousel;

    public String getMessageCode() {
        return messageCode;
    }

    public void setMessageCode(String messageCode) {
        this.messageCode = messageCode;
    }

    public boolean isCarousel() {
        return carousel;
    }

    public void setCarousel(boolean carousel) {
        this.carousel = carousel;
    }
}

package com.evdazo.f3.android.module.ecc.bean;

/**
 * Shop carousel banner that maps carouselurl and linkurl to the banner accessors. Unlike the home
 * banner, it uses its own id as the identifier.
 */
public class ShopBannerBean extends BaseBannerBean {

    public String id;
    public String carouselurl;
    public String linkurl;

    @Override
    public String getPhotoUrl() {
        return carouselurl;
    }

    @Override
    public String getLinkUrl() {
        return linkurl;
    }

    @Override
    public String getId() {
        return id;
    }
}

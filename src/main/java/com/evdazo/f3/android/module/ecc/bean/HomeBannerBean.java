package com.evdazo.f3.android.module.ecc.bean;

/**
 * Home carousel banner that maps carouselurl and linkurl to the banner accessors. It uses title as
 * the identifier.
 */
public class HomeBannerBean extends BaseBannerBean {

    public String carouselurl;

    public String title;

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
        return title;
    }
}

/*
 * Banner contract giving an image URL, a link URL and an identifier, implemented by home and shop
 * banners.
 */
package com.evdazo.f3.android.module.ecc.bean;

public abstract class BaseBannerBean {

    public abstract String getPhotoUrl();

    public abstract String getLinkUrl();

    public abstract String getId();
}

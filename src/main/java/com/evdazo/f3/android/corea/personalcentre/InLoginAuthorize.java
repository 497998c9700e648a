/*
 * Server response describing one enterprise's third-party login setup. It holds the enterprise id
 * and name, app keys and secrets for QQ, WeChat and Weibo (plus a Weibo redirect), three flags
 * saying which of those logins is enabled, and developer-account strings for four platforms.
 * Readers should use the getters: the string getters return "" for null, and the flags are read
 * through haveQQLogin, haveWECHATLogin and haveSINALogin.
 */
package com.evdazo.f3.android.corea.personalcentre;

import com.evdazo.f3.android.corea.entity.Response4Net;

/**
 * Extends Response4Net parameterised on itself.
 */
public class InLoginAuthorize extends Response4Net<InLoginAuthorize> {
    /**
     * These key fields are public, so direct access yields null where the matching getter would
     * return "".
     */
    public String ecid;
    public String ecname;

    public String qqappkey;
    public String qqsecret;


    public String wechatappkey;
    public String wechatsecret;

    public String weiboappkey;
    public String weibosecret;
    public String weiboredirect;

    /**
     * The flags default to false, so a response that omits them reports every third-party login as
     * unavailable.
     */
    private boolean qq_accredit;
    private boolean wx_accredit;
    private boolean wb_accredit;

    /**
     * 新浪微博开发者账号
     */
    private String sinaWeiBoDeveloperAccount;
    /**
     * QQ开发者账号
     */
    private String qqDeveloperAccount;
    /**
     * 微信开发者账号
     */
    private String weixinDeveloperAccount;
    /**
     * 百度开发者账号
     */
    private String baiduDeveloperAccount;

    /**
     * Unlike the key getters below, the developer-account getters return the stored value as is,
     * including null.
     */
    public String getSinaWeiBoDeveloperAccount() {
        return sinaWeiBoDeveloperAccount;
    }

    public void setSinaWeiBoDeveloperAccount(String sinaWeiBoDeveloperAccount) {
        this.sinaWeiBoDeveloperAccount = sinaWeiBoDeveloperAccount;
    }

    public String getQqDeveloperAccount() {
        return qqDeveloperAccount;
    }

    public void setQqDeveloperAccount(String qqDeveloperAccount) {
        this.qqDeveloperAccount = qqDeveloperAccount;
    }

    public String getWeixinDeveloperAccount() {
        return weixinDeveloperAccount;
    }

    public void setWeixinDeveloperAccount(String weixinDeveloperAccount) {
        this.weixinDeveloperAccount = weixinDeveloperAccount;
    }

    public String getBaiduDeveloperAccount() {
        return baiduDeveloperAccount;
    }

    public void setBaiduDeveloperAccount(String baiduDeveloperAccount) {
        this.baiduDeveloperAccount = baiduDeveloperAccount;
    }

    /**
     * Every key getter follows the same pattern: ecid null gives "", and ecid "abc" gives "abc".
     * Callers can therefore test with isEmpty without a null check.
     */
    public String getEcid() {
        return ecid == null ? "" : ecid;
    }

    public void setEcid(String ecid) {
        this.ecid = ecid;
    }

    public String getQqappkey() {
        return qqappkey == null ? "" : qqappkey;
    }

    public void setQqappkey(String qqappkey) {
        this.qqappkey = qqappkey;
    }

    public String getQqsecret() {
        return qqsecret == null ? "" : qqsecret;
    }

    public void setQqsecret(String qqsecret) {
        this.qqsecret = qqsecret;
    }

    public String getWechatappkey() {
        return wechatappkey == null ? "" : wechatappkey;
    }

    public void setWechatappkey(String wechatappkey) {
        this.wechatappkey = wechatappkey;
    }

    public String getWechatsecret() {
        return wechatsecret == null ? "" : wechatsecret;
    }

    public void setWechatsecret(String wechatsecret) {
        this.wechatsecret = wechatsecret;
    }

    public String getWeiboappkey() {
        return weiboappkey == null ? "" : weiboappkey;
    }

    public void setWeiboappkey(String weiboappkey) {
        this.weiboappkey = weiboappkey;
    }

    public String getWeibosecret() {
        return weibosecret == null ? "" : weibosecret;
    }

    public void setWeibosecret(String weibosecret) {
        this.weibosecret = weibosecret;
    }

    public String getWeiboredirect() {
        return weiboredirect == null ? "" : weiboredirect;
    }

    public void setWeiboredirect(String weiboredirect) {
        this.weiboredirect = weiboredirect;
    }

    public String getEcname() {
        return ecname == null ? "" : ecname;
    }

    public void setEcname(String ecname) {
        this.ecname = ecname;
    }

    /**
     * The enable flags use setters named after their fields (setQq_accredit and so on), while
     * reads go through these have-methods.
     */
    public boolean haveQQLogin() {
        return qq_accredit;
    }

    public void setQq_accredit(boolean qq_accredit) {
        this.qq_accredit = qq_accredit;
    }

    public boolean haveWECHATLogin() {
        return wx_accredit;
    }

    public void setWx_accredit(boolean wx_accredit) {
        this.wx_accredit = wx_accredit;
    }

    public boolean haveSINALogin() {
        return wb_accredit;
    }

    public void setWb_accredit(boolean wb_accredit) {
        this.wb_accredit = wb_accredit;
    }

    @Override
    public String toString() {
        // Prints the raw fields rather than the getters, so an unset key appears as ecid='null'
        // here even though getEcid() would return "".
        return "InLoginAuthorize{" +
                "ecid='" + ecid + '\'' +
                ", ecname='" + ecname + '\'' +
                ", qqappkey='" + qqappkey + '\'' +
                ", qqsecret='" + qqsecret + '\'' +
                ", wechatappkey='" + wechatappkey + '\'' +
                ", wechatsecret='" + wechatsecret + '\'' +
                ", weiboappkey='" + weiboappkey + '\'' +
                ", weibosecret='" + weibosecret + '\'' +
                ", weiboredirect='" + weiboredirect + '\'' +
                ", qq_accredit=" + qq_accredit +
                ", wx_accredit=" + wx_accredit +
                ", wb_accredit=" + wb_accredit +
                ", sinaWeiBoDeveloperAccount='" + sinaWeiBoDeveloperAccount + '\'' +
                ", qqDeveloperAccount='" + qqDeveloperAccount + '\'' +
                ", weixinDeveloperAccount='" + weixinDeveloperAccount + '\'' +
                ", baiduDeveloperAccount='" + baiduDeveloperAccount + '\'' +
                '}';
    }
}

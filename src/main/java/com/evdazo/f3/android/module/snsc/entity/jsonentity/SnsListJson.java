/*
 * Packs a circle id, a current message id, an enterprise id, a get flag, a sort type, a user id
 * and a page size into a JSON string. All values come from the constructor and can be changed
 * through setters before convert2json is called.
 */
package com.evdazo.f3.android.module.snsc.entity.jsonentity;

import com.google.gson.Gson;

public class SnsListJson {

    private String cid;
    private String currmessageid;
    private String ecid;
    private String getflag;
    private String sorttype;
    private int uid;
    private String pagesize;

    public SnsListJson(String cid, String currmessageid, String ecid,
                       String getflag, String sorttype, int uid,String pagesize) {
        super();
        this.cid = cid;
        this.currmessageid = currmessageid;
        this.ecid = ecid;
        this.getflag = getflag;
        this.sorttype = sorttype;
        this.uid = uid;
        this.pagesize = pagesize;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getCurrmessageid() {
        return currmessageid;
    }

    public void setCurrmessageid(String currmessageid) {
        this.currmessageid = currmessageid;
    }

    public String getEcid() {
        return ecid;
    }

    public void setEcid(String ecid) {
        this.ecid = ecid;
    }

    public String getGetflag() {
        return getflag;
    }

    public void setGetflag(String getflag) {
        this.getflag = getflag;
    }

    public String getSorttype() {
        return sorttype;
    }

    public void setSorttype(String sorttype) {
        this.sorttype = sorttype;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getPagesize() {
        return pagesize;
    }

    public void setPagesize(String pagesize) {
        this.pagesize = pagesize;
    }

    /**
     * Builds a new Gson on each call and serializes this object's fields under their Java names,
     * so renaming a field changes its JSON key. By Gson's default, null string fields are left
     * out, while uid, being an int, is always written.
     */
    public String convert2json(){
        Gson gson = new Gson();

        return gson.toJson(this);
    }
}

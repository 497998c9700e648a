/*
 * Holds an enterprise id, a current message id, target and own user ids and a page size in public
 * fields set by its only constructor, with no other logic.
 */
package com.evdazo.f3.android.module.snsc.entity.jsonentity;

public class UserCenterInfo {
    public UserCenterInfo(String ecid, String currentMid, int targetUid, int uid, int pagesize) {
        this.ecid = ecid;
        this.currentMid = currentMid;
        this.targetUid = targetUid;
        this.uid = uid;
        this.pagesize = pagesize;
    }



    public String ecid;
    public String currentMid;
    public int targetUid;
    public int uid;
    public int pagesize;

}

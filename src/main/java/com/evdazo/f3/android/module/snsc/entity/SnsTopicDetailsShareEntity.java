/*
 * Holds share records for one message: message and circle ids, the list of share entries, a share
 * total, a has-more flag and a minmcid value. It is typed through the generic response wrapper on
 * itself and has no logic beyond plain accessors.
 */
package com.evdazo.f3.android.module.snsc.entity;

import com.evdazo.f3.android.corea.entity.Response;

import java.util.List;

public class  SnsTopicDetailsShareEntity extends Response<SnsTopicDetailsShareEntity> {

    /**
     * mid and cid are strings here, whereas the details entity keeps them as int, so values passed
     * between the two need converting.
     */
    private String mid;
    private String cid;
    private List<SnsTopicShareInfoEntity> msgshareInfo;
    private int sharecount;
    private boolean hasmore;
    private String minmcid;

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public List<SnsTopicShareInfoEntity> getMsgshareInfo() {
        return msgshareInfo;
    }

    public void setMsgshareInfo(List<SnsTopicShareInfoEntity> msgshareInfo) {
        this.msgshareInfo = msgshareInfo;
    }

    public int getSharecount() {
        return sharecount;
    }

    public void setSharecount(int sharecount) {
        this.sharecount = sharecount;
    }

    public boolean isHasmore() {
        return hasmore;
    }

    public void setHasmore(boolean hasmore) {
        this.hasmore = hasmore;
    }

    public String getMinmcid() {
        return minmcid;
    }

    public void setMinmcid(String minmcid) {
        this.minmcid = minmcid;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }
}

/*
 * Holds a parsed update response: a result flag, a notice string and a DataEntity that pairs a
 * list of MInfoEntity records with a list of UInfoEntity records. Both record types carry a uid,
 * so a caller can match each MInfoEntity to the UInfoEntity with the same uid. The classes do no
 * matching, parsing or validation themselves and only store what the setters give them.
 */
package com.evdazo.f3.android.module.snsc.entity;

import java.util.List;

public class MessageInfoUpdateEntity {

    private boolean result;
    private String notice;
    /**
     * Null until setData is called, and getData returns it as is, so callers must check for null
     * before reading the lists.
     */
    private DataEntity data;

    public void setResult(boolean result) {
        this.result = result;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public void setData(DataEntity data) {
        this.data = data;
    }

    public boolean isResult() {
        return result;
    }

    public String getNotice() {
        return notice;
    }

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {
        /**
         * Both lists are stored by reference and may be null or empty; nothing here ties their
         * sizes or their order together.
         */
        private List<MInfoEntity> mInfo;
        private List<UInfoEntity> uInfo;

        public void setMInfo(List<MInfoEntity> mInfo) {
            this.mInfo = mInfo;
        }

        public void setUInfo(List<UInfoEntity> uInfo) {
            this.uInfo = uInfo;
        }

        public List<MInfoEntity> getMInfo() {
            return mInfo;
        }

        public List<UInfoEntity> getUInfo() {
            return uInfo;
        }

    }

    /**
     * The counts and flags are plain ints that stay 0 when never set; state and isTop get no range
     * check.
     */
    public static class MInfoEntity {

        private String cid;
        private String uid;
        private String mid;
        private int comsCount;
        private int thumbupCount;
        private int state;
        private int shareCount;
        private int isTop;
        /**
         * Unlike the other fields, isDeal has no getter or setter and is read and written directly
         * as a public field.
         */
        public int isDeal;

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

        public void setCid(String cid) {
            this.cid = cid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public void setMid(String mid) {
            this.mid = mid;
        }

        public void setComsCount(int comsCount) {
            this.comsCount = comsCount;
        }

        public void setThumbupCount(int thumbupCount) {
            this.thumbupCount = thumbupCount;
        }

        public void setShareCount(int shareCount) {
            this.shareCount = shareCount;
        }

        public String getCid() {
            return cid;
        }

        public String getUid() {
            return uid;
        }

        public String getMid() {
            return mid;
        }

        public int getComsCount() {
            return comsCount;
        }

        public int getThumbupCount() {
            return thumbupCount;
        }

        public int getShareCount() {
            return shareCount;
        }

        public int getIsTop() {
            return isTop;
        }

        public void setIsTop(int isTop) {
            this.isTop = isTop;
        }

    }

    /**
     * Keyed by uid, the same field name that MInfoEntity carries.
     */
    public static class UInfoEntity {

        private String uid;
        private String userName;
        private String userPhoto;

        public void setUid(String uid) {
            this.uid = uid;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public void setUserPhoto(String userPhoto) {
            this.userPhoto = userPhoto;
        }

        public String getUid() {
            return uid;
        }

        public String getUserName() {
            return userName;
        }

        public String getUserPhoto() {
            return userPhoto;
        }
    }
}

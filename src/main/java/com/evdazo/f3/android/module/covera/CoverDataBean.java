/*
 * Holds the cover response as parsed by Gson: a result flag, a notice string and the list of page
 * entries. A plain new Gson() maps JSON keys to field names exactly, capitalised names included,
 * so renaming a field leaves it at its default without any error.
 */
package com.evdazo.f3.android.module.covera;

import java.util.List;

public class CoverDataBean {

    /**
     * Stays false when the key is missing, and setData treats that as a failed response and closes
     * the cover.
     */
    private boolean result;
    private String notice;
    /**
     * Null when the key is missing; setData handles null and empty the same way.
     */
    private List<InfoEntity> info;

    public void setResult(boolean result) {
        this.result = result;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public void setInfo(List<InfoEntity> info) {
        this.info = info;
    }

    public boolean isResult() {
        return result;
    }

    public String getNotice() {
        return notice;
    }

    public List<InfoEntity> getInfo() {
        return info;
    }

    /**
     * One cover page; in the activity, LinkUrl and Title must both be non-empty for a tap to open
     * the link.
     */
    public static class InfoEntity {
        private int Id;
        private String Title;
        private int FileId;
        private String FileKey;
        private String LinkUrl;
        private int OrderNum;
        private String Description;
        private String AddTime;

        /**
         * Unlike its neighbours, these two fields map to keys smallFileId and FileUrl.
         */
        private int smallFileId;
        private String FileUrl;

        public void setId(int Id) {
            this.Id = Id;
        }

        public void setTitle(String Title) {
            this.Title = Title;
        }

        public void setFileId(int FileId) {
            this.FileId = FileId;
        }

        public void setFileKey(String FileKey) {
            this.FileKey = FileKey;
        }

        public void setLinkUrl(String LinkUrl) {
            this.LinkUrl = LinkUrl;
        }

        public void setOrderNum(int OrderNum) {
            this.OrderNum = OrderNum;
        }

        public void setDescription(String Description) {
            this.Description = Description;
        }

        public void setAddTime(String AddTime) {
            this.AddTime = AddTime;
        }

        public void setSmallFileId(int smallFileId) {
            this.smallFileId = smallFileId;
        }

        public void setFileUrl(String fileUrl) {
            FileUrl = fileUrl;
        }

        public int getId() {
            return Id;
        }

        public String getTitle() {
            return Title;
        }

        public int getFileId() {
            return FileId;
        }

        public String getFileKey() {
            return FileKey;
        }

        public String getLinkUrl() {
            return LinkUrl;
        }

        public int getOrderNum() {
            return OrderNum;
        }

        public String getDescription() {
            return Description;
        }

        public String getAddTime() {
            return AddTime;
        }

        public int getSmallFileId() {
            return smallFileId;
        }

        public String getFileUrl() {
            return FileUrl;
        }
    }
}

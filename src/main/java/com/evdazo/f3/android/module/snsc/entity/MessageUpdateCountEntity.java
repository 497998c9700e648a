/*
 * Stores a parsed counter response: a result flag, a notice and a DataEntity with three int
 * counters, all filled only through setters.
 */
package com.evdazo.f3.android.module.snsc.entity;

public class MessageUpdateCountEntity {

    private boolean result;
    private String notice;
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

    /**
     * Each int stays 0 when its setter is never called, so a missing value cannot be told apart
     * from a real zero.
     */
    public static class DataEntity {

        private int updateCount;
        private int aboutMeCount;
        /**
         * Kept as a raw int, with no unit or lower bound enforced here.
         */
        private int pollTime;

        public void setUpdateCount(int updateCount) {
            this.updateCount = updateCount;
        }

        public void setAboutMeCount(int aboutMeCount) {
            this.aboutMeCount = aboutMeCount;
        }

        public int getUpdateCount() {
            return updateCount;
        }

        public int getAboutMeCount() {
            return aboutMeCount;
        }

        public int getPollTime() {
            return pollTime;
        }

        public void setPollTime(int pollTime) {
            this.pollTime = pollTime;
        }
    }
}

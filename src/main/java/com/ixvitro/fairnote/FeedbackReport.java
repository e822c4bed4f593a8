/*
 * Mutable bean holding a feedback report's fields: debug flag, device information, long and short
 * messages, a query, and the version code and name. Each getter returns exactly what its setter
 * last stored.
 */
package com.ixvitro.fairnote;

public class FeedbackReport {
    /**
     * Boxed types let debug and versionCode stay null until they are set, and the getters then
     * return null.
     */
    private Boolean debug;
    private String deviceInfo;
    private String msgLong;
    private String msgShort;
    private String query;
    /**
     * Long rather than long, so an unset version code can be told apart from zero.
     */
    private Long versionCode;
    private String versionName;

    public Boolean getDebug() {
        return debug;
    }

    public String getDeviceInfo() {
        return deviceInfo;
    }

    public String getMsgLong() {
        return msgLong;
    }

    public String getMsgShort() {
        return msgShort;
    }

    public String getQuery() {
        return query;
    }

    public Long getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setDebug(Boolean debug) {
        this.debug = debug;
    }

    public void setDeviceInfo(String deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public void setMsgLong(String msgLong) {
        this.msgLong = msgLong;
    }

    public void setMsgShort(String msgShort) {
        this.msgShort = msgShort;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public void setVersionCode(Long versionCode) {
        this.versionCode = versionCode;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }
}

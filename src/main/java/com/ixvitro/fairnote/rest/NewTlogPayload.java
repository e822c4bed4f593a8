/*
 * Mutable holder for seven values: a query, a debug flag, short and long messages, device info,
 * and a version code and name. The flag and the version code use boxed Boolean and Long, so every
 * field can stay null when it is never set, instead of defaulting to false or 0.
 */
package com.ixvitro.fairnote.rest;

/**
 * Silences inspections about members that could have narrower access or that look unused.
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public class NewTlogPayload {

    public String query;
    public Boolean debug;
    public String msgShort;

    public String msgLong;
    public String deviceInfo;
    public Long versionCode;
    public String versionName;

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

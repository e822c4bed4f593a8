package com.ixvitro.fairnote;

import java.util.List;

public final class AuthParams {
    public final RequestConfig requestConfig;
    public final List alreadyAuthedUids;
    public final HostConfig host;
    public final String scope;
    public final String appKey;

    public AuthParams(String str, List list, RequestConfig requestConfig, HostConfig hostConfig, String str2) {
        this.appKey = str;
        this.alreadyAuthedUids = list;
        this.requestConfig = requestConfig;
        this.host = hostConfig;
        this.scope = str2;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof AuthParams) {
            AuthParams authParams = (AuthParams) obj;
            return AlphaInterpolator.equalsSafe(this.appKey, authParams.appKey) && this.alreadyAuthedUids.equals(authParams.alreadyAuthedUids) && this.requestConfig == authParams.requestConfig && this.host.equals(authParams.host) && AlphaInterpolator.equalsSafe(this.scope, authParams.scope);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        String appKey = this.appKey;
        // 49 is the hash of the fixed api type "1"; the fixed null fields only add factors of 31
        int hashCode = ((appKey == null ? 0 : appKey.hashCode()) * 31 + 49) * 961;
        int withUids = (this.alreadyAuthedUids.hashCode() + hashCode) * 961;
        int withAccessType = (StringUtils.enumHashCode(2) + withUids) * 31;
        int withRequestConfig = (this.requestConfig.hashCode() + withAccessType) * 31;
        int withHost = (this.host.hashCode() + withRequestConfig) * 31;
        String scope = this.scope;
        return (withHost + (scope != null ? scope.hashCode() : 0)) * 31;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("AuthParameters(sAppKey=");
        sb.append(this.appKey);
        sb.append(", sApiType=1, sDesiredUid=null, sAlreadyAuthedUids=");
        sb.append(this.alreadyAuthedUids);
        sb.append(", sSessionId=null, sTokenAccessType=OFFLINE, sRequestConfig=");
        sb.append(this.requestConfig);
        sb.append(", sHost=");
        sb.append(this.host);
        sb.append(", sScope=");
        return StringUtils.joinParts(sb, this.scope, ", sIncludeGrantedScopes=null)");
    }
}

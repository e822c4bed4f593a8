/*
 * Holds WebDAV connection settings in final fields and derives normalized URLs from them.
 * getFormattedURL() rebuilds the stored URL with a scheme chosen by the https flag and a trailing
 * slash, and getFairNoteURL() builds on that result to point at a "fairnote/" folder.
 */
package com.ixvitro.fairnote.misc;

public class WebDAVConnection {

    public final String url;
    public final String username;
    public final String password;
    public final boolean https;

    public WebDAVConnection(String url, String username, String password, boolean https) {
        this.url = url;
        this.username = username;
        this.password = password;
        this.https = https;
    }

    public String getFairNoteURL() {
        String url = getFormattedURL();
        if (url.endsWith("fairnote/")) {
            return url;
        } else {
            return url + "fairnote" + "/";
        }
    }

    public String getFormattedURL() {
        String[] split = url.split("://");
        String base;
        if (split.length == 2) {
            base = split[1];
        } else {
            base = split[0];
        }
        String scheme = https ? "https" : "http";
        return scheme + "://" + base + (base.endsWith("/") ? "" : "/");
    }

    public String getPassword() {
        return password;
    }

    public String getURL() {
        return url;
    }

    public String getUsername() {
        return username;
    }

    public boolean isHttps() {
        return https;
    }

    @Override
    public String toString() {
        return "WebDAVConnection{" +
                "URL='" + url + '\'' +
                ", username='" + username + '\'' +
                ", password='" + password + '\'' +
                ", isHttps=" + https +
                '}';
    }

}

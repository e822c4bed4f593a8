/*
 * Normalizes a server address at construction and derives the app folder URL from it; the
 * credentials and failure flag are kept as given.
 */
package com.ixvitro.fairnote;

/**
 * Holds the settings of a WebDAV connection (type 1). The HTTP exchange of type 0 is done by the
 * served OkHttp.
 */
public final class WebDavConnection {
    public final byte type;
    public final Object url;
    public final Object username;
    public final Object password;
    public boolean failed;

    public WebDavConnection(String url, String username, String password, boolean b) {
        type = 1;
        String[] split = url.split("://");
        String s = split.length == 2 ? split[1] : split[0];
        this.url = "https://" + s + (s.endsWith("/") ? "" : "/");
        this.username = username;
        this.password = password;
        failed = b;
    }

    public String getBaseUrl() {
        if (((String) url).endsWith("fairnote/"))
            return (String) url;
        else
            return url + "fairnote/";
    }

    @Override
    public String toString() {
        switch (type) {
            case 1:
                return "WebDAVConnection{" +
                        "url='" + url + '\'' +
                        ", username='" + username + '\'' +
                        ", password='" + password + '\'' +
                        '}';
            default:
                return super.toString();
        }
    }
}

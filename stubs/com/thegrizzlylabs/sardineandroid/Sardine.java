// Stand-in for sardine-android's Sardine interface (com.github.thegrizzlylabs:sardine-android, not
// served): the WebDAV operations the app calls.
package com.thegrizzlylabs.sardineandroid;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public interface Sardine {
    void setCredentials(String username, String password);

    List<DavResource> list(String url) throws IOException;

    boolean exists(String url) throws IOException;

    void createDirectory(String url) throws IOException;

    void put(String url, byte[] data) throws IOException;

    InputStream get(String url) throws IOException;

    void delete(String url) throws IOException;
}

// Stand-in for sardine-android's DavResource (not served): one <response> of a PROPFIND multistatus.
package com.thegrizzlylabs.sardineandroid;

import java.net.URI;
import java.util.Date;

public class DavResource {
    /** The properties read from the response's 2xx propstat. */
    public static final class Props {
        public Date modified;
    }

    public final String href;
    public final Props props;

    public DavResource(String href, Props props) {
        this.href = href;
        this.props = props;
    }

    /** The decoded path of the href, e.g. "/dav/fairnote/a.db". */
    public String getPath() {
        try {
            String path = URI.create(href).getPath();
            return path != null ? path : href;
        } catch (IllegalArgumentException e) {
            return href;
        }
    }

    /** The last path segment, without a trailing slash. */
    public String getName() {
        String path = getPath();
        if (path.endsWith("/")) {
            path = path.substring(0, path.length() - 1);
        }
        return path.substring(path.lastIndexOf('/') + 1);
    }

    @Override
    public String toString() {
        return getPath();
    }
}

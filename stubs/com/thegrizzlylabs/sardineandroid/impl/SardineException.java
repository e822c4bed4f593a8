// Stand-in for sardine-android's impl.SardineException (not served): a WebDAV request that did not
// end in a 2xx status.
package com.thegrizzlylabs.sardineandroid.impl;

import java.io.IOException;

public class SardineException extends IOException {
    private final int statusCode;
    private final String responsePhrase;

    public SardineException(String message, int statusCode, String responsePhrase) {
        super(message);
        this.statusCode = statusCode;
        this.responsePhrase = responsePhrase;
    }

    @Override
    public String getMessage() {
        return super.getMessage() + " (" + statusCode + " " + responsePhrase + ")";
    }
}

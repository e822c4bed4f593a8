/*
 * Provides a shared java.util.logging logger named after this class.
 */
package com.ixvitro.fairnote;

import java.util.Arrays;
import java.util.logging.Logger;

public abstract class HttpMethods {
    public static final Logger LOGGER = Logger.getLogger(HttpMethods.class.getName());

    static {
        String[] methods = new String[]{"DELETE", "GET", "POST", "PUT"};
        Arrays.sort(methods);
    }


}

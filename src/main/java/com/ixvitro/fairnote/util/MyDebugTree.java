/*
 * Replaces Timber's automatic log tag with "TRQ(SimpleClassName.java:line) ", taken from the
 * calling stack frame.
 */
package com.ixvitro.fairnote.util;

import timber.log.Timber;

/**
 * Custom timber debug logger
 */
public class MyDebugTree extends Timber.DebugTree {

    @Override
    public String createStackElementTag(StackTraceElement element) {
        String tag = super.createStackElementTag(element);
        String fileName = element.getClassName();
        // Keeps the text after the last dot, so "a.b.Outer$Inner" becomes "Outer$Inner"; with no
        // dot, the index is -1 and the whole name stays.
        fileName = fileName.substring(fileName.lastIndexOf(".") + 1);
        tag = "TRQ(" + fileName + ".java:" + element.getLineNumber() + ") ";
        return tag;
    }
}

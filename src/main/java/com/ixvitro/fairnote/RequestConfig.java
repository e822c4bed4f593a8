package com.ixvitro.fairnote;

/**
 * A small holder of related values: a note's title and text, or a clicked span (object) and its
 * url (text).
 */
public class RequestConfig {
    public Object title;
    public Object text;
    public Object object;

    public RequestConfig(byte kind, boolean flag) {
    }

    public RequestConfig(Object title, Object text, byte kind, boolean flag) {
        this(kind, flag);
        this.title = title;
        this.text = text;
    }
}

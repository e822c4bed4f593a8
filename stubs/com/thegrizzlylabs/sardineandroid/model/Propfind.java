// Stand-in for sardine-android's model.Propfind (not served): a PROPFIND request body.
package com.thegrizzlylabs.sardineandroid.model;

public class Propfind {
    private Allprop allprop;

    public void setAllprop(Allprop allprop) {
        this.allprop = allprop;
    }

    /** The body as XML: allprop when set, else an empty propfind (which servers treat as allprop). */
    public String toXml() {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<D:propfind xmlns:D=\"DAV:\">"
                + (allprop != null ? "<D:allprop/>" : "") + "</D:propfind>";
    }
}

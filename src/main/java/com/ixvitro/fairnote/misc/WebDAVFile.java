/*
 * Holds a file's name and creation date in final fields, set once by the constructor and read
 * through getters.
 */
package com.ixvitro.fairnote.misc;

import java.util.Date;

public class WebDAVFile {

    public final String name;
    public final Date created;

    public WebDAVFile(String name, Date created) {
        this.name = name;
        this.created = created;
    }

    public Date getCreated() {
        return created;
    }

    public String getName() {
        return name;
    }

}

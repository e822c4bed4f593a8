/*
 * Mutable holder for a file entry's name, creation date, MIME type and file string, with public
 * fields plus matching getters and setters. Nothing is set by construction, so every field starts
 * as null.
 */
package com.ixvitro.fairnote.misc;

import java.util.Date;

public class YandexFile {

    public String name;
    public Date created;
    public String mimeType;
    public String file;

    public Date getCreated() {
        return created;
    }

    public String getFile() {
        return file;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getName() {
        return name;
    }

    public void setCreated(Date created) {
        this.created = created;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Lists all four fields; any unset one prints as null through string concatenation.
     */
    @Override
    public String toString() {
        return "YandexFile{" +
                "name='" + name + '\'' +
                ", created=" + created +
                ", mimeType='" + mimeType + '\'' +
                ", file='" + file + '\'' +
                '}';
    }

}

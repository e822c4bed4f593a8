/*
 * Holds one reminder: its id, the time it fires, a type string and a meta string. The alarm
 * receiver treats type "TIME" as a one-shot reminder and reschedules every other type from its
 * when value.
 */
package com.ixvitro.fairnote.model;

import java.util.Date;

public class Reminder {
    private Long id;
    /**
     * For repeating types, this field is advanced to the next occurrence after each alarm.
     */
    private Date when;
    private String type;
    private String meta;


    public Reminder() {
    }

    public Reminder(final Long id, final Date when, final String type, final String meta) {
        this.id = id;
        this.when = when;
        this.type = type;
        this.meta = meta;
    }

    public Long getId() {
        return this.id;
    }

    public String getMeta() {
        return this.meta;
    }

    public String getType() {
        return this.type;
    }

    public Date getWhen() {
        return this.when;
    }

    public void setId(final Long id) {
        this.id = id;
    }

    public void setMeta(final String meta) {
        this.meta = meta;
    }

    public void setType(final String type) {
        this.type = type;
    }

    public void setWhen(final Date when) {
        this.when = when;
    }
}

/*
 * Declares reminder persistence: saving one reminder, listing them all, and deleting one by key.
 */
package com.ixvitro.fairnote.service;

import com.ixvitro.fairnote.model.Reminder;

import java.util.List;

public interface ReminderService {

    public boolean insertOrReplace(Reminder reminder);
    public List<Reminder> loadAll();
    public boolean deleteByKey(Long noteId, boolean trashed, long noteModifiedOn);
}

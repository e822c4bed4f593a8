/*
 * Holds one shared instance of each database service in a single enum constant, creating each
 * service on the first call to its getter and returning that same object on every later call.
 */
package com.ixvitro.fairnote;

import android.content.Context;

import com.ixvitro.fairnote.dbservice.KeyValueStoreService;
import com.ixvitro.fairnote.dbservice.LabelService;
import com.ixvitro.fairnote.dbservice.NoteLabelService;
import com.ixvitro.fairnote.dbservice.NoteService;
import com.ixvitro.fairnote.dbservice.ReminderService;

public enum Dependencies
{
    /**
     * The only constant, so the JVM creates exactly one holder.
     */
    INSTANCE;

    /**
     * These public fields stay null until their getter first runs, so reading them directly before
     * then yields null.
     */
    public KeyValueStoreService keyValueStoreService;
    public LabelService labelService;
    public NoteLabelService noteLabelService;
    public NoteService noteService;
    public ReminderService reminderService;

    public void initContextDependencies(final Context context)
    {
    }

    public KeyValueStoreService getKeyValueStoreService()
    {
        // A null check alone decides creation, so a value assigned to the field from outside
        // becomes what this getter returns.
        if (keyValueStoreService == null)
        {
            keyValueStoreService = new KeyValueStoreService();
        }

        return keyValueStoreService;
    }

    public LabelService getLabelService()
    {
        if (labelService == null)
        {
            labelService = new LabelService();
        }

        return labelService;
    }

    public NoteLabelService getNoteLabelService()
    {
        if (noteLabelService == null)
        {
            noteLabelService = new NoteLabelService();
        }

        return noteLabelService;
    }

    public NoteService getNoteService()
    {
        if (noteService == null)
        {
            noteService = new NoteService();
        }

        return noteService;
    }

    public ReminderService getReminderService()
    {
        if (reminderService == null)
        {
            reminderService = new ReminderService();
        }

        return reminderService;
    }
}

package com.ixvitro.fairnote.dbservice;

import com.ixvitro.fairnote.Dependencies;
import com.ixvitro.fairnote.LocalApplication;
import com.ixvitro.fairnote.dao.ReminderDao;
import com.ixvitro.fairnote.model.Reminder;
import com.ixvitro.fairnote.util.Util;

import logging.ErrorLogger;

import java.util.List;
import java.util.concurrent.CompletionService;
import java.util.concurrent.ExecutorCompletionService;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Reminder Service
 *
 */
public class ReminderService {

    public ReminderDao reminderDao;

    {
        // Resolved once per instance from the application's DAO session.
        reminderDao = LocalApplication.getInstance().getDaoSession().getReminderDao();
    }

    /**
     * Deletes a record in the reminder table. It falls in same db transaction
     * as updating the note table
     *
     * @param id The primary key
     * @param deleteNote Whether to update the note or not
     * @param noteId The note_id
     * @return Boolean
     */
    public boolean deleteByKey(final Long id, final boolean deleteNote, final long noteId) {
        // A one-off thread runs callInTx, and the caller blocks until it gets the outcome.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        CompletionService<Boolean> completionService = new ExecutorCompletionService<>(executor);
        completionService.submit(() -> {
            boolean params = LocalApplication.getInstance().getDaoSession().callInTx(() -> {
                // The reminder delete and the clearing of the note's reminder_id share one
                // transaction.
                reminderDao.deleteByKey(id);
                if (deleteNote) {
                    // Passing 0L makes updateColumn write NULL into reminder_id. That overload
                    // logs and swallows its own errors, so a failed update does not undo the
                    // reminder delete.
                    Dependencies.INSTANCE.getNoteService().updateColumn("reminder_id", 0L, noteId);
                }
                return true;
            });

            return params;
        });
        boolean isSuccessful;
        try {
            // Any failure inside the task surfaces here through get() and is reported as false.
            isSuccessful = completionService.take().get();
        } catch (Exception e) {
            Util.getStackTrace(e);
            isSuccessful = false;
        }
        executor.shutdownNow();

        return isSuccessful;
    }

    /**
     * Inserts or replaces a record in the reminder table
     *
     * @param reminder The Reminder entity
     * @return Boolean
     */
    public boolean insertOrReplace(Reminder reminder) {
        try {
            reminderDao.insertOrReplace(reminder);
            return true;

        } catch (Exception e) {
            Util.getStackTrace(e);
            return false;
        }
    }

    /**
     * Returns a list of reminders
     *
     * @return A list of Reminders
     */
    public List<Reminder> loadAll() {
        try {
            // Null signals an error, while an empty table gives an empty list.
            return reminderDao.queryBuilder().list();
        } catch (Exception e) {
            ErrorLogger.log(e, e, "loadAll()");
        }
        return null;
    }

}

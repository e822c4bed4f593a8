/*
 * Stores, lists and deletes reminders through the greenDAO reminder DAO and raw SQL on the session
 * database. Saving and listing run on the caller's thread and turn failures into false or null.
 * deleteByKey runs its two statements on a new single-thread executor inside one DAO-session
 * transaction and blocks until they finish, so removing a reminder and unlinking it from its notes
 * succeed or fail together.
 */
package com.ixvitro.fairnote.service;

import com.ixvitro.fairnote.Dependencies;
import com.ixvitro.fairnote.LocalApplication;
import com.ixvitro.fairnote.dao.NoteDao;
import com.ixvitro.fairnote.dao.ReminderDao;
import com.ixvitro.fairnote.model.Reminder;
import com.ixvitro.fairnote.util.Util;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorCompletionService;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import unnamed.r7;

public class ReminderServiceImpl implements ReminderService {

    /**
     * Both collaborators are fetched once at construction, so the application instance and its DAO
     * session must already exist.
     */
    public ReminderDao reminderDao = LocalApplication.getInstance().getDaoSession().getReminderDao();
    public NoteService noteService = Dependencies.INSTANCE.getNoteService();

    @Override
    public boolean insertOrReplace(final Reminder reminder) {
        try {
            reminderDao.insertOrReplace(reminder);
            return true;
        } catch (Exception e) {
            Util.getStackTrace(e);
            return false;
        }
    }

    /**
     * Returns every stored reminder, unfiltered. It gives null rather than an empty list when the
     * query throws.
     */
    @Override
    public List<Reminder> loadAll() {
        try {
            return reminderDao.queryBuilder().list();
        } catch (Exception e) {
            r7.a(e, e, "loadAll()");
            return null;
        }
    }

    /**
     * Removes the reminder row, then clears reminder_id on every note that pointed to it and sets
     * their modified_on to noteModifiedOn. Both values are bound as strings. Returns true only
     * when both statements ran.
     */
    @Override
    public boolean deleteByKey(final Long reminderId, final boolean encrypted, final long noteModifiedOn) {
        boolean status = false;
        ExecutorService executor = Executors.newSingleThreadExecutor();
        ExecutorCompletionService<Boolean> service = new ExecutorCompletionService<Boolean>(executor);
        service.submit(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return LocalApplication.getInstance().getDaoSession().callInTx(new Callable<Boolean>() {
                    @Override
                    public Boolean call() throws Exception {
                        boolean done = false;
                        try {
                            String query = "delete from " + ReminderDao.TABLENAME +
                                    " where " + ReminderDao.Properties.Id.columnName + " = ?";
                            LocalApplication.getInstance().getDaoSession().getDatabase()
                                    .execSQL(query, new String[] { String.valueOf(reminderId) });
                            // Notes are matched by reminder id rather than by note id, so all
                            // notes sharing this reminder are unlinked.
                            query = "update " + NoteDao.TABLENAME + " set " + NoteDao.Properties.ReminderId.columnName + " = null, " +
                                    NoteDao.Properties.ModifiedOn.columnName + " = ? " +
                                    "where " + NoteDao.Properties.ReminderId.columnName + " = ?";
                            LocalApplication.getInstance().getDaoSession().getDatabase().execSQL(query,
                                    new String[] {
                                            String.valueOf(noteModifiedOn),
                                            String.valueOf(reminderId)
                                    });
                            done = true;
                        } catch (Exception e) {
                            Util.getStackTrace(e);
                            // Rethrowing keeps callInTx from committing, so the reminder delete is
                            // undone if the note update fails; get() then throws and the method
                            // returns false.
                            throw e;
                        }
                        return done;
                    }
                });
            }
        });
        try {
            Future<Boolean> updateFuture = service.take();
            status = updateFuture.get();
        } catch (Exception e) {
            Util.getStackTrace(e);
        }
        // A new executor is made for each call, so it is shut down here to free its thread.
        executor.shutdownNow();
        return status;
    }

}

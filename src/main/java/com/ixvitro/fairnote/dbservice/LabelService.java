package com.ixvitro.fairnote.dbservice;

import com.ixvitro.fairnote.Dependencies;
import com.ixvitro.fairnote.LocalApplication;
import com.ixvitro.fairnote.dao.LabelDao;
import com.ixvitro.fairnote.dao.NoteLabelDao;
import com.ixvitro.fairnote.model.Label;
import com.ixvitro.fairnote.util.Util;

import logging.ErrorLogger;

import java.util.List;
import java.util.concurrent.CompletionService;
import java.util.concurrent.ExecutorCompletionService;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Label Service
 *
 */
public class LabelService {

    public LabelDao labelDao;

    {
        // Runs for every new instance, so the application's DAO session must already exist when a
        // service is created.
        labelDao = LocalApplication.getInstance().getDaoSession().getLabelDao();
    }

    /**
     * Deletes a record in the label table and, in the same transaction,
     * the note_label records referring to it
     *
     * @param id The primary key
     * @return Boolean
     */
    public boolean deleteByKey(final Long id) {
        // A fresh single-thread executor per call runs the transaction off the calling thread,
        // while take() below still makes the call blocking.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        CompletionService<Boolean> completionService = new ExecutorCompletionService<>(executor);
        completionService.submit(() -> {
            // The label and its note_label links are deleted in one transaction.
            boolean params = LocalApplication.getInstance().getDaoSession().callInTx(() -> {
                labelDao.deleteByKey(id);
                NoteLabelService noteLabelService = Dependencies.INSTANCE.getNoteLabelService();
                boolean deleted = false;
                // A failure here is logged and rethrown, so callInTx undoes the label delete above
                // and the call returns false.
                try {
                    noteLabelService.noteLabelDao.queryBuilder()
                            .where(NoteLabelDao.Properties.LabelId.eq(id))
                            .buildDelete()
                            .executeDeleteWithoutDetachingEntities();
                    deleted = true;
                } catch (Exception e) {
                    ErrorLogger.log(e, e, "deleteByLabelId(Long labelId)");
                    throw e;
                }
                return deleted;
            });

            return params;
        });
        boolean isSuccessful;
        try {
            // take() waits for the only submitted task. Any exception it threw comes back wrapped
            // from get() and is reported as false.
            isSuccessful = completionService.take().get();
        } catch (Exception e) {
            Util.getStackTrace(e);
            isSuccessful = false;
        }
        // The task has already finished, so this only releases the per-call thread.
        executor.shutdownNow();

        return isSuccessful;
    }

    /**
     * Returns a Label given the primary key
     *
     * @param id The id (primary key)
     * @return Label
     */
    public Label get(Long id) {
        try {
            // Returns null both when no row matches and, via the catch, on error.
            return labelDao.load(id);
        } catch (Exception e) {
            ErrorLogger.log(e, e, "get(Long id)");
        }
        return null;
    }

    /**
     * Inserts or replaces a label record in the label table
     *
     * @param label The Label entity
     * @return Boolean
     */
    public boolean insertOrReplace(Label label) {

        try {
            labelDao.insertOrReplace(label);
            return true;

        } catch (Exception e) {
            Util.getStackTrace(e);
            return false;
        }
    }

    /**
     * Loads all Labels from label table
     *
     * @return A list of Labels
     */
    public List<Label> loadAll() {
        try {
            return labelDao.queryBuilder().list();
        } catch (Exception e) {
            ErrorLogger.log(e, e, "loadAll()");
        }
        return null;
    }

    /**
     * Returns a list of labels given the primary keys
     *
     * @param ids A list of primary keys
     * @return List
     */
    public List<Label> loadAll(List<Long> ids) {
        try {
            return labelDao.queryBuilder()
                    .where(LabelDao.Properties.Id.in(ids))
                    .list();
        } catch (Exception e) {
            ErrorLogger.log(e, e, "loadAll(List<Long> ids)");
        }
        return null;
    }
}

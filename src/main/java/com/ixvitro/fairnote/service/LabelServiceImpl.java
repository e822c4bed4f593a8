/*
 * Implements label storage on the greenDAO LabelDao, catching exceptions so callers get null or
 * false instead. Deleting a label first removes its note links through NoteLabelService and then
 * the label row. Both steps run inside one DAO-session transaction on a worker thread.
 */
package com.ixvitro.fairnote.service;

import com.ixvitro.fairnote.Dependencies;
import com.ixvitro.fairnote.LocalApplication;
import com.ixvitro.fairnote.dao.LabelDao;
import com.ixvitro.fairnote.model.Label;
import com.ixvitro.fairnote.util.Util;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorCompletionService;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import unnamed.r7;

public class LabelServiceImpl implements LabelService {

    /**
     * Both fields are set when the object is built, so LocalApplication and Dependencies must be
     * ready before construction.
     */
    public LabelDao labelDao = LocalApplication.getInstance().getDaoSession().getLabelDao();

    public NoteLabelService noteLabelService = Dependencies.INSTANCE.getNoteLabelService();

    public LabelServiceImpl() {
    }

    public Label get(Long id){
        try {
            return labelDao.load(id);
        }catch (Exception e){
            r7.a(e, e, "get(Long id)");
            return null;
        }
    }

    public boolean insertOrReplace(Label label){

        try{
            labelDao.insertOrReplace(label);
            return true;
        }catch (Exception e){
            Util.getStackTrace(e);
            return false;
        }
    }

    public boolean deleteByKey(final Long labelId){

        // A fresh single-thread executor runs the work, but take() blocks until it ends, so the
        // call stays synchronous for the caller.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        ExecutorCompletionService<Boolean> completionExecutor = new ExecutorCompletionService<>(executor);

        completionExecutor.submit(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                // remove the label's note links and the label itself in one transaction
                return LocalApplication.getInstance().getDaoSession().callInTx(new Callable<Boolean>(){
                    @Override
                    public Boolean call() throws Exception {

                        // Links are deleted first so no note_label row is left pointing at a
                        // deleted label. callInTx rolls both deletes back if either one throws.
                        noteLabelService.deleteByLabelId(labelId);
                        labelDao.deleteByKey(labelId);

                        return true;
                    }
                });
            }
        });

        boolean result = false;
        try {
            Future<Boolean> future = completionExecutor.take();
            Boolean value = future.get();
            // Any exception or null result is reported as false.
            result = value != null ? value.booleanValue() : false;
        } catch (Exception e) {
            Util.getStackTrace(e);
        }

        // shutdownNow ends the executor's thread, which is created anew on every call.
        executor.shutdownNow();
        return result;
    }

    public List<Label> loadAll(){

        try {
            return labelDao.queryBuilder().list();
        }catch (Exception e){
            r7.a(e, e, "loadAll()");
            return null;
        }
    }

    public List<Label> loadAll(List<Long> ids){

        try {
            // Returns only the labels whose ids are in the list, or null on error.
            return labelDao.queryBuilder().where(LabelDao.Properties.Id.in(ids)).list();
        }catch (Exception e){
            r7.a(e, e, "loadAll(List<Long> ids)");
            return null;
        }
    }

}

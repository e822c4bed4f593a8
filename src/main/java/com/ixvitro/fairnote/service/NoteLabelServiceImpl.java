/*
 * Manages the note_label rows that attach labels to notes, mixing greenDAO queries with
 * hand-written SQL on the same session database. Deletes and single inserts go through
 * NoteLabelDao, while bulk insert builds one multi-row statement. Listing joins the label table to
 * fill in each link's label name. Failures are caught and turned into false or an empty list.
 */
package com.ixvitro.fairnote.service;

import android.database.Cursor;

import com.ixvitro.fairnote.LocalApplication;
import com.ixvitro.fairnote.dao.NoteLabelDao;
import com.ixvitro.fairnote.model.Label;
import com.ixvitro.fairnote.model.NoteLabel;
import com.ixvitro.fairnote.util.Util;

import java.util.ArrayList;
import java.util.List;

import unnamed.r7;

public class NoteLabelServiceImpl implements NoteLabelService {

    public NoteLabelDao noteLabelDao = LocalApplication.getInstance().getDaoSession().getNoteLabelDao();

    public NoteLabelServiceImpl() {
    }

    public boolean deleteByNoteId(Long noteId){

        try {
            // The delete runs in the database without detaching entities, so NoteLabel objects
            // cached in the DAO session may remain.
            noteLabelDao.queryBuilder().where(NoteLabelDao.Properties.NoteId.eq(noteId)).buildDelete()
                    .executeDeleteWithoutDetachingEntities();
            return true;
        }catch (Exception e){
            r7.a(e, e, "deleteByNoteId(Long noteId)");
            return false;
        }
    }

    public boolean deleteByLabelId(Long labelId){

        try {
            noteLabelDao.queryBuilder().where(NoteLabelDao.Properties.LabelId.eq(labelId)).buildDelete()
                    .executeDeleteWithoutDetachingEntities();

            return true;
        }catch (Exception e){
            r7.a(e, e, "deleteByLabelId(Long labelId)");
            return false;
        }
    }

    /**
     * Values are appended as text into one statement, with a comma after each tuple except the
     * last. Example: links (1,2) and (1,5) give "values ( 1, 2 ), ( 1, 5 )", and _id is left for
     * the database to fill.
     */
    public boolean insertBulk (List<NoteLabel> noteLabels) {

        try {

            String sql = " insert into note_label (note_id, label_id) values ";
            int count = 0;
            for (NoteLabel noteLabel : noteLabels) {
                sql += " ( " + noteLabel.getNoteId() + ", " + noteLabel.getLabelId() + " )";

                if (count != noteLabels.size() - 1) {
                    sql += ", ";
                }

                count++;
            }

            LocalApplication.getInstance().getDaoSession().getDatabase().execSQL(sql);
            return true;
        }catch (Exception ex) {
            r7.a(ex, ex, "insertBulk(List<NoteLabel> noteLabels)");
            return false;
        }
    }

    public boolean insertOrReplace(NoteLabel noteLabel){

        try {
            noteLabelDao.insertOrReplace(noteLabel);
            return true;
        }catch (Exception e){
            r7.a(e, e, "insertOrReplace");
            return false;
        }
    }

    public List<NoteLabel> noteLabelsByNoteId (Long noteId){

        List<NoteLabel> noteLabels = new ArrayList<>();
        try{

            // The inner join drops links whose label row no longer exists.
            String sql = "select a._id, a.note_id, a.label_id, b.name from note_label a inner join label b on " +
                    "a.label_id = b._id where a.note_id = ? ";

            // noteId is bound as its string form.
            String[] params = {String.valueOf(noteId)};

            Cursor cursor = LocalApplication.getInstance().getDaoSession().getDatabase().rawQuery(sql, params);

            if (cursor.moveToFirst()) {
                do {

                    NoteLabel noteLabel = new NoteLabel();
                    noteLabel.setId(cursor.getLong(0));
                    noteLabel.setNoteId(cursor.getLong(1));
                    Long labelId = cursor.getLong(2);
                    noteLabel.setLabelId(labelId);

                    // The attached Label carries only its id and name.
                    Label label = new Label();
                    label.setId(labelId);
                    label.setName(cursor.getString(3));
                    noteLabel.setLabel(label);

                    noteLabels.add(noteLabel);

                } while (cursor.moveToNext());
            }

            cursor.close();
        }catch (Exception e){
            Util.getStackTrace(e);
        }

        // Never null: an error leaves whatever rows were read so far, or none.
        return noteLabels;
    }



}

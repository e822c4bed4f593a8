package com.ixvitro.fairnote.dbservice;

import android.database.Cursor;

import com.ixvitro.fairnote.LocalApplication;
import com.ixvitro.fairnote.dao.NoteLabelDao;
import com.ixvitro.fairnote.model.Label;
import com.ixvitro.fairnote.model.NoteLabel;
import com.ixvitro.fairnote.util.Util;

import logging.ErrorLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * Note-Label Service
 *
 */
public class NoteLabelService {


    public NoteLabelDao noteLabelDao;

    {
        // Resolved once per instance from the application's DAO session.
        noteLabelDao = LocalApplication.getInstance().getDaoSession().getNoteLabelDao();
    }

    /**
     * Deletes a record in the note_label table which matches the noteId
     *
     * @param noteId The note_label table note_id field value
     */
    public void deleteByNoteId(Long noteId) {
        // Errors are logged and swallowed, so callers such as NoteService.insertOrReplace cannot
        // tell whether the links were removed.
        try {
            noteLabelDao.queryBuilder()
                    .where(NoteLabelDao.Properties.NoteId.eq(noteId))
                    .buildDelete()
                    .executeDeleteWithoutDetachingEntities();
        } catch (Exception e) {
            ErrorLogger.log(e, e, "deleteByNoteId(Long noteId)");
        }
    }

    /**
     * Bulk inserts record to note_label table
     *
     * @param noteLabels A list of NoteLabel entities
     */
    public void insertBulk(List<NoteLabel> noteLabels) {
        if (noteLabels.isEmpty()) {
            return;
        }
        try {
            // Builds one multi-row insert for the whole list. Example: links (1,5) and (1,7) give
            // "values ( 1, 5 ), ( 1, 7 )". An empty list has nothing to insert and returns early.
            StringBuilder query = new StringBuilder(
                    " insert into note_label (note_id, label_id) values ");
            int counter = 0;
            for (NoteLabel label : noteLabels) {
                query.append(" ( ").append(label.getNoteId()).append(", ")
                        .append(label.getLabelId()).append(" )");
                // The separator goes after every tuple except the last.
                if (counter != noteLabels.size() - 1) {
                    query.append(", ");
                }
                counter++;
            }
            query.toString();
            LocalApplication.getInstance().getDaoSession().getDatabase()
                    .execSQL(query.toString());
        } catch (Exception e) {
            ErrorLogger.log(e, e, "insertBulk(List<NoteLabel> noteLabels)");
            throw new RuntimeException(e);
        }
    }

    /**
     * Inserts or replace a note_label record
     *
     * @param noteLabel The NoteLabel entity
     * @return Boolean
     */
    public boolean insertOrReplace(NoteLabel noteLabel) {
        try {
            noteLabelDao.insertOrReplace(noteLabel);
            return true;
        } catch (Exception e) {
            ErrorLogger.log(e, e, "insertOrReplace");
        }
        return false;
    }

    /**
     * Returns a list of NoteLabels given a noteId
     *
     * @param noteId The primary key
     * @return A list of NoteLabels
     */
    public List<NoteLabel> noteLabelsByNoteId(Long noteId) {
        List<NoteLabel> productList = new ArrayList<>();
        try {
            // The inner join means links whose label row is missing are not returned.
            Cursor cursor = LocalApplication.getInstance().getDaoSession().getDatabase()
                    .rawQuery("select a._id, a.note_id, a.label_id, b.name from note_label a inner join label b on a.label_id = b._id where a.note_id = ? ",
                            new String[]{String.valueOf(noteId)});
            if (cursor.moveToFirst()) {
                do {
                    NoteLabel noteLabel = new NoteLabel();
                    noteLabel.setId(cursor.getLong(0));
                    noteLabel.setNoteId(cursor.getLong(1));
                    long labelId = cursor.getLong(2);
                    noteLabel.setLabelId(labelId);
                    // Only the label's id and name are filled, both taken from the joined row.
                    Label label = new Label();
                    label.setId(labelId);
                    label.setName(cursor.getString(3));
                    noteLabel.setLabel(label);
                    productList.add(noteLabel);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
            Util.getStackTrace(e);
        }
        // Never null: the list is empty on no match or on error.
        return productList;
    }
}

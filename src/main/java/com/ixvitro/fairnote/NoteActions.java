package com.ixvitro.fairnote;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;

import com.ixvitro.fairnote.activity.MainActivity;
import com.ixvitro.fairnote.model.Note;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Note changes shared by the list and the note screen: pinning to the status bar, pinning to the
 * top of the list (top_pin_rank, 1 = first), note colors, and keeping the cached list in step.
 */
public final class NoteActions {
    /** How many notes can be pinned to the top at once; a further pin unpins the oldest. */
    public static final int MAX_TOP_PINS = 3;

    private NoteActions() {
    }

    /** The color as the note stores it, "#RRGGBB". */
    public static String colorNameAt(int color) {
        return String.format(Locale.ROOT, "#%06X", color & 0xFFFFFF);
    }

    /** True for the color a note has when none is set: the chosen default, else the theme's. */
    public static boolean isDefaultColor(String color) {
        if (color == null) {
            return true;
        }
        try {
            int value = Color.parseColor(color);
            return value == AppUtils.resolveNoteColorInt(null);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /** Pins the note to the status bar (a permanent notification) or takes it off. */
    public static void setPinned(Note note, boolean pinned, Context context) {
        if (NoteRepository.updateNoteFlag("pinned", pinned, note.getId()) <= 0L) {
            return;
        }
        note.setPinned(pinned);
        if (pinned) {
            NoteNotificationHelper.pinNote(note, context);
        } else {
            NoteNotificationHelper.cancelPinNotification(note.getId(), context);
        }
    }

    /**
     * Puts the note first among the top-pinned notes; the others move down one rank and, past
     * MAX_TOP_PINS, the last one is unpinned. Returns null when the change could not be stored.
     */
    public static PinResult pinToTop(Context context, Note note) {
        SQLiteDatabase db = LocalApplication.instance.daoSession.getDatabase();
        Long evicted = null;
        Integer oldRank = note.getTopPinRank();
        db.beginTransaction();
        try {
            db.execSQL("update note set top_pin_rank = top_pin_rank + 1 where top_pin_rank is not null and _id != ?"
                            + " and top_pin_rank < coalesce((select top_pin_rank from note where _id = ?), top_pin_rank + 1)",
                    new Object[]{note.getId(), note.getId()});
            Cursor cursor = db.rawQuery("select _id from note where top_pin_rank > ? and _id != ? order by top_pin_rank desc",
                    new String[]{String.valueOf(MAX_TOP_PINS), String.valueOf(note.getId())});
            try {
                if (cursor.moveToFirst()) {
                    evicted = cursor.getLong(0);
                }
            } finally {
                cursor.close();
            }
            db.execSQL("update note set top_pin_rank = null where top_pin_rank > ?", new Object[]{MAX_TOP_PINS});
            db.execSQL("update note set top_pin_rank = 1 where _id = ?", new Object[]{note.getId()});
            db.setTransactionSuccessful();
        } catch (Exception e) {
            CollectionUtils.logAsync("pinToTop failed", CollectionUtils.stackTraceToString(e));
            return null;
        } finally {
            db.endTransaction();
        }
        note.setTopPinRank(1);
        for (Note cached : cachedNotes()) {
            if (cached.getId().equals(note.getId())) {
                cached.setTopPinRank(1);
            } else if (cached.getTopPinRank() != null && (oldRank == null || cached.getTopPinRank() < oldRank)) {
                int rank = cached.getTopPinRank() + 1;
                cached.setTopPinRank(rank > MAX_TOP_PINS ? null : rank);
            }
        }
        return new PinResult(1, evicted);
    }

    /** Takes the note off the top of the list; false when the change could not be stored. */
    public static boolean removeFromTop(Context context, Note note) {
        Integer rank = note.getTopPinRank();
        SQLiteDatabase db = LocalApplication.instance.daoSession.getDatabase();
        db.beginTransaction();
        try {
            db.execSQL("update note set top_pin_rank = null where _id = ?", new Object[]{note.getId()});
            if (rank != null) {
                db.execSQL("update note set top_pin_rank = top_pin_rank - 1 where top_pin_rank > ?", new Object[]{rank});
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            CollectionUtils.logAsync("removeFromTop failed", CollectionUtils.stackTraceToString(e));
            return false;
        } finally {
            db.endTransaction();
        }
        note.setTopPinRank(null);
        for (Note cached : cachedNotes()) {
            if (cached.getId().equals(note.getId())) {
                cached.setTopPinRank(null);
            } else if (rank != null && cached.getTopPinRank() != null && cached.getTopPinRank() > rank) {
                cached.setTopPinRank(cached.getTopPinRank() - 1);
            }
        }
        return true;
    }

    /**
     * Puts a saved note into the cached list of active notes (replacing its old copy, or adding it
     * when new); trashed and archived notes leave it. Then the callback (the note screen's
     * ActionCallback) runs on the main thread: the callers may be on a worker thread.
     */
    public static void syncNote(Note note, Object callback) {
        List<Note> notes = cachedNotes();
        int index = -1;
        for (int i = 0; i < notes.size(); i++) {
            if (notes.get(i).getId().equals(note.getId())) {
                index = i;
                break;
            }
        }
        boolean active = !note.getTrashed() && !note.getArchived();
        if (index >= 0) {
            if (active) {
                notes.set(index, note);
            } else {
                notes.remove(index);
            }
        } else if (active) {
            notes.add(0, note);
        }
        if (callback instanceof ActionCallback) {
            new Handler(Looper.getMainLooper()).post(() -> ((ActionCallback) callback).performAction());
        }
    }

    private static List<Note> cachedNotes() {
        List list = MainActivity.allNotes;
        return list != null ? (List<Note>) list : new ArrayList<Note>();
    }
}

/*
 * Reads and cleans an event table in SQLite, choosing the step by the kind byte and casting the
 * two payloads to suit it. runDbTask either deletes the events whose ids are given (kind 13) or,
 * for any other kind, passes each entry of an id-to-position map to updateEventRow with
 * FeatureIds.INVALID_PAYLOD. apply first loads events for one callback's own priority, then fills
 * what is left of the settings limit from the other priorities in enum order. It then reads
 * event_metadata for every loaded id and rebuilds each record that has metadata.
 */
package com.ixvitro.fairnote;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;
import androidx.core.graphics.drawable.IconCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.CheckBoxPreference;
import androidx.preference.Preference;
import com.ixvitro.fairnote.activity.ImageFullscreenActivity;
import com.ixvitro.fairnote.activity.MainActivity;
import com.ixvitro.fairnote.activity.NoteActivity;
import com.ixvitro.fairnote.model.Label;
import com.ixvitro.fairnote.model.Note;
import es.dmoral.toasty.Toasty;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Library code that R8 merged into ActionDispatcher: the Google datatransport event store's delete and load steps (SQLiteEventStore). It is kept out of the build: the datatransport classes it names are not in the project. The app's part (dialog, password, list and preference callbacks) stays in ActionDispatcher.
 */
public final class ActionDispatcherLibraryParts implements ResultWrapper, ValueListener {
    /**
     * Only runDbTask reads this: 13 selects the delete and any other value selects the map update.
     */
    public final byte actionKind;
    public final Object payloadA;
    public final Object payloadB;

    /**
     * The key comes last, so a goes to payloadA and b to payloadB.
     */
    public ActionDispatcherLibraryParts(Object a, Object b, byte key) {
        actionKind = key;
        payloadA = a;
        payloadB = b;
    }

    @Override
    public Object runDbTask() {
        switch (actionKind) {
            case 13:
                Iterable idList = (Iterable) payloadB;
                SyncTask handlerB = (SyncTask) ((DeleteRequest) payloadA).database;
                // An empty id list builds and runs no statement at all.
                if (idList.iterator().hasNext()) {
                    String idsClause = SyncTask.joinIds(idList);
                    String sqlDelete = "DELETE FROM events WHERE _id in ".concat(idsClause);
                    SQLiteDatabase db2 = handlerB.getWritableDatabase();
                    SQLiteStatement sS = db2.compileStatement(sqlDelete);
                    try {
                        sS.execute();
                    } finally {
                        sS.close();
                    }
                }
                return null;
            default:
                // In this branch payloadB must be a HashMap from event id string to Integer, and
                // payloadA a DeleteRequest whose eventStore is a SyncTask.
                HashMap map = (HashMap) payloadB;
                Set<Map.Entry<String, Integer>> entrySet = map.entrySet();
                SyncTask handlerA = (SyncTask) ((DeleteRequest) payloadA).eventStore;
                String eventId;
                long pos;
                for (Map.Entry entry : entrySet) {
                    // The cast unboxes the Integer, so a null value throws NullPointerException;
                    // the int is then widened to long.
                    pos = (int) entry.getValue();
                    eventId = (String) entry.getKey();
                    handlerA.updateEventRow(pos, FeatureIds.INVALID_PAYLOD, eventId);
                }
                return null;
        }
    }

    @Override
    public Object apply(Object dbObj) {
        ArrayList<EventRecord> records;
        SyncTask handlerA = (SyncTask) payloadA;
        SyncCallback t = (SyncCallback) payloadB;
        SQLiteDatabase db1 = (SQLiteDatabase) dbObj;
        SyncSettings settings = handlerA.settings;
        // The first load uses the callback's own priority and may take the whole limit.
        records = handlerA.loadEvents(db1, t, settings.limit);
        // get remaining empty places for events from other priorities
        for (Priority pri: Priority.values()) {
            // The primary priority has already been loaded above, so it is not queried twice.
            if (pri == t.primary) {
                continue;
            }
            // The remaining room shrinks after each load. With a limit of 100 and 60 records
            // loaded, the next priority gets at most 40; once 100 are loaded, the loop stops.
            int curLimit = settings.limit - records.size();
            if ( curLimit <= 0 ) {
                break;
            }
            SyncCallbackBuilder spb = SyncCallback.newSettings();
            spb.setFilter(t.filter);
            if (pri == null) {
                Errors.nullArgument("Null priority");
                return null;
            }
            spb.priority = pri;
            spb.flags = t.flags;
            records.addAll(handlerA.loadEvents(db1, spb.build(), curLimit));
        }
        Map<Long, Set<EventMetadata>> mdMap = new HashMap<>();
        // The commas go only between ids, so ids 4 and 9 give "event_id IN (4,9)".
        StringBuilder sb = new StringBuilder("event_id IN (");
        for (int i = 0; i < records.size(); i++) {
            sb.append(records.get(i).eventId);
            if (i < records.size() - 1) {
                sb.append(',');
            }
        }
        sb.append(')');
        Cursor cur = db1.query("event_metadata", new String[]{"event_id", "name", "value"}, sb.toString(),
                null, null, null, null);
        try {
            long eid;
            Set<EventMetadata> pairs;
            // The rows are grouped per event id, and a set is created the first time an id is
            // seen.
            while (cur.moveToNext()) {
                eid = cur.getLong(0);
                pairs = mdMap.get(eid);
                if (pairs == null) {
                    pairs = new HashSet<>();
                    mdMap.put(eid, pairs);
                }
                pairs.add(new EventMetadata(cur.getString(1), cur.getString(2)));
            }
        } finally {
            // The cursor is closed in finally even if reading a row throws.
            cur.close();
        }
        // attach metadata to each record
        ListIterator<EventRecord> iterator = records.listIterator();
        while(iterator.hasNext()) {
            EventRecord rec = iterator.next();
            long eventId = rec.eventId;
            // A record with no metadata rows stays in the list exactly as it was loaded.
            if (!mdMap.containsKey(eventId)) {
                continue;
            }
            // The owner's settings builder receives every name/value pair. The record is then
            // rebuilt with the same id and callback, and iterator.set keeps its place in the list.
            ClientSettingsBuilder tmp = rec.owner.getClientSettings();
            for (EventMetadata pair : mdMap.get(eventId)) {
                tmp.putKeyValue(pair.key, pair.value);
            }
            SyncCallback callback = rec.callback;
            ClientSettings built = tmp.build();
            rec = new EventRecord(eventId, callback, built);
            iterator.set(rec);
        }
        // Primary-priority records come first, followed by the others in the order their
        // priorities were visited.
        return records;
    }
}

/*
 * Stores, reads and summarises transport events in SQLite and applies window insets to a view,
 * choosing the work by the `kind` byte and by which interface method is called. The three untyped
 * fields carry that work's inputs, and each path casts them to its own types. `storeEvent` passes
 * a `TaggedCallback` of kind 13 to `runInTransaction` and then calls the sync executor. The
 * `apply` branches work on an open database or cursor: kind 13 writes one event, kind 14 rebuilds
 * events from rows, and any other kind builds a `Snapshot` of drop counts, upload state and
 * storage use. `onApplyWindowInsets` pads a view and keeps a drawable, the status bar icons and a
 * search bar in step with the insets.
 */
package com.ixvitro.fairnote;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.Uri;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.CheckBoxPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.TwoStatePreference;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.File;
import com.ixvitro.fairnote.activity.MainActivity;
import com.ixvitro.fairnote.activity.NoteActivity;
import com.ixvitro.fairnote.view.ColorChooserPreference;
import es.dmoral.toasty.Toasty;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;

/**
 * Library code that R8 merged into TaggedCallback: the Google datatransport event store (storing, loading and dropping events) and an insets handler for an underline drawable that nothing builds. It is kept out of the build: the library classes it names are not in the project. The app's part (settings, font, link, password and import dialog callbacks) stays in TaggedCallback.
 */
public final class TaggedCallbackLibraryParts implements ButtonCallback, ProcessorCallback, ResultWrapper {
    /**
     * Picks the `apply` branch and so the casts applied to `first`, `second` and `third`. A kind
     * paired with the wrong argument types fails with `ClassCastException` at those casts.
     */
    public final byte kind;
    public final Object first;
    public final Object second;
    public final Object third;

    /**
     * `kind` comes last here but is stored first. No argument is checked, so errors only show when
     * a method casts them.
     */
    public TaggedCallbackLibraryParts(Object first, Object second, Object third, byte kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    /**
     * Casts the fields as Factory, SyncCallback and EventRecord whatever `kind` holds.
     */
    @Override
    public Object storeEvent() {
        Factory factory = (Factory) this.first;
        SyncCallback transportContext = (SyncCallback) this.second;
        EventRecord event = (EventRecord) this.third;
        SyncTask syncTask = factory.syncTask;
        Priority priority = transportContext.priority;
        if (Log.isLoggable(ClassNameUtils.getTag("SQLiteEventStore"), 3)) {
            (new StringBuilder("Storing event with priority=")).append(priority);
        }

        // The write is handed to `runInTransaction` before the executor call, and the executor
        // gets the same transport context with 1 and false.
        syncTask.runInTransaction(new TaggedCallback(syncTask, event, transportContext, (byte) 13));
        factory.syncExecutor.execute(transportContext, 1, false);
        return null;
    }

    /**
     * `input` is a `SQLiteDatabase` for kind 13 and a `Cursor` for kind 14 and for every other
     * kind.
     */
    @Override
    public Object apply(Object input) {
        byte kind = this.kind;
        DropReason cacheFull = DropReason.CACHE_FULL;
        Object third = this.third;
        Object second = this.second;
        Object first = this.first;
        switch (kind) {
            case 13: {
                SyncTask syncTask = (SyncTask) first;
                EventRecord event = (EventRecord) second;
                Payload payload = event.payload;
                String transportName = event.transportName;
                SyncCallback transportContext = (SyncCallback) third;
                SQLiteDatabase database = (SQLiteDatabase) input;
                Integer zero = 0;
                // Database size in bytes is `page_size` times `page_count`, e.g. 4096 × 250 =
                // 1,024,000.
                long pageCount = syncTask.getDatabase().compileStatement("PRAGMA page_count").simpleQueryForLong();
                long databaseSize = syncTask.getDatabase().compileStatement("PRAGMA page_size").simpleQueryForLong() * pageCount;
                Config config = syncTask.config;
                Long result;
                // At or above the configured limit nothing is written: one drop is recorded as
                // CACHE_FULL and -1 is returned instead of a row id.
                if (databaseSize >= config.maxStorageBytes) {
                    syncTask.onDrop(1L, cacheFull, transportName);
                    result = -1L;
                } else {
                    // Reuses the row that `findContextId` finds. Otherwise it inserts a new
                    // context with `next_request_ms` 0, and adds `extras` (Base64 text) only when
                    // the bytes are non-null.
                    Long existingContextId = SyncTask.findContextId(database, transportContext);
                    long contextId;
                    if (existingContextId != null) {
                        contextId = existingContextId;
                    } else {
                        ContentValues values = new ContentValues();
                        values.put("backend_name", transportContext.backendName);
                        values.put("priority", Integer.valueOf(PriorityMapper.getValue(transportContext.priority)));
                        values.put("next_request_ms", zero);
                        byte[] extras = transportContext.extras;
                        if (extras != null) {
                            values.put("extras", Base64.encodeToString(extras, 0));
                        }

                        contextId = database.insert("transport_contexts", null, values);
                    }

                    int maxPayloadBytes = config.maxPayloadBytes;
                    byte[] bytes = payload.bytes;
                    boolean inline;
                    // A payload exactly `maxPayloadBytes` long still counts as inline.
                    if (bytes.length <= maxPayloadBytes) {
                        inline = true;
                    } else {
                        inline = false;
                    }

                    ContentValues values = new ContentValues();
                    values.put("context_id", Long.valueOf(contextId));
                    values.put("transport_name", transportName);
                    values.put("timestamp_ms", Long.valueOf(event.timestampMs));
                    values.put("uptime_ms", Long.valueOf(event.uptimeMs));
                    values.put("payload_encoding", payload.encoding.name);
                    values.put("code", event.code);
                    values.put("num_attempts", zero);
                    values.put("inline", Boolean.valueOf(inline));
                    // A non-inline event keeps an empty array in its `events` row; its bytes go to
                    // `event_payloads`.
                    values.put("payload", inline ? bytes : new byte[0]);
                    long eventId = database.insert("events", null, values);
                    if (!inline) {
                        // payloads above the inline limit are stored in numbered chunks
                        int chunkCount = (int) Math.ceil((double) bytes.length / maxPayloadBytes);

                        for (int i = 1; i <= chunkCount; ++i) {
                            // Chunk i covers [(i−1)·max, min(i·max, length)), so the example gives
                            // 0–1000, 1000–2000 and 2000–2500, with `sequence_num` 1 to 3.
                            byte[] chunk = Arrays.copyOfRange(bytes, (i - 1) * maxPayloadBytes, Math.min(i * maxPayloadBytes, bytes.length));
                            ContentValues chunkValues = new ContentValues();
                            chunkValues.put("event_id", Long.valueOf(eventId));
                            chunkValues.put("sequence_num", Integer.valueOf(i));
                            chunkValues.put("bytes", chunk);
                            database.insert("event_payloads", null, chunkValues);
                        }
                    }

                    // One `event_metadata` row per extras entry, with key and value cast to
                    // String.
                    for (Iterator iterator = Collections.unmodifiableMap(event.extras).entrySet().iterator(); iterator.hasNext();) {
                        Map.Entry entry = (Map.Entry) iterator.next();
                        ContentValues metadata = new ContentValues();
                        metadata.put("event_id", Long.valueOf(eventId));
                        metadata.put("name", (String) entry.getKey());
                        metadata.put("value", (String) entry.getValue());
                        database.insert("event_metadata", null, metadata);
                    }

                    // The returned value is the new `events` row id.
                    result = eventId;
                }

                return result;
            }
            // Reads cursor columns as 0 id, 1 transport name, 2 timestamp, 3 uptime, 4 encoding, 5
            // inline blob, 6 code and 7 inline flag. Each row becomes a `PendingEvent` sharing the
            // one transport context.
            case 14: {
                SyncTask syncTask = (SyncTask) first;
                ArrayList events = (ArrayList) second;
                SyncCallback transportContext = (SyncCallback) third;
                Cursor cursor = (Cursor) input;

                while (cursor.moveToNext()) {
                    long eventId = cursor.getLong(0);
                    boolean inline = cursor.getInt(7) != 0;
                    ClientSettings builder = new ClientSettings((byte) 1);
                    builder.extras = new HashMap<>();
                    String transportName = cursor.getString(1);
                    // On a null transport name `throwNullPointer` is called. If it returns, the
                    // `break` stops the loop, so no later rows are read.
                    if (transportName == null) {
                        ObjectUtils.throwNullPointer("Null transportName");
                        break;
                    }

                    builder.transportName = transportName;
                    builder.timestampMs = cursor.getLong(2);
                    builder.uptimeMs = cursor.getLong(3);

                    if (inline) {
                        String encodingName = cursor.getString(4);
                        // A null encoding name falls back to `SyncTask.defaultEncoding`, the same
                        // as in the chunked path.
                        Encoding encoding = encodingName == null ? SyncTask.defaultEncoding : new Encoding(encodingName);
                        byte[] blob = cursor.getBlob(5);
                        builder.payload = new Payload(encoding, blob);
                    } else {
                        String encodingName = cursor.getString(4);
                        Encoding encoding = encodingName == null ? SyncTask.defaultEncoding : new Encoding(encodingName);
                        // Ordering by `sequence_num` rebuilds the chunks in the order kind 13
                        // wrote them.
                        Cursor chunks = syncTask.getDatabase().query("event_payloads", new String[]{"bytes"}, "event_id = ?",
                                new String[]{String.valueOf(eventId)}, null, null, "sequence_num");
                        byte[] bytes;
                        try {
                            ArrayList parts = new ArrayList<>();
                            // Sums the chunk lengths first so the result is allocated once, e.g.
                            // 1000 + 1000 + 500 gives a 2500-byte array that is filled by offset.
                            int totalLength = 0;
                            while (chunks.moveToNext()) {
                                byte[] blob = chunks.getBlob(0);
                                parts.add(blob);
                                totalLength += blob.length;
                            }

                            bytes = new byte[totalLength];
                            int offset = 0;
                            for (int i = 0; i < parts.size(); ++i) {
                                byte[] part = (byte[]) parts.get(i);
                                System.arraycopy(part, 0, bytes, offset, part.length);
                                offset += part.length;
                            }
                        } finally {
                            // Closes the chunk cursor even when a read throws.
                            chunks.close();
                        }

                        builder.payload = new Payload(encoding, bytes);
                    }

                    // `code` stays unset on the builder when column 6 is NULL.
                    if (!cursor.isNull(6)) {
                        builder.code = cursor.getInt(6);
                    }

                    EventRecord event = builder.build();
                    events.add(new PendingEvent(eventId, transportContext, event));
                }

                return null;
            }
            // Turns rows of (name, reason code, count) into one `DropSummary` per name, then adds
            // the last upload state, storage use and `nameProvider` value into a `Snapshot`.
            default: {
                SyncTask syncTask = (SyncTask) first;
                HashMap droppedByName = (HashMap) second;
                EncryptTask holder = (EncryptTask) third;
                ArrayList summaries = (ArrayList) holder.list;
                Cursor cursor = (Cursor) input;

                while (cursor.moveToNext()) {
                    String name = cursor.getString(0);
                    int reasonCode = cursor.getInt(1);
                    DropReason reason = DropReason.REASON_UNKNOWN;
                    // Code 0 and any code outside 1–6 give REASON_UNKNOWN, and only the
                    // out-of-range codes are logged. Codes 1–6 map in the order shown.
                    if (reasonCode != 0) {
                        if (reasonCode == 1) {
                            reason = DropReason.MESSAGE_TOO_OLD;
                        } else if (reasonCode == 2) {
                            reason = cacheFull;
                        } else if (reasonCode == 3) {
                            reason = DropReason.PAYLOAD_TOO_BIG;
                        } else if (reasonCode == 4) {
                            reason = DropReason.MAX_RETRIES_REACHED;
                        } else if (reasonCode == 5) {
                            reason = DropReason.INVALID_PAYLOD;
                        } else if (reasonCode == 6) {
                            reason = DropReason.SERVER_ERROR;
                        } else {
                            ClassNameUtils.logDebug(reasonCode, "SQLiteEventStore",
                                    "%n is not valid. No matched LogEventDropped-Reason found. Treated it as REASON_UNKNOWN");
                        }
                    }

                    long count = cursor.getLong(2);
                    // Rows sharing a name collect in one list, so a name seen twice yields two
                    // DropEntry objects under one summary.
                    if (!droppedByName.containsKey(name)) {
                        droppedByName.put(name, new ArrayList<>());
                    }

                    ((List) droppedByName.get(name)).add(new DropEntry(count, reason));
                }

                // Iterates a HashMap, so the order of `summaries` does not follow the query's row
                // order.
                for (Map.Entry entry : (Set<Map.Entry>) droppedByName.entrySet()) {
                    int defaultCount = DropSummary.defaultCount;
                    new ArrayList<>();
                    String key = (String) entry.getKey();
                    List entries = Collections.unmodifiableList((List) entry.getValue());
                    summaries.add(new DropSummary(key, entries));
                }

                long now = syncTask.clock.getTime();
                SQLiteDatabase database = syncTask.getDatabase();
                // The read of `global_log_event_state` runs in its own transaction. It is marked
                // successful only after the state cursor has been read and closed.
                database.beginTransaction();

                LastUploadState state;
                try {
                    Cursor stateCursor = database.rawQuery("SELECT last_metrics_upload_ms FROM global_log_event_state LIMIT 1", new String[0]);

                    try {
                        stateCursor.moveToNext();
                        long lastUpload = stateCursor.getLong(0);
                        // Pairs the stored last upload time with the current time from
                        // `syncTask.clock`.
                        state = new LastUploadState(lastUpload, now);
                    } finally {
                        stateCursor.close();
                    }

                    database.setTransactionSuccessful();
                } finally {
                    database.endTransaction();
                }

                holder.state = state;
                long pageCount = syncTask.getDatabase().compileStatement("PRAGMA page_count").simpleQueryForLong();
                long databaseSize = syncTask.getDatabase().compileStatement("PRAGMA page_size").simpleQueryForLong() * pageCount;
                // Compares against `Config.DEFAULT`, not `syncTask.config` as kind 13 does.
                long maxStorageBytes = Config.DEFAULT.maxStorageBytes;
                StorageLimit limit = new StorageLimit(databaseSize, maxStorageBytes);
                holder.limit = new NoteData(limit);
                holder.name = (String) syncTask.nameProvider.get();
                // Built from the holder fields just assigned, with the summaries wrapped as an
                // unmodifiable list.
                return new Snapshot((LastUploadState) holder.state, Collections.unmodifiableList(summaries),
                        (NoteData) holder.limit, (String) holder.name);
            }
        }
    }

    /**
     * Casts `first` as an `UnderlineDrawable`, `second` as a `Context` and `third` as a
     * `NoteMenuHandler`, which may be null.
     */
    @Override
    public InsetsWrapper onApplyWindowInsets(View view, InsetsWrapper insets) {
        UnderlineDrawable drawable = (UnderlineDrawable) this.first;
        Context context = (Context) this.second;
        NoteMenuHandler handler = (NoteMenuHandler) this.third;
        InsetsCompat impl = insets.impl;
        InsetValues barInsets = impl.getInsetsForType(135);
        InsetValues imeInsets = impl.getInsetsForType(8);
        // Bottom padding takes the larger of the two bottom insets, e.g. 48 and 800 give 800,
        // while left, top and right come from the first set.
        int bottom = Math.max(barInsets.bottom, imeInsets.bottom);
        int left = barInsets.left;
        int top = barInsets.top;
        view.setPadding(left, top, barInsets.right, bottom);
        // Invalidates the drawable only when the top inset changes, not on every insets pass.
        if (drawable.topInset != top) {
            drawable.topInset = top;
            drawable.invalidateSelf();
        }

        int color = drawable.color;
        InsetsController insetsController;
        if (context instanceof Activity) {
            Window window = ((Activity) context).getWindow();
            insetsController = new InsetsController(window, view);
        } else {
            insetsController = null;
        }

        // The controller exists only for an `Activity` context, so other contexts skip this step
        // but still reach `MiscUtils.setLightStatusBar`.
        if (insetsController != null) {
            // dark icons on light backgrounds
            boolean light = ColorMath.luminance(color) > 0.5;
            insetsController.controller.setLightStatusBars(light);
        }

        MiscUtils.setLightStatusBar(view, context, drawable.barColor);

        // With a null handler the search bar is left alone. Otherwise it is hidden while the
        // checked inset type is visible and shown when it isn't. The insets are returned unchanged
        // in every case.
        if (handler != null) {
            boolean imeVisible = impl.isTypeVisible(8);
            NoteActivity activity = handler.activity;
            ExecutorService executor = NoteActivity.executor;
            View searchBar = activity.searchBar;
            if (imeVisible) {
                searchBar.setVisibility(View.GONE);
                return insets;
            }
            searchBar.setVisibility(View.VISIBLE);
        }

        return insets;
    }
}

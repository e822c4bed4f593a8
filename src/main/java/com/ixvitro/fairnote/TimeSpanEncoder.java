/*
 * Writes a time span's start and end to a data writer as two tagged fields, through a single
 * shared instance. The static block builds one field schema per value, each with an unmodifiable
 * annotation map that tags startMs as 1 and endMs as 2.
 */
package com.ixvitro.fairnote;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class TimeSpanEncoder implements DialogCallbacks {
    public static final TimeSpanEncoder INSTANCE = new TimeSpanEncoder();
    public static final FieldSchema startMsAdapter;
    public static final FieldSchema endMsAdapter;

    static {
        TagAnnotation startMsEncoder = new TagAnnotation(1);
        Map startMsMap = new HashMap();
        startMsMap.put(StorageMetricsModel.class, startMsEncoder);
        startMsAdapter = new FieldSchema("startMs", Collections.unmodifiableMap(new HashMap(startMsMap)));
        
        TagAnnotation endMsEncoder = new TagAnnotation(2);
        Map endMsMap = new HashMap();
        endMsMap.put(StorageMetricsModel.class, endMsEncoder);
        endMsAdapter = new FieldSchema("endMs", Collections.unmodifiableMap(new HashMap(endMsMap)));
    }

    @Override
    public final void write(Object value, Object target) throws IOException {
        // Casts without checks, so any other value or target type raises ClassCastException.
        TimeWindow span = (TimeWindow) value;
        DataWriter writer = (DataWriter) target;
        writer.add(startMsAdapter, span.startMs);
        writer.add(endMsAdapter, span.endMs);
    }
}

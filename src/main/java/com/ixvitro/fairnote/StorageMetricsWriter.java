/*
 * Writes a NoteData's metrics as a single field named storageMetrics, whose schema maps
 * StorageMetricsModel to a StorageMetricSource built with 1.
 */
package com.ixvitro.fairnote;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;

public final class StorageMetricsWriter implements DialogCallbacks {

    public static final FieldSchema STORAGE_METRICS;

    static {
        STORAGE_METRICS =
                new FieldSchema("storageMetrics",
                        Collections.unmodifiableMap(
                            new HashMap(Collections.singletonMap(StorageMetricsModel.class,
                                    new StorageMetricSource(1)))));
    }

    public static final StorageMetricsWriter INSTANCE = new StorageMetricsWriter();

    /**
     * Both arguments are cast, so a non-NoteData object or a non-DataWriter writer throws
     * ClassCastException.
     */
    @Override
    public final void writeTo(Object obj, Object writer) throws IOException {
        ((DataWriter) writer).writeField(STORAGE_METRICS,
                ((NoteData) obj).metrics);
    }

}

/*
 * Writes a ClientMetrics object field by field into a DataWriter, using one FieldSchema per field.
 * Each schema pairs a field name with a map from StorageMetricsModel.class to a
 * StorageMetricSource numbered 1 to 4, and encode adds the fields in that same order. The schemas
 * are static and built once, and the class keeps no per-call state, so the single INSTANCE can
 * serve every call.
 */
package com.ixvitro.fairnote;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;

public final class ClientMetricsEncoder implements DialogCallbacks {

    public static final ClientMetricsEncoder INSTANCE = new ClientMetricsEncoder();

    /**
     * Each is set exactly once in the static blocks below. Its map is copied and wrapped as
     * unmodifiable, so the schema's map cannot be changed through the local map1 or by callers.
     */
    public static final FieldSchema windowDescriptor, logSourceMetricsDescriptor,
            globalMetricsDescriptor, appNamespaceDescriptor;

    static {
        // The window field gets number 1, and the later blocks give logSourceMetrics,
        // globalMetrics and appNamespace the numbers 2, 3 and 4.
        StorageMetricSource windowEncoder1 = new StorageMetricSource(1);

        HashMap map1 = new HashMap<>();
        map1.put(StorageMetricsModel.class, windowEncoder1);

        windowDescriptor =
                new FieldSchema(
                        "window", Collections.unmodifiableMap(new HashMap<>(map1)));
    }

    static {
        StorageMetricSource logSourceMetricsEncoder1 = new StorageMetricSource(2);

        HashMap map1 = new HashMap<>();
        map1.put(StorageMetricsModel.class, logSourceMetricsEncoder1);

        logSourceMetricsDescriptor =
                new FieldSchema(
                        "logSourceMetrics", Collections.unmodifiableMap(new HashMap<>(map1)));
    }

    static {
        StorageMetricSource globalMetricsEncoder1 = new StorageMetricSource(3);

        HashMap map1 = new HashMap<>();
        map1.put(StorageMetricsModel.class, globalMetricsEncoder1);

        globalMetricsDescriptor =
                new FieldSchema(
                        "globalMetrics", Collections.unmodifiableMap(new HashMap<>(map1)));
    }

    static {
        StorageMetricSource appNamespaceEncoder1 = new StorageMetricSource(4);

        HashMap map1 = new HashMap<>();
        map1.put(StorageMetricsModel.class, appNamespaceEncoder1);

        appNamespaceDescriptor =
                new FieldSchema(
                        "appNamespace", Collections.unmodifiableMap(new HashMap<>(map1)));
    }

    @Override
    public final void encode(Object obj, Object dataEncoder) throws IOException {
        // Both casts assume the caller passes a ClientMetrics and a DataWriter. Any other type
        // throws ClassCastException before any field is written.
        ClientMetrics clientMetrics = (ClientMetrics) obj;
        DataWriter objectEncoderContext
                = (DataWriter) dataEncoder;
        // Fields are added in the order of their numbers, 1 through 4.
        objectEncoderContext.add(windowDescriptor, clientMetrics.window);
        objectEncoderContext.add(logSourceMetricsDescriptor, clientMetrics.logSourceMetrics);
        objectEncoderContext.add(globalMetricsDescriptor, clientMetrics.globalMetrics);
        objectEncoderContext.add(appNamespaceDescriptor, clientMetrics.appNamespace);
    }
}

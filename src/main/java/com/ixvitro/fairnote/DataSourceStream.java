/*
 * Exposes a DataSource as a DataSourceBase by returning the wrapped source itself from openStream.
 * The length and repeatable values come from public fields that callers set.
 */
package com.ixvitro.fairnote;

import java.io.InputStream;

public final class DataSourceStream extends DataSourceBase {
    public final DataSource source;
    /**
     * Stays -1 unless a caller assigns a length.
     */
    public long length = -1;
    public boolean repeatable;

    public DataSourceStream(final DataSource dataSource) {
        this.source = dataSource;
    }

    @Override
    public final InputStream openStream() {
        return this.source;
    }

    @Override
    public final boolean isRepeatable() {
        return this.repeatable;
    }

    @Override
    public final long getLength() {
        return this.length;
    }

    @Override
    public final void close() {
    }
}

/*
 * Forwards JSON reads and writes to the ValueAdapter held in delegate, which is assigned after
 * construction. Either call throws IllegalStateException until delegate is set.
 */
package com.ixvitro.fairnote;

public final class DelegatingSerializer extends ValueAdapter {
    public ValueAdapter delegate;

    @Override
    public final void writeValue(JsonOutput generator, Object value) {
        if (delegate == null) {
            throw new IllegalStateException();
        }
        delegate.writeValue(generator, value);
    }

    @Override
    public final Object readValue(JsonInput jp) {
        if (delegate == null) {
            throw new IllegalStateException();
        }
        return delegate.readValue(jp);
    }
}

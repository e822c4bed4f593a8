/*
 * Pairs a Throwable with an Element and forwards each of its four overridden Element calls to that
 * element unchanged, so it acts exactly like the wrapped element while the error stays readable
 * through the public field.
 */
package com.ixvitro.fairnote;

public final class ErrorWrapper implements Element {
    public final Throwable error;
    public final Element delegate;

    public ErrorWrapper(Element element, Throwable th) {
        this.error = th;
        this.delegate = element;
    }

    @Override public Item resolve(Request2 request2) {
        return this.delegate.resolve(request2);
    }

    @Override public Object apply(Object obj, Accumulator accumulator) {
        return delegate.apply(obj, accumulator);
    }

    @Override public Element chain(Request2 request2) {
        return this.delegate.chain(request2);
    }

    @Override public Element andThen(Element element) {
        return this.delegate.andThen(element);
    }
}

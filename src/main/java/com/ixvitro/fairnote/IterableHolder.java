/*
 * Holds an input object, a source and a mode byte, and on each iterator() call picks which
 * iterator type walks them.
 */
package com.ixvitro.fairnote;

import java.util.Iterator;

public final class IterableHolder implements ItemIterable {

	public final byte mode;
	public final Object input;
	public final BaseSource source;

	public IterableHolder(Object obj, BaseSource baseSource, byte b) {
		this.mode = b;
		this.input = obj;
		this.source = baseSource;
	}

	@Override
	public final Iterator iterator() {
		// Mode 0 gives a CharSequenceMatchIterator, and any other value gives a ViewIterator; each
		// call builds a new one over this holder.
		switch (this.mode) {
		case 0:
			return new CharSequenceMatchIterator(this);
		default:
			return new ViewIterator(this);
		}
	}
}

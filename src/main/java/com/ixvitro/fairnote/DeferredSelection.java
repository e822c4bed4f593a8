/*
 * When run, scrolls the year list so the item at position sits offset from its top, then requests
 * a new layout.
 */
package com.ixvitro.fairnote;

public final class DeferredSelection implements Runnable {
	public final YearPickerView list;
	public final int position;
	public final int offset;

	public DeferredSelection(YearPickerView list, int position, int offset) {
		this.list = list;
		this.position = position;
		this.offset = offset;
	}

	@Override
	public final void run() {
		list.setSelectionFromTop(position, offset);
		list.requestLayout();
	}
}

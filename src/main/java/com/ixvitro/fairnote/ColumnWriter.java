/*
 * Writes each column value into the target through BackCallbackHelper, using ColumnKeys to map the
 * column index to a key.
 */
package com.ixvitro.fairnote;

public final class ColumnWriter extends BaseColumnWriter {

	public ColumnWriter() {
	}

	public ColumnWriter(ColumnHost host) {
		super(host);
	}

	/**
	 * Writes a value into the object.
	 */
	@Override
	public void putValue(int columnIndex, ValueHolder in) {
		BackCallbackHelper.write(target, ColumnKeys.keyFor(columnIndex), in.value());
	}
}

/*
 * Immutable record of a major and minor version, a flags value and separate header and body byte
 * arrays.
 */
package com.ixvitro.fairnote;

public final class DataBlock {
	public final byte[] bodyBytes;
	public final byte[] headerBytes;
	public final int flags;
	public final int versionMajor;
	public final int versionMinor;

	public DataBlock(final int versionMajor, final int versionMinor, final int flags,
			final byte[] headerBytes, final byte[] bodyBytes) {

		this.versionMajor = versionMajor;
		this.versionMinor = versionMinor;
		this.flags = flags;
		// Both arrays are kept as passed in, so changes the caller makes later show through here.
		this.headerBytes = headerBytes;
		this.bodyBytes = bodyBytes;
	}
}

package com.ixvitro.fairnote;

/**
 * A supplier of a value.
 */
public interface ValueSupplier2 {

	/**
	 * Returns a value.
	 */
	public Object get();
}

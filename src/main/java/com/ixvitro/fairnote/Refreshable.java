/*
 * Single-method callback asking its implementer to refresh; usable as a lambda.
 */
package com.ixvitro.fairnote;

public @FunctionalInterface interface Refreshable {

	public abstract void refresh();
}

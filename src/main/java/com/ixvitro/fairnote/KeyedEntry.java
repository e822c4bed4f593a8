/*
 * Holds a KeyOwner and an index together with a ClientRequest, all in final fields set once.
 */
package com.ixvitro.fairnote;

public final class KeyedEntry {

	public final KeyOwner owner;

	public final int index;
	
	public final ClientRequest request;

	public KeyedEntry(KeyOwner owner, int index, ClientRequest request) {
		this.owner = owner;
		this.index = index;
		this.request = request;
	}
}

/*
 * Static access point that returns the sets of int arrays loaded through Prefs.loadArraySets.
 */
package com.ixvitro.fairnote;

import java.util.Set;

public abstract class ArraySetHolder {

	public static Set<int[]> getArraySets() {
		return Prefs.loadArraySets();
	}
}

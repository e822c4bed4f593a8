package com.ixvitro.fairnote;

public interface ResultListener2 {
	/**
	 * Receives a single result object.
	 */
	void onResult(x42 result);
}

/*
 * Callback that receives a Play services Task as its result.
 */
package com.ixvitro.fairnote;

import com.google.android.gms.tasks.Task;

public interface ResultListener2 {
	void onResult(Task result);
}

/*
 * Exposes a get/set pair for an Android Context held by implementers.
 */
package com.ixvitro.fairnote;

import android.content.Context;

public interface ContextHolder {
    Context getContext();

    void setContext(Context context);
}

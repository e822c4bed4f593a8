/*
 * Callback that reports a changed range by start, end and an int type.
 */
package com.ixvitro.fairnote;

public interface RangeChangeListener {
    void onRangeChanged(int start, int end, int type);
}

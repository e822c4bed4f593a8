/*
 * Declares five nested-scroll callbacks (start, accepted, pre-scroll, scroll, stop), each taking
 * the target View plus integer arguments.
 */
package com.ixvitro.fairnote;

import android.view.View;

public interface NestedScrollCallbacks {
    boolean onStartNestedScroll(View view, View view2, int i, int i2);

    void onNestedScroll(View i, int i2, int i3, int i4, int i5, int i6);

    void onNestedPreScroll(View i, int i2, int i3, int[] i4, int i5);

    void onStopNestedScroll(View i, int i2);

    void onNestedScrollAccepted(View i, View i2, int i3, int i4);
}

/*
 * Computes float start and end offsets for a child view within its parent ViewGroup.
 */
package com.ixvitro.fairnote;

import android.view.View;
import android.view.ViewGroup;

public interface ScrollOffsetCalculator {
   float getStartOffset(ViewGroup viewGroup, View view);

   float getEndOffset(ViewGroup viewGroup, View view);
}

/*
 * Click listener that passes a fixed state to a SideSheetBehavior and consumes the click.
 */
package com.ixvitro.fairnote;

import android.view.View;

import com.google.android.material.sidesheet.SideSheetBehavior;

public final class SheetStateListener implements ClickListener {
   public final SideSheetBehavior sheetBehavior;
   public final byte targetState;

   /**
    * The int is narrowed to a byte, so values outside -128 to 127 wrap.
    */
   public SheetStateListener(SideSheetBehavior sideSheetBehavior, int i) {
      this.sheetBehavior = sideSheetBehavior;
      this.targetState = (byte)i;
   }

   @Override
   public final boolean onClick(View view) {
      int ignored = SideSheetBehavior.Wwwww;
      this.sheetBehavior.Wwwwwwwwwwww(this.targetState);
      return true;
   }
}

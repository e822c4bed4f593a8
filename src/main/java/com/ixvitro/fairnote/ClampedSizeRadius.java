/*
 * Turns a fixed size into a corner radius for given bounds. The size is passed to Prefs.clamp with
 * a lower bound of 0 and an upper bound of half the smaller side. For example, 100 by 40 bounds
 * give an upper bound of 20.
 */
package com.ixvitro.fairnote;

import android.graphics.RectF;

import java.util.Arrays;

public final class ClampedSizeRadius implements Radius {
   public final float size;

   public ClampedSizeRadius(float size) {
      this.size = size;
   }

   @Override
   public final float resolveRadius(RectF bounds) {
      float width = bounds.width();
      float height = bounds.height();
      float minDimension = Math.min(width / 2.0F, height / 2.0F);
      return Prefs.clamp(this.size, 0.0F, minDimension);
   }

   @Override
   public final boolean equals(Object other) {
      if (this == other) {
         return true;
      } else {
         // Equality depends only on the size value.
         return !(other instanceof ClampedSizeRadius) ? false : this.size == ((ClampedSizeRadius)other).size;
      }
   }

   @Override
   public final int hashCode() {
      // The hash is based only on size, so it agrees with equals.
      return Arrays.hashCode(new Object[]{Float.valueOf(this.size)});
   }
}

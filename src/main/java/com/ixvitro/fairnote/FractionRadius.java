package com.ixvitro.fairnote;

import android.graphics.RectF;

import java.util.Arrays;

public final class FractionRadius implements Radius {
   public final float fraction;

   public FractionRadius(float fraction) {
      this.fraction = fraction;
   }

   @Override
   public final float resolveRadius(RectF bounds) {
      float width = bounds.width();
      float height = bounds.height();
      float minDimension = Math.min(width / 2.0F, height / 2.0F);
      return Prefs.clamp(this.fraction, 0.0F, minDimension);
   }

   @Override
   public final boolean equals(Object other) {
      if (this == other) {
         return true;
      } else {
         // Equality depends only on the fraction value.
         return !(other instanceof FractionRadius) ? false : this.fraction == ((FractionRadius)other).fraction;
      }
   }

   @Override
   public final int hashCode() {
      return Arrays.hashCode(new Object[]{Float.valueOf(this.fraction)});
   }
}

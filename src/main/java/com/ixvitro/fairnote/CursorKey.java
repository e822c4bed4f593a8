/*
 * Value wrapper for a non-empty cursor string. Equality requires exactly this class and an equal
 * string, and the hash comes from the same string.
 */
package com.ixvitro.fairnote;

import java.util.Arrays;

public final class CursorKey {
   public final String fieldValue;

   public CursorKey(String fieldValue) {
      // A null argument fails here with NullPointerException. An empty one goes to
      // Errors.illegalArgument, and the throw null only runs if that call returns.
      if (fieldValue.length() < 1) {
         Errors.illegalArgument("String 'cursor' is shorter than 1");
         throw null;
      }
      this.fieldValue = fieldValue;
   }

   @Override
   public final boolean equals(Object other) {
      if (other != this) {
         if (other != null && other.getClass().equals(CursorKey.class)) {
            String otherValue = ((CursorKey) other).fieldValue;
            String value = this.fieldValue;
            if (value == otherValue || value.equals(otherValue)) {
               return true;
            }
         }
         return false;
      }
      return true;
   }

   @Override
   public final int hashCode() {
      return Arrays.hashCode(new Object[]{this.fieldValue});
   }

   @Override
   public final String toString() {
      // Text form comes from the shared formatter with its flag set to false.
      return ToStringFormatter.INSTANCE.format(this, false);
   }
}

/*
 * Abstract base with a zero default constant; its constructor passes null upward.
 */
package com.ixvitro.fairnote;

public abstract class BaseConstants extends AbstractBase {
   public static final int DEFAULT_VALUE = 0;

   static {
      Integer.numberOfLeadingZeros(31);
   }

   protected BaseConstants() {
      super(null);
   }
}

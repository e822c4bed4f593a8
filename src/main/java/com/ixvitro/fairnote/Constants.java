/*
 * Shared defaults: one ExecutorAdapter and a ModeSwitch built with mode 1.
 */
package com.ixvitro.fairnote;

public abstract class Constants {
   public static final ExecutorAdapter DEFAULT_EXECUTOR = new ExecutorAdapter();
   public static final ModeSwitch DEFAULT_FLAG;

   static {
      DEFAULT_FLAG = new ModeSwitch((byte) 1);
   }
}

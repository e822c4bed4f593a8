/*
 * Abstract set whose size comes from the subclass's computeSize. The int constructor ignores its
 * argument.
 */
package com.ixvitro.fairnote;

import java.util.AbstractSet;
import java.util.Set;

public abstract class SizedSet extends AbstractSet implements Set {
   public SizedSet() {}

   public abstract int computeSize();

   @Override
   public final int size() {
      return computeSize();
   }

   public SizedSet(int i) {}
}

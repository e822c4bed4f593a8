/*
 * Hands out the wrapped sequence's iterator on the first call and fails with an illegal-state
 * error on every later call.
 */
package com.ixvitro.fairnote;

import java.util.Iterator;
import java.util.concurrent.atomic.AtomicReference;

// Wraps a sequence so that it can be iterated only once.
public final class OnceIterable implements ItemIterable{
   public final AtomicReference sequence;

   public OnceIterable(final Fail sequence1){
      this.sequence = new AtomicReference(sequence1);
   }

   @Override
   public final Iterator iterator(){
      // getAndSet reads and clears the reference in one atomic step, so when two threads race only
      // one receives the sequence.
      final ItemIterable sequence = ((ItemIterable)this.sequence.getAndSet(null));

      if(sequence!=null){
         return sequence.iterator();
      }

      SettingsCallbacks.throwIllegalState("This sequence can be consumed only once.");
      return null;
   }
}

/*
 * Read-only list iterator over an UnmodifiableAbstractList that starts at a position the caller
 * gives and can step backward through the list's get. The index field belongs to the base class,
 * which is built with mode 0. Adding or setting an element always throws
 * UnsupportedOperationException.
 */
package com.ixvitro.fairnote;

import java.util.ListIterator;

public final class ReadOnlyListIterator extends BaseListIterator implements ListIterator {
   public final UnmodifiableAbstractList list;

   public ReadOnlyListIterator(final UnmodifiableAbstractList collection, final int index) {
      super(collection, (byte) 0);
      this.list = collection;
      final int size = collection.computeSize();
      // The index may equal the size, which puts the cursor after the last element, so a size of 3
      // accepts 0 through 3.
      if (index<0 || index>size) {
         SettingsCallbacks.throwIndexOutOfBounds(StringUtils.format("index: ", index
         , ", size: ", size));
         throw null;
      }
      super.index=index;
   }

   @Override
   public final void add(Object handler) {
      throw new UnsupportedOperationException("Operation is not supported for read-only collection");
   }

   @Override
   public final boolean hasPrevious() {
      return this.index>0;
   }
   @Override
   public final int nextIndex() {
      return this.index;
   }
   @Override
   public final Object previous() {
      if (this.hasPrevious()) {
         // The pre-decrement moves the cursor first, so from index 2 previous returns element 1
         // and leaves the index at 1, which matches previousIndex before the call.
         return this.list.get(--this.index);
      } else {
         TransportContextLoader.throwNoSuchElement();
         return null;
      }
   }
   @Override
   public final int previousIndex() {
      return this.index-1;
   }
   @Override
   public final void set(Object handler) {
      throw new UnsupportedOperationException("Operation is not supported for read-only collection");
   }
}

/*
 * Keeps entries in a doubly linked list from head to tail and finds them by a linear scan of keys.
 * Each iterator handed out is recorded in a weak map, so remove can notify every live one of the
 * node being unlinked. equals, hashCode and toString all walk the entries through iterator(),
 * which registers another iterator on each call.
 */
package com.ixvitro.fairnote;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/** An ordered map of key-value entries, backed by a doubly linked list. */
public class LinkedEntryMap implements Iterable {

  /** Live iterators; each one is notified when an entry is removed. */
  public final WeakHashMap iterators = new WeakHashMap<>();
  /**
   * head and tail are both null when the list is empty, and remove keeps them pointing at the
   * first and last node.
   */
  public EntryNode head;
  public EntryNode tail;
  public int size = 0;

  /**
   * Returns the removed value, or null when no key matches; size drops only when a node is found.
   */
  public Object remove(Object obj) {
    EntryNode current = findNode(obj);
    if (current == null) {
      return null;
    }

    size--;

    WeakHashMap iterators = this.iterators;
    // Listeners are told before the node is unlinked, so they still see its previous and next
    // links.
    if (!iterators.isEmpty()) {
      for (ChangeListener iterator : (Set<ChangeListener>) iterators.keySet()) {
        iterator.onEntryRemoved(current);
      }
    }

    EntryNode previous = current.previous;
    EntryNode next = current.next;

    if (previous != null) {
      previous.next = next;
    } else {
      head = next; // Update head if the removed node was the head
    }

    if (current.next != null) {
      current.next.previous = previous;
    } else {
      tail = previous; // Update tail if the removed node was the tail
    }

    current.next = null;
    current.previous = null;

    return current.value;
  }

  /**
   * Scans from head and returns the first node whose key equals obj, or null, in time proportional
   * to the list length.
   */
  public EntryNode findNode(Object obj) {
    EntryNode current = head;
    while (current != null) {
      if (current.key.equals(obj)) {
        return current;
      }

      current = current.next;
    }

    return null;
  }

  @Override
  public final boolean equals(Object o) {
    if (o == this) {
      return true;
    }

    if (!(o instanceof LinkedEntryMap)) {
      return false;
    }

    LinkedEntryMap other = (LinkedEntryMap) o;
    if (size != other.size) {
      return false;
    }

    Iterator thisEntriesIterator = iterator();
    Iterator otherEntriesIterator = other.iterator();

    // Entries are compared pair by pair in list order, so two maps holding the same entries in a
    // different order are unequal.
    while (thisEntriesIterator.hasNext() && otherEntriesIterator.hasNext()) {
      Map.Entry thisNext = (Map.Entry) thisEntriesIterator.next();
      Object otherNext = otherEntriesIterator.next();

      if ((thisNext == null && otherNext != null)
          || (thisNext != null && !thisNext.equals(otherNext))) {
        return false;
      }
    }

    return !thisEntriesIterator.hasNext() && !otherEntriesIterator.hasNext();
  }

  @Override
  public final int hashCode() {
    // Summing entry hashes makes the result independent of order, e.g. hashes 3 and 5 give 8
    // either way, which still agrees with the order-sensitive equals.
    int result = 0;
    for (Iterator iterator = iterator(); iterator.hasNext(); ) {
      Map.Entry next = (Map.Entry) iterator.next();
      result += next.hashCode();
    }

    return result;
  }

  @Override
  public final Iterator iterator() {
    EntryIterator iterator = new EntryIterator(head, tail, (byte) 0);
    iterators.put(iterator, false);
    return iterator;
  }

  @Override
  public final String toString() {
    StringBuilder builder = new StringBuilder();
    builder.append("[");
    Iterator iterator = iterator();
    while (iterator.hasNext()) {
      Map.Entry next = (Map.Entry) iterator.next();
      builder.append(next.toString());
      if (iterator.hasNext()) {
        builder.append(", ");
      }
    }
    builder.append("]");
    return builder.toString();
  }
}

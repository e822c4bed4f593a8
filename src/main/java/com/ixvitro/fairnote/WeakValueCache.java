/*
 * Maps long keys to weakly held values in a chained hash table, so a cached object can still be
 * garbage collected, after which a lookup returns null. One ReentrantLock guards the table: put,
 * remove, clear, getValue and replace take it themselves, while insert and load do not and are
 * guarded only when the caller holds lock(). Because the lock is reentrant, replace can call
 * getValue and removeEntry while already holding it.
 */
package com.ixvitro.fairnote;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.concurrent.locks.ReentrantLock;

public final class WeakValueCache
  implements LockableCache
{
  public final HashBuckets table;
  public final ReentrantLock lock = new ReentrantLock();
  
  /**
   * Starts with 16 empty buckets.
   */
  public WeakValueCache()
  {
    HashBuckets buckets = new HashBuckets();
    buckets.capacity = 16;
    buckets.threshold = 21;
    buckets.entries = new HashBucketEntry[16];
    this.table = buckets;
  }
  
  public final void removeEntry(Long key)
  {
    ReentrantLock lock = this.lock;
    lock.lock();
    try
    {
      HashBuckets buckets = this.table;
      // Unboxing a null key throws NullPointerException, and the finally block still releases the
      // lock.
      long id = key;
      // Bucket index from both halves of the 64-bit key
      int index = (((int) (id >>> 32) ^ (int) id) & 0x7fffffff) % buckets.capacity;
      // For key 0x0000000100000002 the index computed above is (1 ^ 2) & 0x7fffffff % 16 = 3, so
      // the search starts in bucket 3; for key -1 the two halves cancel and it starts in bucket 0.
      HashBucketEntry entry = ((HashBucketEntry[]) buckets.entries)[index];
      HashBucketEntry previous = null;
      HashBucketEntry next;
      for (; entry != null; entry = next)
      {
        next = entry.next;
        if (entry.key == id)
        {
          // Removing the head rewrites the bucket slot, and otherwise the predecessor is relinked
          // past the entry; only the first match is removed, and a missing key changes nothing.
          if (previous == null) {
            ((HashBucketEntry[]) buckets.entries)[index] = next;
          } else {
            previous.next = next;
          }
          buckets.size--;
          return;
        }
        previous = entry;
      }
    }
    finally
    {
      lock.unlock();
    }
  }
  
  public final void putReference(Object value, long key)
  {
    ReentrantLock lock = this.lock;
    lock.lock();
    try
    {
      // The value is wrapped before storing, so the table never holds it strongly.
      this.table.putEntry(key, new WeakReference<>(value));
    }
    finally
    {
      lock.unlock();
    }
  }
  
  @Override
  public final void clear()
  {
    ReentrantLock lock = this.lock;
    lock.lock();
    try
    {
      HashBuckets buckets = this.table;
      buckets.size = 0;
      // Empties every bucket but keeps the current array length.
      Arrays.fill((HashBucketEntry[]) buckets.entries, null);
    }
    finally
    {
      lock.unlock();
    }
  }
  
  @Override
  public final Object get(Object key)
  {
    return getValue((Long) key);
  }
  
  public final Object getValue(long key)
  {
    ReentrantLock lock = this.lock;
    lock.lock();
    Reference reference;
    try
    {
      reference = (Reference) this.table.getReference(key);
    }
    finally
    {
      lock.unlock();
    }
    // Null here means the key was never stored; a non-null reference can still return null if its
    // value was collected, and reference.get() runs after unlocking.
    if (reference != null) {
      return reference.get();
    }
    return null;
  }
  
  // Stores without taking the lock
  @Override
  public final void insert(Object key, Object value)
  {
    long id = (Long) key;
    WeakReference reference = new WeakReference<>(value);
    this.table.putEntry(id, reference);
  }
  
  // Reads without taking the lock
  @Override
  public final Object load(Object key)
  {
    long id = (Long) key;
    Reference reference = (Reference) this.table.getReference(id);
    if (reference != null) {
      return reference.get();
    }
    return null;
  }
  
  @Override
  public final void lock()
  {
    this.lock.lock();
  }
  
  @Override
  public final void put(Object key, Object value)
  {
    putReference(value, (Long) key);
  }
  
  @Override
  public final void remove(Object key)
  {
    removeEntry((Long) key);
  }
  
  // Removes the entry only while it still holds the given non-null value
  @Override
  public final boolean replace(Object key, Object value)
  {
    Long id = (Long) key;
    ReentrantLock lock = this.lock;
    lock.lock();
    try
    {
      // The comparison is by identity, so an equal but distinct object returns false; getValue and
      // removeEntry lock again, which works only because the lock is reentrant.
      if (getValue(id) != value || value == null) {
        return false;
      }
      removeEntry(id);
    }
    finally
    {
      lock.unlock();
    }
    return true;
  }
  
  @Override
  public final void setCapacity(int count)
  {
    // Asks for five thirds of count, rounded down by integer division, so 30 gives 50 and 1 gives
    // 1.
    this.table.ensureCapacity(count * 5 / 3);
  }
  
  @Override
  public final void unlock()
  {
    this.lock.unlock();
  }
}

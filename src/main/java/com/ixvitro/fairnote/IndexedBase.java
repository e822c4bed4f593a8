/*
 * Stores a capacity fixed at construction and offers a static helper that empties a StringBuilder
 * in place.
 */
package com.ixvitro.fairnote;

public abstract class IndexedBase
{
  public final int bufferSize;

  public IndexedBase(int cap)
  {
    this.bufferSize = cap;
  }

  public static void clear(StringBuilder sb)
  {
    sb.delete(0, sb.length());
  }

  public IndexedBase getSelf()
  {
    return this;
  }
}

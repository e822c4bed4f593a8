/*
 * Presents a fixed array as a list of its first length slots, always starting at offset 0. Index
 * checks and copies use length, not the array size. For example, an eight-slot array with length 3
 * gives size 3, copyInto copies slots 0 to 2, and get(3) is checked against 3.
 */
package com.ixvitro.fairnote;

/**
 * An immutable list backed by an array.
 */
public final class ImmutableObjectList extends ImmutableCollectionBase {
  /**
   * One shared empty instance with length 0, so copyInto copies nothing and every get index is out
   * of range.
   */
  public static final ImmutableObjectList EMPTY = new ImmutableObjectList(0 , new Object[0]);

  public final transient Object[] elements;
  public final transient int length;

  public ImmutableObjectList(int length, Object[] elements) {
    this.elements = elements;
    this.length = length;
  }

  @Override
  public final Object[] getElements() {
    return this.elements;
  }

  @Override
  public final int getOffset() {
    return 0x0;
  }

  @Override
  public final int getLength() {
    return this.length;
  }

  @Override
  public final int copyInto(Object[] dest) {
    Object[] src = this.elements;
    int m = this.length;

    // dest must have at least length slots; System.arraycopy throws IndexOutOfBoundsException
    // otherwise, after copying nothing.
    System.arraycopy(src, 0, dest, 0, m);
    return m;
  }

  @Override
  public final Object get(final int index) {
    // The index is checked against length before the array is read, so slots past length are not
    // reached through get.
    CollectionUtils.checkElementIndexSafe(index, this.length);
    Object obj = this.elements[index];

    // Throws NullPointerException when the stored slot is null, so get never returns null.
    obj.getClass();

    return obj;
  }

  @Override
  public final int size() {
    return this.length;
  }
}

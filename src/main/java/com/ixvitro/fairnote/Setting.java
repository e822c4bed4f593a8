/*
 * Value object that holds an integer kind and a Category tag, with shared instances TYPE_A of kind
 * 2 and TYPE_B of kind 3. equals requires equal kinds, then lets StringUtils.kindOf decide: a
 * mapped value of 0 compares tags, 1 or 2 match on kind alone, and anything else is unequal.
 * toString uses a reflection-based printer.
 */
package com.ixvitro.fairnote;

import java.util.Arrays;

public final class Setting {
  public static final Setting TYPE_A;
  public static final Setting TYPE_B;
  public int kind;
  public Category tag;

  static {
    final Setting typeA = new Setting();
    typeA.kind = 2;
    TYPE_A = typeA;
    final Setting typeB = new Setting();
    typeB.kind = 3;
    TYPE_B = typeB;
  }
  
  public Setting() {
    
  }
  
  @Override
  public final boolean equals(final Object obj) {
    if (obj == this) {
      return true;
    }
    if (obj == null || !(obj instanceof Setting)) {
      return false;
    }
    final Setting trusted = (Setting)obj;
    if (kind != trusted.kind) {
      return false;
    }
    // Only the first kind carries a tag worth comparing.
    final int kindIndex = StringUtils.kindOf(kind);
    if (kindIndex != 0) {
      if (kindIndex != 1 && kindIndex != 2) {
        return false;
      }
      return true;
    }
    else {
      // Identical tags, including two null tags, match without calling Category.equals.
      if (tag == trusted.tag) {
        return true;
      }
      return tag.equals(trusted.tag);
    }
  }
  
  @Override
  public final int hashCode() {
    return Arrays.hashCode(new Object[] { StringUtils.boxKind(kind), tag });
  }
  
  @Override
  public final String toString() {
    return ReflectionPrinter.SETTING_PRINTER.reflectionToString(this, false);
  }
}

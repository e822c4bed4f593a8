/*
 * Value object that pairs an integer kind with optional text, with shared instances for kinds 2
 * through 8 built by the of factory. equals first requires equal kinds, then lets
 * StringUtils.kindOf decide whether the text matters: only when that mapping yields 0 is text
 * compared, values 1 to 7 match on kind alone, and anything else is unequal unless it is the same
 * object. toString delegates to a reflection-based printer.
 */
package com.ixvitro.fairnote;

import java.util.Arrays;

public final class Category {
  public static final Category TYPE_2 = of(2);
  public static final Category TYPE_3 = of(3);
  public static final Category TYPE_4 = of(4);
  public static final Category TYPE_5 = of(5);
  public static final Category TYPE_6 = of(6);
  public static final Category TYPE_7 = of(7);
  public static final Category TYPE_8 = of(8);
  public int kind;
  public String text;
  
  public Category() {}
  
  public static Category of(final int kind) {
    final Category category = new Category();
    category.kind = kind;
    return category;
  }
  
  @Override
  public final boolean equals(final Object o) {
    if (o == this) {
      return true;
    }
    if (o == null || !(o instanceof Category)) {
      return false;
    }
    final Category category = (Category)o;
    if (kind != category.kind) {
      return false;
    }
    // The branch is chosen by the mapped value, not the raw kind, so raw kinds that map to the
    // same value compare the same way.
    switch (StringUtils.kindOf(kind)) {
      default: {
        return false;
      }
      case 2:
      case 3:
      case 4:
      case 5:
      case 6:
      case 7: {
        return true;
      }
      case 1: {
        return true;
      }
      case 0: {
        // Null-safe comparison: two null texts match, while one null and one non-null do not.
        return text == category.text || (text != null && text.equals(category.text));
      }
    }
  }
  
  @Override
  public final int hashCode() {
    return Arrays.hashCode(new Object[] { StringUtils.boxKind(kind), text });
  }
  
  @Override
  public final String toString() {
    return ReflectionPrinter.CATEGORY_PRINTER.reflectionToString(this, false);
  }
}

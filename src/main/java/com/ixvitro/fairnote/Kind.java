/*
 * Value type holding a numeric kind code and an optional ValueHolder2. TWO and THREE are created
 * once with codes 2 and 3 and no value. Equality and hashing branch on
 * ErrorLogger.ordinalOf(kind): for ordinals 1 and 2 the value is ignored, and for ordinal 0 the
 * values are compared. The text form comes from ReflectionPrinter.DEFAULT.
 */
package com.ixvitro.fairnote;

import java.util.Arrays;

public final class Kind {

    public static final Kind TWO;
    public static final Kind THREE;

    public ValueHolder2 value;
    public int kind;

    static {
        Kind kind1 = new Kind();
        kind1.kind = 2;
        TWO = kind1;
        kind1 = new Kind();
        kind1.kind = 3;
        THREE = kind1;
    }

    @Override
    public final String toString() {
        String line = ReflectionPrinter.DEFAULT.format(this, false);
        return line;
    }

    @Override
    public final int hashCode() {
        int kind = this.kind;
        int ordinal = ErrorLogger.ordinalOf(kind);
        // Nulling the value for ordinals 1 and 2 keeps hashCode consistent with equals, which
        // ignores the value in those cases.
        ValueHolder2 value = ordinal == 1 || ordinal == 2 ? null : this.value;
        int hash = Arrays.hashCode(new Object[]{ErrorLogger.keyOf(kind), value});
        return hash;
    }

    @Override
    public final boolean equals(Object other) {
        boolean same = true;
        ValueHolder2 otherValue;
        ValueHolder2 ownValue;
        if (this != other) {
            if (other != null && other instanceof Kind) {
                if (this.kind == ((Kind) other).kind) {
                    int kind = this.kind;
                    int ordinal = ErrorLogger.ordinalOf(kind);
                    if (ordinal != 0) {
                        if (ordinal == 1 || ordinal == 2) {
                            return true;
                        }
                    } else {
                        ownValue = this.value;
                        otherValue = ((Kind) other).value;
                        // A null value equals only another null value.
                        if (ownValue == otherValue || (ownValue != null && ownValue.equals(otherValue))) {
                            return true;
                        }
                    }
                }

                // Reached when the kinds differ, when the values differ under ordinal 0, or when
                // the ordinal is none of 0, 1 or 2; in that last case distinct instances are never
                // equal.
                return false;
            }

            return false;
        }

        return same;
    }
}

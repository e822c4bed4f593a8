/*
 * Holds a oneof-style pair of a case number and an optional LiteValue, with shared constants for
 * cases 1 to 5, 7 and 8 created through ofCase. Equality needs the same caseNumber and then
 * depends on the tag ErrorLogger.caseTag gives for it. Only tag 5 also compares value, and tags 0
 * to 4, 6 and 7 ignore it. Any other tag makes even matching cases unequal, though an object still
 * equals itself.
 */
package com.ixvitro.fairnote;

import java.util.Arrays;

public final class OneOfField {
    public static final OneOfField CASE_1 = ofCase(1);
    public static final OneOfField CASE_2 = ofCase(2);
    public static final OneOfField CASE_3 = ofCase(3);
    public static final OneOfField CASE_4 = ofCase(4);
    public static final OneOfField CASE_5 = ofCase(5);
    public static final OneOfField CASE_7 = ofCase(7);
    public static final OneOfField CASE_8 = ofCase(8);
    public int caseNumber;
    public LiteValue value;

    /**
     * Creates an instance with value left null.
     */
    public static OneOfField ofCase(int i) {
        OneOfField oneOfField = new OneOfField();
        oneOfField.caseNumber = i;
        return oneOfField;
    }

    @Override // java.lang.Object
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj == null || !(obj instanceof OneOfField)) {
            return false;
        }
        OneOfField oneOfField = (OneOfField) obj;
        if (this.caseNumber != oneOfField.caseNumber) {
            return false;
        }
        switch (ErrorLogger.caseTag(this.caseNumber)) {
            case 5:
                LiteValue liteValue = this.value;
                LiteValue liteValue2 = oneOfField.value;
                // The identity check first lets two null values match.
                return liteValue == liteValue2 || liteValue.equals(liteValue2);
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 6:
            case 7:
                return true;
            default:
                return false;
        }
    }

    @Override // java.lang.Object
    public final int hashCode() {
        // Arrays.hashCode accepts a null value and mixes it with ErrorLogger.caseValue of the case
        // number.
        return Arrays.hashCode(new Object[]{ErrorLogger.caseValue(this.caseNumber), this.value});
    }

    @Override // java.lang.Object
    public final String toString() {
        return ReflectionPrinter.INSTANCE.print(this, false);
    }
}

/*
 * Pairs an integer code with optional text, and decides equality by a category that
 * StringUtils.classify derives from the code. Two shared instances carry codes 2 and 3 and have no
 * text.
 */
package com.ixvitro.fairnote;

import java.util.Arrays;

public final class TypedValue2 {
    public static final TypedValue2 KIND_TWO;
    public static final TypedValue2 KIND_THREE;

    public int code;
    public String text;

    static {
        TypedValue2 val = new TypedValue2();
        val.code = 2;
        KIND_TWO = val;
        TypedValue2 val2 = new TypedValue2();
        val2.code = 3;
        KIND_THREE = val2;
    }

    @Override // java.lang.Object
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj == null || !(obj instanceof TypedValue2) || ((TypedValue2) obj).code != this.code) {
            return false;
        }
        // Codes must match first. Category 0 then also compares text, categories 1 and 2 count
        // equal codes as equal, and any other category makes distinct instances unequal.
        int category = StringUtils.classify(this.code);
        if (category == 0) {
            String str = this.text;
            String str2 = ((TypedValue2) obj).text;
            return str == str2 || str.equals(str2);
        }
        if (category != 1) {
            return category == 2;
        }
        return true;
    }

    @Override // java.lang.Object
    public final int hashCode() {
        // The hash mixes the key StringUtils.keyFor returns for the code with the text, which may
        // be null.
        return Arrays.hashCode(new Object[]{StringUtils.keyFor(this.code), this.text});
    }

    @Override // java.lang.Object
    public final String toString() {
        return ReflectionPrinter.INSTANCE.reflectionToString(this, false);
    }
}

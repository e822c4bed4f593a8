/*
 * Wraps a Java Class as a class reference whose equality and hash come only from that Class, and
 * whose text form notes that Kotlin reflection is unavailable.
 */
package com.ixvitro.fairnote;

public final class ClassReference implements KClassCompanionMarker {
    public final Class<?> type;

    public ClassReference(final Class<?> type) {
        this.type = type;
    }

    @Override
    public boolean equals(final Object other) {
        if (!(other instanceof ClassReference)){
            return false;
        }

        return type.equals(((ClassReference) other).type);
    }

    @Override
    public int hashCode() {
        return this.type.hashCode();
    }

    @Override
    public String toString() {
        return type + " (Kotlin reflection is not available)";
    }
}

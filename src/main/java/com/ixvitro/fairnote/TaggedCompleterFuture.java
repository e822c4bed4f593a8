/*
 * j42 subclass whose pending description shows the tag reached through the completer's reference,
 * or a notice once that object has been garbage collected.
 */
package com.ixvitro.fairnote;

public final class TaggedCompleterFuture extends j42 {
    public final CompleterHolder completer;

    public TaggedCompleterFuture(CompleterHolder t) {
        this.completer = t;
    }

    @Override
    public final String pendingToString() {
        // get() returns null once the referenced object has been collected.
        Tagged t = this.completer.reference.get();
        if (t == null) {
            return "Completer object has been garbage collected, future will fail soon";
        }
        return StringUtils.concat("tag=[", String.valueOf(t.tag), "]");
    }
}

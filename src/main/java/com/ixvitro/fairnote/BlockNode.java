/*
 * Writes a block node's children in sibling order to a SpannableTextWriter, raising the writer's
 * list depth while a ListNode's children are written.
 */
package com.ixvitro.fairnote;

public abstract class BlockNode extends BaseNode {
    @Override
    public final void appendTo(SpannableTextWriter l) {
        Node next;
        if (this instanceof ListNode) {
            l.listDepth++;
            for (Node next2 = firstChild; next2 != null; next2 = next) {
                // The next sibling is read before the child is written, so the walk does not
                // depend on what writing does to the child's link.
                next = next2.next;
                next2.write(l);
            }
            l.listDepth--;

            // A newline is emitted after a list only when another sibling follows it.
            if (this.next != null) {
                l.ensureNewline();
                l.output.accept('\n');
            }
        } else {
            for (Node next2 = firstChild; next2 != null; next2 = next) {
                next = next2.next;
                next2.write(l);
            }
        }
    }
}

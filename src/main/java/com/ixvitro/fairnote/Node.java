/*
 * Tree node whose children form a doubly linked list of siblings, with the parent tracking the
 * first and last child. The addChild method first detaches the child through unlink and then
 * appends it at the end, so a node never sits in two sibling lists. The write method renders the
 * subtree into a SpannableTextWriter by recursing through the children, then covers their text
 * range with an IndentMarker span.
 */
package com.ixvitro.fairnote;

public abstract class Node {

    public Node next = null;
    public Node previous = null;
    public Node firstChild = null;
    public Node lastChild = null;
    public Node parent = null;

    public void setParent(Node parent) {
        this.parent = parent;
    }

    public Node getParent() {
        return this.parent;
    }

    /**
     * Repairs the neighbours on both sides, or the parent's first and last child pointers, and
     * then clears all three links; on a node that is already detached it changes nothing.
     */
    public final void unlink() {
        if (this.next != null) {
            this.next.previous = this.previous;
        } else if (this.parent != null) {
            this.parent.lastChild = this.previous;
        }
        if (this.previous != null) {
            this.previous.next = this.next;
        } else if (this.parent != null) {
            this.parent.firstChild = this.next;
        }
        this.parent = null;
        this.next = null;
        this.previous = null;
    }

    public final void addChild(Node child) {
        child.unlink();
        child.setParent(this);
        if (this.lastChild == null) {
            this.firstChild = child;
            this.lastChild = child;
            return;
        }
        this.lastChild.next = child;
        child.previous = this.lastChild;
        this.lastChild = child;
    }

    public void write(SpannableTextWriter writer) {
        SpannableTextBuilder builder = writer.context;
        writer.ensureNewline();
        if (writer.blockDepth != 0) {
            builder.appendChar('\n');
        }
        int l = builder.text.length();
        writer.blockDepth++;
        Node child = this.firstChild;
        while (child != null) {
            // The next sibling is read before the child writes, so the loop keeps going even if
            // writing unlinks or moves the child.
            Node nextChild = child.next;
            child.write(writer);
            child = nextChild;
        }
        IndentMarker marker = new IndentMarker(writer.lists, (byte) 0);
        writer.setSpan(l, marker);
        writer.blockDepth--;
        if (this.next != null) {
            writer.ensureNewline();
            if (writer.blockDepth == 0) {
                builder.appendChar('\n');
            }
        }
    }

    public String describe() {
        return "";
    }

    @Override
    public final String toString() {
        return new StringBuilder(this.getClass().getSimpleName()).append("{").append(this.describe()).append("}").toString();
    }
}

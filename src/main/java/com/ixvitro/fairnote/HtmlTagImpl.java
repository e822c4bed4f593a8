/*
 * Base for parsed HTML tags, holding the tag name, attribute map and nesting depth. The index
 * stays -1 until assigned, so isPositioned counts 0 and above. By default a tag is inline, and
 * asBlock throws unless a subclass overrides it.
 */
package com.ixvitro.fairnote;

import java.util.Map;

public abstract class HtmlTagImpl {
    public final String tag;
    public final Map attributes;

    public final int depth;
    public int index = -1;

    public final boolean isPositioned() {
        return this.index > -1;
    }

    public boolean isInline() {
        return true;
    }

    public Block asBlock() {
        throw new ClassCastException("Cannot cast Inline instance to Block");
    }

    public HtmlTagImpl(String tag, int depth, Map attributes) {
        this.tag = tag;
        this.depth = depth;
        this.attributes = attributes;
    }

    public Map getAttributes() {
        return this.attributes;
    }
}

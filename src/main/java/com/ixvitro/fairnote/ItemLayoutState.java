/*
 * Mutable holder of one item's layout values (span, height bounds, grid position, priority,
 * decorations and flags), with no logic of its own.
 */
package com.ixvitro.fairnote;

public final class ItemLayoutState {
    public int spanCount, maxHeight, minHeight,
            rowIndex, columnIndex, priority;

    public DecorationStyle leadingDecor, trailingDecor;

    public boolean enabled, visible;
}

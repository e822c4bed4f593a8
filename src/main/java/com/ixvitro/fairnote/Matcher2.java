package com.ixvitro.fairnote;

/**
 * Single-method predicate applied to menu item data.
 */
public interface Matcher2 {

    /**
     * Tests whether the matcher accepts the given item.
     * @param item The item to test.
     * @return {@code true} if accepted.
     */
    boolean matches(MenuItemData item);
}

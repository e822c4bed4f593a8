/*
 * Base for chainable items whose superclass is always constructed with null and false.
 */
package com.ixvitro.fairnote;

public abstract class NoOwnerBaseItem extends ItemBase implements Chainable {
    protected NoOwnerBaseItem() {
        super(null, false);
    }
}

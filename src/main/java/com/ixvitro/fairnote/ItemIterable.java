/*
 * Interface for objects that supply a raw Iterator over their items.
 */
package com.ixvitro.fairnote;

import java.util.Iterator;

public interface ItemIterable {
    Iterator iterator();
}

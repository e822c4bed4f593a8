/*
 * Declares no members of its own; it only extends BaseCallbacks.
 */
package com.ixvitro.fairnote;

public interface DialogCallbacks extends BaseCallbacks {
}

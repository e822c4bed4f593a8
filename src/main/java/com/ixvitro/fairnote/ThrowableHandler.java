/*
 * Callback that handles a throwable and exposes a ParentNode.
 */
package com.ixvitro.fairnote;

public interface ThrowableHandler extends BaseCallback {

    boolean handleThrowable(Throwable throwable);

    ParentNode getParent();
}

/*
 * Single-method callback whose call may throw Dropbox SDK exceptions.
 */
package com.ixvitro.fairnote;

import com.dropbox.core.DbxException;
import com.dropbox.core.DbxWrappedException;

public interface DbxCallable {
    Object call() throws DbxException, DbxWrappedException;
}

/*
 * Empty marker interface that declares no methods.
 */
package com.ixvitro.fairnote;

public interface Tagged {
}

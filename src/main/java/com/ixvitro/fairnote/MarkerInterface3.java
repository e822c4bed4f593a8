/*
 * Extends Item without adding any members of its own.
 */
package com.ixvitro.fairnote;

public interface MarkerInterface3 extends Item {
}

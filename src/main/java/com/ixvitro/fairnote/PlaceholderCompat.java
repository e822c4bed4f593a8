/*
 * Empty abstract class with no members, so it cannot be instantiated.
 */
package com.ixvitro.fairnote;

public abstract class PlaceholderCompat {

}

/*
 * Declares an empty interface with no methods, usable only as a type.
 */
package com.ixvitro.fairnote;

public interface Marker3 {}

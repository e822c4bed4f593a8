/*
 * Abstract base type with no members; subclasses define all behaviour.
 */
package com.ixvitro.fairnote;

public abstract class AbstractMarker {
}

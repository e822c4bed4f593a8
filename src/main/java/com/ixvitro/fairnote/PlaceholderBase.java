/*
 * Empty abstract class that declares no members or behaviour.
 */
package com.ixvitro.fairnote;

public abstract class PlaceholderBase { }

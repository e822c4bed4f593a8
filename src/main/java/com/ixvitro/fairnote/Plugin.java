package com.ixvitro.fairnote;

/**
 * A part of the read-only view's markdown rendering.
 */
public interface Plugin {
}

/*
 * Final subclass of AtomicHelper that declares no members of its own.
 */
package com.ixvitro.fairnote;

public final class ProgressIndicatorView extends AtomicHelper {
}

/*
 * Declares no members, so everything it offers comes from AppUtils.
 */
package com.ixvitro.fairnote;

public final class VisibilityTransition extends AppUtils {
}

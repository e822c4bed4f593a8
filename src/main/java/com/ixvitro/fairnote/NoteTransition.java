/*
 * AppUtils subclass that declares nothing and only inherits AppUtils behavior.
 */
package com.ixvitro.fairnote;

public final class NoteTransition extends AppUtils {
}

/*
 * Tree node holding one character and its position, dispatched to the writer's visit overload.
 */
package com.ixvitro.fairnote;

public final class CharValueNode extends ParentNode {

	public int position;
	public char letter;

	@Override
	public final void accept(final SpannableTextWriter spannableTextWriter) {
		spannableTextWriter.visit(this);
	}
}

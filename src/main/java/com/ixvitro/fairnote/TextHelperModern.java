/*
 * TextHelperBase variant that reads horizontal scrollability from the TextView itself and copies
 * the view's text-direction heuristic onto a StaticLayout builder.
 */
package com.ixvitro.fairnote;

import android.text.StaticLayout;
import android.widget.TextView;

public final class TextHelperModern extends TextHelperBase {

	@Override
	public final boolean canScrollHorizontally(final TextView textView) {

		return textView.isHorizontallyScrollable();
	}

	@Override
	public final void applyTextDirection(final StaticLayout.Builder builder,
			final TextView editText) {

		builder.setTextDirection(editText.getTextDirectionHeuristic());
	}
}

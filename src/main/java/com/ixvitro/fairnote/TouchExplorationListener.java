/*
 * Updates the dropdown end icon's accessibility whenever touch exploration is switched on or off.
 */
package com.ixvitro.fairnote;

import android.view.accessibility.AccessibilityManager;
import android.widget.TextView;

public final class TouchExplorationListener implements AccessibilityManager.TouchExplorationStateChangeListener {

	public final DropdownMenuEndIconDelegate delegate;

	public TouchExplorationListener(DropdownMenuEndIconDelegate DropdownMenuEndIconDelegate) {
		delegate = DropdownMenuEndIconDelegate;
	}

	@Override
	public final void onTouchExplorationStateChanged(boolean z) {
		DropdownMenuEndIconDelegate DropdownMenuEndIconDelegate = delegate;
		TextView autoCompleteTextView = DropdownMenuEndIconDelegate.autoCompleteTextView;
		// Only a non-editable field changes the end icon's accessibility
		if (autoCompleteTextView != null && autoCompleteTextView.getInputType() == 0) {
			// Uses Android's importantForAccessibility constants: 2 (no) hides the icon while
			// exploration is on, and 1 (yes) exposes it when exploration is off.
			DropdownMenuEndIconDelegate.endIconView.setImportantForAccessibility(z ? 2 : 1);
		}
	}
}

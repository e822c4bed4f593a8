/*
 * Keeps a multi-choice dialog's selected set in step with checkbox clicks, and records whether any
 * click changed the set.
 */
package com.ixvitro.fairnote;

import android.content.DialogInterface;

import java.util.HashSet;

public final class MultiChoiceListener implements DialogInterface.OnMultiChoiceClickListener {
    public final MultiChoiceDialog owner;

    public MultiChoiceListener(MultiChoiceDialog dialog) {
        owner = dialog;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which, boolean isChecked) {
        HashSet selected = owner.selected;
        boolean changed = owner.changed;
        if (isChecked) {
            // add and remove report whether the set changed, so checking an item that is already
            // selected leaves changed as it was. Once changed is true, it stays true.
            changed |= selected.add(owner.items[which].toString());
        } else {
            changed |= selected.remove(owner.items[which].toString());
        }
        owner.changed = changed;
    }
}

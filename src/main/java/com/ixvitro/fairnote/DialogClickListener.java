/*
 * One dialog click listener whose behaviour is chosen by listenerType. Type 0 reports a positive
 * result to a weakly held owner, and type 1 reports it through a confirmation fragment's owner.
 * Every other type stores the clicked index in a selection state and dismisses the dialog. The
 * target is cast according to the type, so it must be the kind of object that case expects.
 */
package com.ixvitro.fairnote;

import android.content.DialogInterface;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final Object target;

    public final byte listenerType;

    public DialogClickListener(DialogOwner dialogOwner) {
        this.listenerType = 0;
        // A weak reference keeps the listener from holding the owner alive; if the owner has been
        // collected, the click is silently dropped.
        this.target = new WeakReference<>(dialogOwner);
    }

    public DialogClickListener(DialogState dialogState, byte listenerType) {
        this.listenerType = listenerType;
        this.target = dialogState;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (listenerType) {
            case 0:
                Reference<DialogOwner> ref = (WeakReference<DialogOwner>) target;
                if (ref.get() != null) ref.get().onDialogResult(true);
                break;
            case 1:
                ConfirmFragment confirm = (ConfirmFragment) target;
                confirm.owner.onDialogResult(true);
                break;
            default:
                SelectionState selectionState = (SelectionState) target;
                selectionState.selectedIndex = which;
                // The pending index is cleared to -1 once the clicked index has been committed as
                // the selection.
                selectionState.pendingIndex = -1;
                dialog.dismiss();
                break;
        }
    }
}

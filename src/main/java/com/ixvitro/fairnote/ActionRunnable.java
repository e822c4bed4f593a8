/*
 * Runs one of five actions on a NotesFragment, chosen by the action byte. Bytes 0 to 3 are, in
 * order: pin the note in listState, schedule a note task, clear listState, or show a day-of-week
 * picker. Any other byte shows the billing prompt.
 */
package com.ixvitro.fairnote;

import com.ixvitro.fairnote.model.Note;

public final class ActionRunnable implements Runnable {
    public final byte action;
    public final NotesFragment owner;

    public ActionRunnable(NotesFragment owner, byte action) {
        this.action = action;
        this.owner = owner;
    }

    @Override
    public final void run() {
        // Cases 0 and 1 cast owner.listState.item to Note and read its position, so listState must
        // still be set when they run. Case 2 is what clears it.
        switch (action) {
            case 0:
                owner.setNotePinned((Note) owner.listState.item, owner.listState.position);
                break;
            case 1:
                Note note = (Note) owner.listState.item;
                int position = owner.listState.position;
                MiscUtils.runIfExactAlarmAllowed(MiscUtils.unwrapActivity(owner.getActivity()),
                        new NoteActionTask(owner, note, position, (byte) 0));
                break;
            case 2:
                owner.listState = null;
                break;
            case 3:
                DialogBuilder builder = new DialogBuilder(MiscUtils.unwrapActivity(owner.getActivity()));
                builder.setTitle(StringResources.choose_days);
                builder.setItems(ArrayRes.days_of_week);
                builder.setMultiChoiceListener(null, new EncryptPromptAction(owner, (byte) 0));
                builder.alwaysCallMultiChoiceCallback = true;
                builder.setPositiveButton(StringResources.ok);
                builder.onNegative = new EncryptPromptAction(owner, (byte) 1);
                builder.show();
                break;
            // Every byte other than 0 to 3 lands here, so an unexpected value shows the billing
            // prompt instead of doing nothing.
            default:
                BillingSupport.showPrompt(MiscUtils.unwrapActivity(owner.getActivity()),
                        null);
                break;
        }
    }
}

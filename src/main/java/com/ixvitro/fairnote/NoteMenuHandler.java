/*
 * Routes menu actions, dialog buttons, text input, list selections, reminder choices, activity
 * results and window insets from the note editor back into its NoteActivity. Each instance is
 * built with an actionId, and every callback switches on that id, so the same object type does
 * different work depending on which id it was created with. Nearly every branch reads and writes
 * state held on the activity (the note, its label lists, pending reminder items, flags such as
 * noteRemoved). Many branches then write to the greenDAO session or note repository, update the
 * cached list returned by MainActivity.loadActiveNotes, show a toast and call quitNote or finish.
 * The archive, restore and unarchive branches change the database flag first and return early when
 * no row changed, so in-memory state is only touched after a successful write.
 */
package com.ixvitro.fairnote;

import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import androidx.activity.result.ActivityResultCallback;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import com.ixvitro.fairnote.activity.MainActivity;
import com.ixvitro.fairnote.activity.NoteActivity;
import com.ixvitro.fairnote.dao.LabelDao;
import com.ixvitro.fairnote.model.Label;
import com.ixvitro.fairnote.model.Note;

import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.dao.query.WhereCondition;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;

public final class NoteMenuHandler
        implements MenuActionListener,
        ActionCallback,
        DialogButtonListener,
        ItemsSelectedListener,
        ReminderListener,
        ActivityResultCallback,
        EditingListener,
        OnApplyWindowInsetsListener {

    /**
     * Chooses the branch taken in every callback; the same value is matched against different case
     * labels in each method, and ids with no case fall to that method's default branch.
     */
    public final byte actionId;
    /**
     * Editor whose fields are read and mutated by every branch; the handler holds no other state
     * of its own.
     */
    public final NoteActivity activity;

    public NoteMenuHandler(NoteActivity activity, byte id) {
        this.actionId = id;
        this.activity = activity;
    }

    /**
     * Runs the positive action of a confirmation or form dialog; the dialog is only dismissed
     * explicitly by some branches.
     */
    @Override
    public void onClick(AppDialog dialog, Sentiment logger) {
        byte id = this.actionId;
        AppServices providers = AppServices.INSTANCE;
        NoteActivity instance = this.activity;

        switch (id) {
            case 2:
                ExecutorService executor = NoteActivity.executor;
                NoteRepository repository =
                        providers.getNoteRepository();

                // updateNoteFlag returns the number of changed rows; zero or less means nothing
                // was archived, so the in-memory note, cached list and widgets stay as they were.
                if (repository.updateNoteFlag("archived",
                        true, instance.note.getId()) <= 0) return;
                instance.note.setArchived(true);
                // Clearing the pin rank and dropping the note from the cached list keep the
                // archived note out of ordering and out of the active list.
                instance.note.setTopPinRank(null);
                MiscUtils.removeNoteById(instance.note.getId());
                instance.quitNote();
                Toasty.normal(LocalApplication.instance, instance.getString(StringResources.note_archived), Toast.LENGTH_SHORT).show();
                MiscUtils.updateWidgetsAsync(instance);
                return;
            case 3:
                ExecutorService executor2 = NoteActivity.executor;
                ChecklistView checklist = (ChecklistView)
                        instance.checklistContainer;
                ArrayList<String> items = new ArrayList<>();
                String no_checked_items = "";

                // Checked items are dropped from the joined text, but each one overwrites
                // no_checked_items, so after the loop it holds the text of the last checked item
                // seen.
                for (int k = 0; k < checklist.getChildCount(); k++) {
                    ChecklistItemView item = checklist.getItemView(k);
                    CheckBox checkbox = item.findViewWithTag("checklistview_checkbox");

                    if (checkbox.isChecked()) {
                        no_checked_items = item.getText();
                        continue;
                    }

                    items.add(item.getText());
                }

                // With items A (unchecked), B (checked), C (unchecked), content becomes "A\nC".
                String content = TextUtils.join("\n", items);
                String trashed;

                // When isEmptyText reports the joined unchecked text empty (every item checked, or
                // no items), the editor gets the last checked item's text with "1"; otherwise it
                // gets the joined unchecked text with "0", e.g. "A\nC" and "0".
                if (CollectionUtils.isEmptyText(content)) {
                    trashed = "1";
                } else {
                    no_checked_items = content;
                    trashed = "0";
                }

                instance.openChecklistEditor(no_checked_items, trashed);
                LocalApplication application2 =
                        LocalApplication.instance;

                NoteUtils.showToast(instance,
                        StringResources.checked_items_removed,
                        application2, 0);
                return;
            case 4:
                ExecutorService executor1 = NoteActivity.executor;
                dialog.dismiss();

                // An encrypted note is re-encrypted and saved, then the main screen is reopened;
                // the snapshot restore below is skipped entirely on this path.
                if (instance.encryptedOnOpen) {
                    instance.encryptAndSave(false);
                    instance.startActivity(
                            MiscUtils.buildMainActivityIntent(instance,
                                    instance.note.getId(),
                                    null, false));
                    instance.finish();
                    return;
                }

                // Title, content and modification time are rolled back to the snapshot taken
                // earlier, discarding the current edits before they are written.
                instance.note
                        .setTitle(instance.noteSnapshot.title);
                instance.note
                        .setContent(instance.noteSnapshot.content);
                instance.note
                        .setModifiedOn(instance.noteSnapshot.modifiedOn);
                NoteRepository repository1 =
                        providers.getNoteRepository();

                Note note = instance.note;
                // getClass() throws NullPointerException when the repository is null, so the write
                // below is never reached without one.
                repository1.getClass();
                boolean stored = true;

                // insertOrReplace writes the whole note row; a failure is logged and clears
                // stored, but the flags, callback and navigation below still run.
                try {
                    LocalApplication.instance.daoSession
                            .getNoteDao().insertOrReplace(note);
                } catch (Exception e4) {
                    StringUtils.logError(e4, e4, "CHECK 2344df3234");
                    stored = false;
                }

                // keep the cached note list in step with the stored note
                if (stored) {
                    Note note1 = instance.note;

                    // Matching uses equals on the ids so boxed values are compared by value; only
                    // the first matching cached note is updated.
                    for (Note note2 : (ArrayList<Note>) MainActivity.loadActiveNotes()) {
                        if (note2.getId()
                                .equals(note1.getId())) {
                            note2.setTitle(instance.note.getTitle());
                            note2.setContent(instance.note.getContent());
                            note2.setModifiedOn(instance.note.getModifiedOn());
                            break;
                        }
                    }
                }

                // noteRemoved is set before onNoteSaved(false) and before the main activity is
                // started with this note's id.
                instance.noteRemoved = true;
                instance.onNoteSaved(false);
                instance.startActivity(
                        MiscUtils.buildMainActivityIntent(instance,
                                instance.note.getId(),
                                null, false));
                instance.finish();
                return;
            case 5:
                ExecutorService executor12 = NoteActivity.executor;
                DialogBuilder dialogBuilder = dialog.builder;
                EditText editText1 = dialogBuilder.customView
                        .findViewById(ViewIds.text_to_search);
                EditText editText2 = dialogBuilder.customView
                        .findViewById(ViewIds.replace_with);
                String s1 = editText1.getText().toString();
                String s2 = editText2.getText().toString();

                // Nothing is replaced when the search text is empty; a toast is shown instead.
                if (CollectionUtils.hasText(s1)) {
                    CheckBox search_case = dialogBuilder.customView
                            .findViewById(ViewIds.match_case);
                    int i = 0;

                    if (CollectionUtils.hasText(instance.titleView.getText().toString())) {
                        String text = instance.titleView.getText().toString();
                        // Occurrences are counted on the original text before it is replaced, so i
                        // sums matches found, e.g. title "cat cat" with search "cat" and
                        // replacement "dog" adds 2 and becomes "dog dog".
                        int occ = CollectionUtils.countOccurrences(text, s1,
                                search_case.isChecked());
                        String lit = NoteActivity.replaceLiteral(s1, s2, text,
                                search_case.isChecked());
                        instance.titleView.setText(lit);
                        i += occ;
                    }

                    // Plain notes replace in the content field; checklist notes replace only
                    // inside item edit texts.
                    if (!instance.note.getChecklist()) {
                        if (CollectionUtils.hasText(instance.contentView.getText().toString())) {
                            String text2 = instance.contentView.getText().toString();
                            int occ = CollectionUtils.countOccurrences(text2, s1,
                                    search_case.isChecked());
                            String result = NoteActivity.replaceLiteral(s1, s2, text2,
                                    search_case.isChecked());
                            instance.contentView.setText(result);
                            i += occ;
                        }
                    } else {
                        boolean check = search_case.isChecked();
                        Note current = instance.note;
                        int replaced;

                        if (current != null && current.getChecklist()) {
                            ChecklistView checklistView = (ChecklistView) instance.checklistContainer;
                            ArrayList<EditText> itemEdits = new ArrayList<>();

                            for (int k = 0; k < checklistView.getChildCount(); k++) {
                                ChecklistItemView itemView = checklistView.getItemView(k);

                                // Checked items are left untouched; only unchecked items are
                                // searched and rewritten.
                                if (!itemView.isChecked()) {
                                    itemEdits.add((EditText) itemView.findViewWithTag("checklistview_edittext"));
                                }
                            }

                            // replaced stays 0 when the note is missing or not a checklist, so i
                            // is unchanged.
                            replaced = 0;

                            for (EditText itemEdit : itemEdits) {
                                String itemText = itemEdit.getText().toString();

                                if (CollectionUtils.hasText(itemText)) {
                                    replaced += CollectionUtils.countOccurrences(itemText, s1, check);
                                    itemEdit.setText(NoteActivity.replaceLiteral(s1, s2, itemText, check));
                                }
                            }
                        } else {
                            replaced = 0;
                        }

                        i += replaced;
                    }

                    // Reports the total count across title and body or items together with both
                    // strings.
                    Toasty.normal(LocalApplication.instance,
                            instance.getString(StringResources.search_and_replace_result,
                                    i, s1, s2), Toast.LENGTH_SHORT).show();
                } else {
                    LocalApplication application =
                            LocalApplication.instance;

                    NoteUtils.showToast(instance,
                            StringResources.empty, application, 0);
                }
                break;
            case 6:
                ExecutorService executor3 = NoteActivity.executor;
                // Same action as the default branch.
                instance.deleteNotePermanently();
                break;
            case 7:
                ExecutorService executor4 = NoteActivity.executor;
                // Every checked box is cleared in place; unchecked items and their text are
                // untouched.
                dialog.dismiss();
                ChecklistView checklistLayout = (ChecklistView)
                        instance.checklistContainer;

                for (int k = 0; k < checklistLayout.getChildCount(); k++) {
                    ChecklistItemView checklistItem = checklistLayout.getItemView(k);
                    CheckBox checkBox = checklistItem.findViewWithTag("checklistview_checkbox");

                    if (checkBox.isChecked()) {
                        checkBox.setChecked(false);
                    }
                }

                LocalApplication application =
                        LocalApplication.instance;

                NoteUtils.showToast(instance,
                        StringResources.checklist_items_cleared,
                        application, 0);
                return;
            case 8:
                ExecutorService executor5 = NoteActivity.executor;
                NoteRepository repository3 =
                        providers.getNoteRepository();

                // Only when the trashed flag was actually cleared in the database is the note
                // restored in memory and appended to the cached active list.
                if (repository3.updateNoteFlag("trashed", false,
                        instance.note.getId()) <= 0) return;
                instance.note.setTrashed(false);
                instance.note.setTopPinRank(null);

                List list2 = MainActivity.loadActiveNotes();
                ((ArrayList) list2).add(instance.note);
                instance.quitNote();
                Toasty.normal(LocalApplication.instance,
                        instance.getString(StringResources.note_restored), Toast.LENGTH_SHORT).show();
                MiscUtils.updateWidgetsAsync(instance);
                return;
            case 13:
                ExecutorService executor6 = NoteActivity.executor;
                // shareRequested is set before the export starts so the activity can tell this
                // export apart.
                instance.shareRequested = true;
                UiUtils.exportTextFile(instance.buildExportFile(),
                        MiscUtils.unwrapActivity(instance));
                return;
            case 14:
                ExecutorService executor7 = NoteActivity.executor;
                instance.noteRemoved = false;

                // The toast only appears when saveNote returns true, but the editor is quit in
                // both cases.
                if (instance.saveNote()) {
                    LocalApplication application1 =
                            LocalApplication.instance;

                    NoteUtils.showToast(instance,
                            StringResources.saved,
                            application1, 0);
                }

                instance.quitNote();
                return;
            case 15:
                ExecutorService executor8 = NoteActivity.executor;
                // Marks the note as removed and leaves without saving.
                instance.noteRemoved = true;
                instance.quitNote();
                return;
            case 18:
                ExecutorService executor9 = NoteActivity.executor;
                NoteRepository repository2 =
                        providers.getNoteRepository();

                // Same early return as archiving: a zero row count leaves everything unchanged.
                if (repository2.updateNoteFlag("archived",
                        false, instance.note.getId()) <= 0) return;
                instance.note.setArchived(false);
                instance.note.setTopPinRank(null);

                // Labels are copied from labelsList only when labelsList is non-empty,
                // isEmptyCollection reports the note's labels empty and the two sizes differ; the
                // note's label list is cleared first so copies are not appended twice.
                if (CollectionUtils.isNotEmpty(instance.labelsList)
                        && CollectionUtils.isEmptyCollection(instance.note.getLabelz())
                        && instance.note.getLabelz().size()
                            != instance.labelsList.size()) {
                    instance.note.getLabelz().clear();
                    Iterator iterator3 = instance.labelsList.iterator();

                    while (iterator3.hasNext()) {
                        Label label5 = (Label) iterator3.next();
                        instance.note.getLabelz().add(label5);
                    }
                }

                // The unarchived note is appended to the cached active list before the editor
                // quits.
                List list3 = MainActivity.loadActiveNotes();
                ((ArrayList) list3).add(instance.note);
                instance.quitNote();
                Toasty.normal(LocalApplication.instance,
                        instance.getString(StringResources.notes_unarchived), Toast.LENGTH_SHORT).show();
                MiscUtils.updateWidgetsAsync(instance);
                return;
            case 20:
                ExecutorService executor10 = NoteActivity.executor;

                // pendingItems are the 1-based values stored by onItemsSelected for id 19; nothing
                // is scheduled when that list is empty.
                if (CollectionUtils.isNotEmpty(instance.pendingItems)) {
                    instance.scheduleReminder(7, instance.pendingItems);
                }

                return;
            case 23:
                ExecutorService executor11 = NoteActivity.executor;
                // A trashed note is never left archived, its reminder is removed when the reminder
                // id is positive, and an active pin notification is cancelled with pinned cleared.
                if (instance.note.getArchived()) {
                    instance.note.setArchived(false);
                }

                instance.note.setTrashed(true);

                if (instance.note.getReminderId() != null
                        && instance.note.getReminderId() > 0L) {
                    NoteNotificationHelper.removeReminder(instance.note, instance);
                }

                if (instance.note.getPinned()) {
                    NoteNotificationHelper.cancelPinNotification
                            (instance.note.getId(), instance);
                    instance.note.setPinned(false);
                }

                instance.note.setTopPinRank(null);
                NoteRepository repository4;
                Note note3;

                repository4 = providers.getNoteRepository();
                note3 = instance.note;
                repository4.getClass();

                // On a failed write the method returns after logging, so the note keeps its
                // changed in-memory flags but stays in the cached list and the editor stays open.
                try {
                    LocalApplication.instance
                            .daoSession.getNoteDao().insertOrReplace(note3);
                } catch (Exception e) {
                    StringUtils.logError(e, e, "CHECK 2344df3234");
                    return;
                }

                // Only after a successful write is the note dropped from the cached list and the
                // editor quit.
                MiscUtils.removeNoteById(instance.note.getId());
                instance.noteRemoved = true;
                instance.quitNote();
                Toasty.normal(LocalApplication.instance, instance.getString(StringResources.note_trashed), Toast.LENGTH_SHORT).show();
                MiscUtils.updateWidgetsAsync(instance);
                return;
            default:
                // Any id without its own case deletes the note permanently, like id 6.
                ExecutorService executor13 = NoteActivity.executor;
                instance.deleteNotePermanently();
                return;
        }
    }

    @Override
    public void onInput(AppDialog dialog, Editable editable) {
        byte b = this.actionId;
        NoteActivity activity = this.activity;

        switch (b) {
            case 0:
                ExecutorService executor = NoteActivity.executor;

                if (CollectionUtils.isEmptyText(editable.toString())) {
                    LocalApplication application =
                            LocalApplication.instance;

                    NoteUtils.showToast(activity, StringResources.empty, application, 0);
                    return;
                }

                // ignoreNextPause is set before starting the new editor so the pause caused by
                // this restart is skipped; the editor relaunches itself with the query and no
                // animation, then finishes.
                activity.ignoreNextPause = true;
                Intent intent = new Intent(activity, NoteActivity.class);
                intent.putExtra("NOTE_ID", activity.note.getId());
                intent.putExtra("SEARCH_QUERY", editable.toString());
                intent.putExtra("IS_SELF_SEARCH", true);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                activity.startActivity(intent);
                activity.finish();

                break;
            default:
                executor = NoteActivity.executor;
                // The name is trimmed first, so a name of only spaces counts as empty.
                String label_name = editable.toString().trim();

                // An empty name dismisses this dialog and reopens the new-label dialog so the user
                // can try again.
                if (CollectionUtils.isEmptyText(label_name)) {
                    Toasty.normal(LocalApplication.instance,
                            activity.getString(StringResources.label_empty_error), Toast.LENGTH_SHORT).show();
                    dialog.dismiss();
                    activity.showNewLabelDialog();
                    return;
                }

                // A duplicate name, or a failed createLabel returning null, goes back to the label
                // assignment dialog without changing any list.
                if (AppUtils.containsLabel(label_name, activity.allLabelsList)) {
                    Toasty.normal(LocalApplication.instance,
                            activity.getString(StringResources.label_with_same_name_already_exists,
                                    label_name), Toast.LENGTH_SHORT).show();
                    dialog.dismiss();
                    activity.assignLabels();
                    return;
                }

                Label label = AppUtils.createLabel(label_name);

                if (label == null) {
                    dialog.dismiss();
                    activity.assignLabels();
                    return;
                }

                // When isEmptyCollection reports the id list empty, a fresh list is assigned
                // before adding, and the same is done for labelsList below.
                if (CollectionUtils.isEmptyCollection(activity.labelIds)) {
                    activity.labelIds = new ArrayList<>();
                }

                // The new label is added to the selected ids, to all labels and to the assigned
                // labels; both label lists are re-sorted so the new entry lands in order.
                activity.labelIds.add(label.getId());
                activity.allLabelsList.add(label);
                Collections.sort(activity.allLabelsList);
                if (CollectionUtils.isEmptyCollection(activity.labelsList)) {
                    activity.labelsList = new ArrayList<>();
                }

                activity.labelsList.add(label);
                Collections.sort(activity.labelsList);
                activity.refreshLabels();
                LocalApplication application1 =
                        LocalApplication.instance;
                NoteUtils.showToast(activity,
                        StringResources.label_created_and_assigned, application1, 0);
                // After the lists are refreshed the dialog is closed and the assignment dialog
                // reopened, now including the new label.
                dialog.dismiss();
                activity.assignLabels();
                break;
        }
    }

    /** Id 22, the editor's main area: the note's labels are hidden while the keyboard is open. */
    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        // The insets are returned unchanged, so the callback only reads the keyboard state and
        // leaves inset handling to the view.
        activity.labelsLayout.setVisibility(insets.isVisible(WindowInsetsCompat.Type.ime()) ? View.GONE : View.VISIBLE);
        return insets;
    }

    @Override
    public void performAction() {
        ExecutorService executor = NoteActivity.executor;
        NoteActivity activity = this.activity;
        activity.exitRequested = true;
        activity.refreshView();
    }

    @Override
    public void onItemsSelected(AppDialog dialog, Integer[] itemIdx) {
        byte b = this.actionId;
        NoteActivity activity = this.activity;

        switch (b) {
            case 19:
                ExecutorService executor = NoteActivity.executor;
                // Any earlier selection is replaced; indices are stored 1-based, e.g. a selection
                // of [0, 2] becomes [1, 3].
                activity.pendingItems = new ArrayList<>();
                int length = itemIdx.length;

                for (int k = 0; k < length; ++k) {
                    Integer item = itemIdx[k];
                    activity.pendingItems.add(item + 1);
                }

                return;
            default:
                executor = NoteActivity.executor;
                // The selected ids are rebuilt from scratch: each index picks a label from
                // allLabelsList, so indices must follow that list's current order.
                activity.labelIds = new ArrayList<>();
                Integer[] indices = itemIdx;

                for (int index : indices) {
                    Label label = (Label) activity.allLabelsList.get(index);
                    activity.labelIds.add(label.getId());
                }

                NoteRepository cache = AppServices.INSTANCE.getCache();
                Collection ids = activity.labelIds;
                cache.getClass();
                List labels;

                try {
                    QueryBuilder queryBuilder = LocalApplication.instance.daoSession.getLabelDao()
                            .queryBuilder();

                    Property property = LabelDao.Properties.Id;
                    property.getClass();
                    Object[] values = ids.toArray();
                    // one "?" placeholder per selected id
                    StringBuilder inClause = new StringBuilder(" IN (");
                    int count = values.length;

                    for (int index2 = 0; index2 < count; ++index2) {
                        if (index2 < count - 1) {
                            inClause.append("?,");
                        } else {
                            inClause.append('?');
                        }
                    }
                    inClause.append(')');

                    // The condition pairs the Id column with the IN clause and its values, so the
                    // query returns only the labels whose ids were selected.
                    WhereCondition whereCondition = new WhereCondition.PropertyCondition(property, inClause.toString(), values);
                    queryBuilder.where(whereCondition);
                    labels = queryBuilder.list();
                } catch (Exception e) {
                    StringUtils.logError(e, e, "CHECK 29340mxk");
                    // If the query throws, the error is logged and labelsList becomes null before
                    // the refresh.
                    labels = null;
                }

                activity.labelsList = labels;
                activity.refreshLabels();
                return;
        }
    }

    @Override
    public void onOptionSelected(int option) {
        ExecutorService executor = NoteActivity.executor;
        NoteActivity activity = this.activity;
        // The chosen option goes straight to scheduleReminder with no item list.
        activity.scheduleReminder(option, null);
    }

    @Override
    public void setReminderInterval(int date, int time) {
        ExecutorService executor = NoteActivity.executor;
        NoteActivity activity = this.activity;
        ReminderDialogs.setReminder(activity.note, activity,
                activity.reminderDate, 6, null, date + "," + NoteUtils.reminderUnitName(time));
        activity.updateNoteInfo(activity.getString(StringResources.reminder_set));
        // The options menu is rebuilt so it reflects the note's new reminder state.
        activity.invalidateOptionsMenu();
    }

    @Override
    public void onActivityResult(Object data) {
        switch (actionId) {
            // Result of picking an image: a null Uri means nothing was chosen and nothing happens.
            case 12:
                Uri resultUri = (Uri) data;
                ExecutorService executor = NoteActivity.executor;

                if (resultUri == null) {
                    return;
                }

                NoteActivity activity = this.activity;
                Note note = activity.note;

                // A note without a positive id is saved first so the import has a row to attach
                // to; if it still has no positive id afterwards, no import starts.
                if (note == null || note.getId() == null
                        || activity.note.getId() <= 0) {
                    activity.saveNote();
                }

                note = activity.note;
                if (note != null && note.getId() != null
                        && activity.note.getId() > 0L) {
                    long noteId = activity.note.getId();
                    // A progress dialog that cannot be cancelled or dismissed by touching outside
                    // is shown, then handed with the note id and Uri to ImageImportTask on the
                    // shared executor.
                    DialogBuilder builder = new DialogBuilder(activity);
                    builder.setMessage(StringResources.processing_request);
                    builder.setProgress(0, true);
                    builder.cancelable = false;
                    builder.canceledOnTouchOutside = false;
                    AppDialog progressIndicator = builder.show();
                    NoteActivity.executor.execute(
                            new ImageImportTask(activity, noteId, progressIndicator, resultUri));
                }

                return;
            default:
                // Other ids receive a Boolean permission result and pass it, with the pin
                // permission and three activity tasks (ids 9, 10 and 11), to runIfReminderAllowed.
                boolean result = ((Boolean) data);
                ExecutorService executor2 = NoteActivity.executor;
                NoteActivity owner = this.activity;
                MiscUtils.runIfReminderAllowed(owner, result, owner.permissionForPin,
                        new NoteActivityTask(owner, (byte) 9),
                        new NoteActivityTask(owner, (byte) 10),
                        new NoteActivityTask(owner, (byte) 11));
        }
    }
}

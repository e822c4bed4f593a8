/*
 * Handles the selection-mode toolbar and two sort dialogs for a NotesFragment shown in
 * MainActivity. A menu click either warns that nothing is selected or starts one batch action:
 * delete confirmation, color picker, encryption, select all, label picker, text export, archive or
 * unarchive. onSelection saves the chosen sort option, and onClick, depending on mode, sets or
 * clears a sort flag. Both write through AppServices settings, except that reminder lists keep a
 * separate preference once reminder sorting has been picked.
 */
package com.ixvitro.fairnote;

import android.app.Activity;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.ixvitro.fairnote.activity.MainActivity;
import com.ixvitro.fairnote.model.Note;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public final class SelectionActionHandler implements Toolbar.OnMenuItemClickListener, CancelListener,
      DialogButtonListener
{
    /**
     * Selects onClick's branch: 2 clears the sort flag, and any other value sets it.
     */
    public final byte mode;

    public final MainActivity activity;

    public final NotesFragment notes;

    public SelectionActionHandler(MainActivity activity, NotesFragment notes, byte mode)
    {
        this.mode = mode;

        this.activity = activity;
        this.notes = notes;
    }

    @Override
    public void onClick(AppDialog dialog, Sentiment which)
    {
        AppServices services;

        boolean sort;

        final NotesFragment notes = this.notes;
        final MainActivity activity = this.activity;

        switch (mode)
        {
            default:
            {
                sort = MainActivity.stateFlag;

                services = AppServices.INSTANCE;

                // For reminder lists with pref_reminder_sort_selected on, only
                // pref_reminder_sort_asc changes; the shared "SA" setting and sortSettings.sticky
                // are left as they were.
                if (notes.isReminderList)
                {
                    if (LocalApplication.instance.prefs.getBoolean("pref_reminder_sort_selected", false))
                        Prefs.putBoolean("pref_reminder_sort_asc", true);
                    else
                    {
                        activity.sortSettings.sticky = true;
                        // The old "SA" entry is deleted before the new value is written.
                        services.getSettings().deleteKeyValue("SA");
                        services.getSettings().putKeyValue("SA", "1");
                    }
                }
                else
                {
                    activity.sortSettings.sticky = true;
                    services.getSettings().deleteKeyValue("SA");
                    services.getSettings().putKeyValue("SA", "1");
                }

                // The fragment refresh runs in both branches after the setting changes.
                activity.refreshNotesFragment();
                break;
            }

            case 2:
            {
                sort = MainActivity.stateFlag;

                services = AppServices.INSTANCE;

                if (notes.isReminderList)
                {
                    if (LocalApplication.instance.prefs.getBoolean("pref_reminder_sort_selected", false))
                    {
                        // Clears the reminder flag by removing its key rather than writing false.
                        Prefs.remove("pref_reminder_sort_asc");
                    }
                    else
                    {
                        activity.sortSettings.sticky = false;
                        services.getSettings().deleteKeyValue("SA");
                        services.getSettings().putKeyValue("SA", "0");
                    }
                }
                else
                {
                    activity.sortSettings.sticky = false;
                    services.getSettings().deleteKeyValue("SA");
                    services.getSettings().putKeyValue("SA", "0");
                }

                activity.refreshNotesFragment();
                break;
            }
        }
    }

    /**
     * Maps the dialog's list position to a sort option value and persists it; the method always
     * returns true.
     */
    @Override
    public boolean onSelection(AppDialog dialog, int which, CharSequence text)
    {
        boolean sort = MainActivity.stateFlag;

        int sort_position = which;

        final NotesFragment notes = this.notes;

        int order = 0;

        // Each option value v in 1..5 stands for list position v-1, and the loop stops at the
        // first value whose position equals which. For which = 2, an entry of 3 yields order 3. If
        // no entry matches, order ends at 0 and nothing is saved.
        final int[] options = StringUtils.intervalValues(5);

        // find the sort option whose list position matches the chosen one
        for (int i = 0; i < options.length; i++)
        {
            switch (options[i])
            {
                case 1:
                    order = 0;
                    break;

                case 2:
                    order = 1;
                    break;

                case 3:
                    order = 2;
                    break;

                case 4:
                    order = 3;
                    break;

                case 5:
                    order = 4;
                    break;

                default:
                    // throw null raises a NullPointerException for any option value outside 1..5.
                    throw null;
            }

            if (order == which)
            {
                order = options[i];
                break;
            }
            else
            {
                order = 0;
            }
        }

        if (order != 0)
        {
            // Picking the REMINDER order only sets pref_reminder_sort_selected; it leaves
            // sortSettings and the stored "SM" and "SI" values unchanged.
            if (NoteUtils.sortOrderName(order).equals("REMINDER"))
            {
                Prefs.putBoolean("pref_reminder_sort_selected", true);
                return true;
            }

            final MainActivity activity = this.activity;

            // sortSettings keeps the list position in end and the option value in start. The same
            // pair is persisted as "SM" (the option's name) and "SI" (the position).
            activity.sortSettings.end = sort_position;

            activity.sortSettings.start = order;

            AppServices services = AppServices.INSTANCE;
            services.getSettings().deleteKeyValue("SM");
            services.getSettings().putKeyValue("SM", NoteUtils.sortOrderName(order));
            services.getSettings().deleteKeyValue("SI");
            services.getSettings().putKeyValue("SI", String.valueOf(sort_position));

            if (notes.isReminderList)
            {
                // Picking any other order on a reminder list clears the reminder flag, so onClick
                // goes back to the shared "SA" setting.
                Prefs.remove("pref_reminder_sort_selected");
            }
        }

        return true;
    }

    /**
     * Always returns true, so every item, including unknown ones, counts as handled.
     */
    @Override
    public boolean onMenuItemClick(final MenuItem item)
    {
        boolean sort = MainActivity.stateFlag;

        final MainActivity activity = this.activity;
        final NotesFragment notes = this.notes;

        // An empty selection blocks every action except select all, which is the one action that
        // builds a selection.
        if (CollectionUtils.isEmptyCollection(notes.selectedNoteIds) && item.getItemId() != ViewIds.menu_select_all)
        {
            Toasty.normal(LocalApplication.instance, activity.getString(StringResources.select_some_notes), Toast.LENGTH_SHORT).show();
            return true;
        }
        else if (item.getItemId() == ViewIds.menu_delete)
        {
            DialogBuilder dialog = new DialogBuilder(MiscUtils.unwrapActivity(activity));
            dialog.setMessage(StringResources.delete_notes_batch_mode_confirm);
            dialog.setPositiveButton(StringResources.delete);
            dialog.setNegativeButton(StringResources.cancel);
            dialog.title = activity.getString(StringResources.delete_notes);
            // EncryptPromptAction in mode 9 is attached as the positive action of the confirmation
            // dialog.
            dialog.onPositive = new EncryptPromptAction(notes, (byte)9);
            dialog.show();

            return true;
        }
        else if (item.getItemId() == ViewIds.menu_color)
        {
            ColorPickerBuilder palette = new ColorPickerBuilder(MiscUtils.unwrapActivity(notes.getActivity()));
            // The picked color goes to WebDavClient in mode 1, bound to notes. The palette opens
            // with selectedColor 0 in a 4-column grid of 48 by 48 dp bordered swatches.
            palette.onColorSelected(new WebDavClient(notes, (byte)1));
            palette.title = notes.getString(StringResources.select_color);
            palette.setColors(MiscUtils.getPaletteColors(notes.getActivity()));
            palette.selectedColor = 0;
            palette.columns = 4;
            palette.swatchWidthDp = 48;
            palette.swatchHeightDp = 48;
            palette.showColorBorder = true;
            palette.show();

            return true;
        }
        else if (item.getItemId() == ViewIds.menu_encrypt)
        {
            // Both flags are set first, so they are already on when toggleEncryption runs now or
            // when EncryptPromptAction mode 8 fires from the password dialog.
            notes.encryptSelectedMode = true;
            notes.encryptMode = true;

            // When getMpHash returns text, encryption proceeds at once without the password
            // dialog.
            if (CollectionUtils.hasText(CollectionUtils.getMpHash()))
            { // password already set, so just toggle
                notes.toggleEncryption();
                return true;
            }

            // ask for password
            MiscUtils.showSetPasswordDialog(MiscUtils.unwrapActivity(notes.getActivity()),
                                            new EncryptPromptAction(notes, (byte)8));

            return true;
        }
        else if (item.getItemId() == ViewIds.menu_select_all)
        {
            Note note;

            // Encrypted notes are never added. A note whose id is already in selectedNoteIds, or
            // whose index is in selectedPositions, is skipped, so this loop adds no duplicates to
            // either collection.
            for (int i = 0; i < notes.notes.size(); i++)
            {
                note = (Note) notes.notes.get(i);

                if (note.getEncrypted())
                    continue;

                if (notes.selectedNoteIds.contains(note.getId()) || notes.selectedPositions.contains(i))
                    continue;

                notes.selectedNoteIds.add(note.getId());

                notes.selectedPositions.add(Integer.valueOf(i));
            }

            // The toolbar title shows the selection count, and a full data-set change rebinds
            // every row.
            notes.mainActivity.toolbar.setTitle(String.valueOf(notes.selectedNoteIds.size()));

            notes.notesRecyclerView.getAdapter().notifyDataSetChanged();

            return true;
        }
        else if (item.getItemId() == ViewIds.menu_label)
        {
            notes.showBatchLabelPicker(new ArrayList());
            return true;
        }
        else if (item.getItemId() == ViewIds.menu_export_to_txt)
        {
            // The source list depends on which list is showing: archived notes come from a query
            // fragment, otherwise the active notes are loaded.
            final boolean archiveShown = notes.isArchiveList;

            Activity context = MiscUtils.unwrapActivity(activity);

            final boolean archive = archiveShown;

            if (CollectionUtils.isEmptyCollection(notes.selectedNoteIds))
                return true;

            List all;

            if (archive)
            {
                all = AppServices.INSTANCE.getNoteRepository().queryNotes(" and a.archived = 1 ");
            }
            else
            {
                all = MainActivity.loadActiveNotes();
            }

            ArrayList list = new ArrayList();
            // A HashSet copy of the selected ids gives constant-time lookups while scanning the
            // whole source list.
            HashSet set = new HashSet(notes.selectedNoteIds);

            Iterator iterator = all.iterator();

            Note r;

            while (iterator.hasNext())
            {
                r = (Note) iterator.next();

                // Keeps notes that are selected, not encrypted and not trashed, in the source
                // list's order.
                if (!set.contains(r.getId()) || r.getEncrypted() || r.getTrashed())
                    continue;

                list.add(r);
            }

            // If no note survives the filter, a toast is shown and nothing is passed on.
            if (CollectionUtils.isEmptyCollection(list))
            {
                LocalApplication app = LocalApplication.instance;
                StringUtils.showToast(context, StringResources.no_text_notes_found_to_export, app, 1);
                return true;
            }

            // Matching notes are passed, with the unwrapped activity, to
            // FileImporter.importTextFiles.
            FileImporter.importTextFiles(context, list);
            return true;
        }
        else if (item.getItemId() == ViewIds.menu_archive)
        {
            // The progress dialog is created on the calling thread before NoteBatchTask in mode 1
            // runs on a new thread; the unarchive branch below uses mode 2.
            AppDialog dialog = notes.createProgressDialog();

            new Thread(new NoteBatchTask(notes, dialog, (byte)1)).start();
            return true;
        }
        else if (item.getItemId() == ViewIds.menu_unarchive)
        {
            AppDialog dialog = notes.createProgressDialog();

            new Thread(new NoteBatchTask(notes, dialog, (byte)2)).start();
            return true;
        }
        else
        {
            return true;
        }
    }
}

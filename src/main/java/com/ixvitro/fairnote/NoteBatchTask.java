/*
 * Applies a batch change to the notes whose ids are in NotesFragment.selectedNoteIds, then
 * finishes on the UI thread. Actions 0, 1 and 2 trash, archive and unarchive each selected note,
 * persist the flag through NoteRepository, drop the note from the fragment list, and post a
 * follow-up NoteBatchTask with action 3, 4 or 5. Those follow-ups dismiss the dialog and refresh
 * the screen; any other action only dismisses it and rebuilds the label menu.
 */
package com.ixvitro.fairnote;

import android.widget.Toast;

import com.ixvitro.fairnote.activity.MainActivity;
import com.ixvitro.fairnote.model.Note;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;

public final class NoteBatchTask implements Runnable {

  public final byte action;
  public final NotesFragment fragment;
  public final AppDialog target;

  public NoteBatchTask(NotesFragment fragment, AppDialog target, byte action) {
    this.action = action;
    this.fragment = fragment;
    this.target = target;
  }

  @Override
  public final void run() {
    NoteBatchTask task = this;
    byte tag = task.action;
    AppServices appServices = AppServices.INSTANCE;
    AppDialog targetView = task.target;
    NotesFragment fragment = task.fragment;

    switch (tag) {
      case 0:
        // Ids with no matching note are skipped; a trashed note also loses its pin rank, any
        // archived flag, its reminder and its MiscUtils entry.
        for (Long noteId : (ArrayList<Long>) NotesFragment.selectedNoteIds) {
          Note note = fragment.findNoteById(noteId);
          if (note == null) {
            continue;
          }
          note.setTrashed(true);
          note.setTopPinRank(null);
          // getClass() on the repository throws a NullPointerException if AppServices returns
          // none, before the static update runs.
          appServices.getNoteRepository().getClass();
          NoteRepository.updateNoteFlag("trashed", note.getTrashed(), note.getId());
          if (note.getArchived()) {
            note.setArchived(false);
            appServices.getNoteRepository().getClass();
            NoteRepository.updateNoteFlag("archived", note.getArchived(), note.getId());
          }
          NoteNotificationHelper.removeReminder(note, fragment.getActivity());
          MiscUtils.removeNoteById(note.getId());
          fragment.removeNoteFromList(note.getId());
          fragment
              .getActivity()
              .runOnUiThread(new BackgroundTask(fragment, note, targetView, (byte) 10));
        }
        // Posted after the loop so the summary runs behind the per-note runnables already handed
        // to runOnUiThread.
        fragment.getActivity().runOnUiThread(new NoteBatchTask(fragment, targetView, (byte)3));
        return;
      case 1:
        for (Long noteId : (ArrayList<Long>) NotesFragment.selectedNoteIds) {
          Note note = fragment.findNoteById(noteId);
          if (note == null) {
            continue;
          }
          note.setArchived(true);
          note.setTopPinRank(null);
          appServices.getNoteRepository().getClass();
          NoteRepository.updateNoteFlag("archived", note.getArchived(), note.getId());
          MiscUtils.removeNoteById(note.getId());
          fragment.removeNoteFromList(note.getId());
          fragment.getActivity().runOnUiThread(new ByteTaskRunnable(targetView, (byte)0));
        }
        fragment.getActivity().runOnUiThread(new NoteBatchTask(fragment, targetView, (byte)4));
        return;
      case 2:
        for (Long noteId : (ArrayList<Long>) NotesFragment.selectedNoteIds) {
          Note note = fragment.findNoteById(noteId);
          if (note == null) {
            continue;
          }
          note.setArchived(false);
          appServices.getNoteRepository().getClass();
          NoteRepository.updateNoteFlag("archived", false, note.getId());
          note.setTopPinRank(null);
          ((ArrayList) MainActivity.loadActiveNotes()).add(note);
          fragment.removeNoteFromList(note.getId());
          fragment.getActivity().runOnUiThread(new ByteTaskRunnable(targetView, (byte)1));
        }
        fragment.getActivity().runOnUiThread(new NoteBatchTask(fragment, targetView, (byte)5));
        return;
      // Trash and archive share onBatchRemoved and differ only in the message string.
      case 3:
        MiscUtils.dismissIfAttached(targetView);
        fragment.onBatchRemoved(fragment.getString(StringResources.notes_trashed));
        return;
      case 4:
        MiscUtils.dismissIfAttached(targetView);
        fragment.onBatchRemoved(fragment.getString(StringResources.notes_archived));
        return;
      case 5:
        MiscUtils.dismissIfAttached(targetView);
        fragment.exitBatchMode();
        // With no notes left the empty state replaces per-item updates; otherwise each selected
        // adapter position is reported as removed.
        if (CollectionUtils.isEmptyCollection(fragment.notes)) {
          fragment.updateEmptyState();
        } else if (CollectionUtils.isNotEmpty(NotesFragment.selectedPositions)) {
          for (Integer position : (ArrayList<Integer>) NotesFragment.selectedPositions) {
            fragment.notesRecyclerView.getAdapter().notifyItemRemoved(position);
          }
        }
        // Unlike cases 3 and 4, this branch shows its own toast and refreshes counts, widgets and
        // the options menu directly.
        Toasty.normal(LocalApplication.instance, fragment.getString(StringResources.notes_unarchived), Toast.LENGTH_SHORT).show();
        fragment.mainActivity.updateNoteCounts();
        MiscUtils.updateWidgetsAsync(fragment.getActivity());
        fragment.updateOptionsMenu();
        return;
      default:
        MiscUtils.dismissIfAttached(targetView);
        fragment.mainActivity.rebuildLabelMenu();
        return;
    }
  }
}

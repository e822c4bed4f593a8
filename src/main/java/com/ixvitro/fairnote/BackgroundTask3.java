/*
 * Runs one of several deferred UI follow-ups chosen by the task byte, using its owner, two
 * argument slots and an int whose meaning depends on the task. The thumbnail tasks, 0 and 3,
 * compare the int with the owner's current request counter so that stale results are dropped. Task
 * 1 runs a tag list job and then posts a follow-up to the UI thread, task 2 refreshes a list row
 * and its pin notification, and task 4 reports the end of an image upgrade.
 */
package com.ixvitro.fairnote;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.widget.Toast;

import com.google.android.datatransport.runtime.synchronization.SynchronizationException;
import com.ixvitro.fairnote.activity.MainActivity;
import com.ixvitro.fairnote.activity.NoteReadonlyActivity;
import com.ixvitro.fairnote.activity.SettingsActivity;
import com.ixvitro.fairnote.model.Note;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.List;

/**
 * Deferred task that runs one of several operations, selected by {@code task},
 * on the objects it was created with.
 */
public final class BackgroundTask3 implements Runnable {

	public final Object owner;
	/**
	 * Its meaning depends on task: a request generation for 0 and 3, an adapter position for 1 and
	 * 2, and the expected upgrade count for 4.
	 */
	public final int number;
	public final Object firstArg;
	public final Object secondArg;
	/**
	 * Selects the branch in runOperation; values with no case do nothing.
	 */
	public final byte task;

	public BackgroundTask3(final Object owner, final int number, final Object firstArg, final Object secondArg, final byte type) {
		this.owner = owner; this.number = number; this.firstArg = firstArg; this.secondArg = secondArg; task = type;
	}

	/**
	 * Puts count into number, the upgraded id list into firstArg and the dialog into secondArg,
	 * the layout that case 4 casts back.
	 */
	public BackgroundTask3(final SettingsActivity activity, final AppDialog dialog, final int count, final ArrayList<Long> upgraded) {
		this((Object)activity, count, (Object)upgraded, (Object)dialog, (byte)4);
	}

	/**
	 * Puts position into number, tags into firstArg and the note into secondArg for case 1.
	 */
	public BackgroundTask3(final NotesFragment fragment, final ArrayList<String> tags, final Note note, final int position) {
		this((Object)fragment, position, (Object)tags, (Object)note, (byte)1);
	}

	@Override
	public final void run() {
		runOperation();
	}

	private void runOperation() {
		// Task 5 (the datatransport upload attempt) is library code, kept in BackgroundTask3LibraryParts.
		switch (task) {

			// Show the image thumbnails of the note being edited
			case 0: {
				final EditNoteFragment fragment = (EditNoteFragment) owner;
				final ArrayList<Long> imageIds = (ArrayList<Long>) firstArg;
				final List<Uri> uris = (List<Uri>) secondArg;

				// A newer request bumps thumbnailRequestCounter, so a result tagged 4 that arrives
				// after the counter reached 5 is discarded. On every early exit the id list is
				// still handed to AnimationDurations.releaseList.
				if (!fragment.isAdded() || number != fragment.thumbnailRequestCounter) {
					AnimationDurations.releaseList(imageIds);
					break;
				}
				final Note note = fragment.activity.note;
				// Thumbnails are bound to the note id, so a missing or non-positive id skips
				// rendering.
				if (note == null || note.getId() == null || note.getId() <= 0L) {
					AnimationDurations.releaseList(imageIds);
					break;
				}
				MiscUtils.showImageThumbnails(fragment.imagesContainer, fragment.imagesScroll, uris, imageIds, fragment.getLayoutInflater(), fragment.activity, note.getId(), new NoteImageHandler(fragment, note, (byte)3, false), new ThumbnailListener(fragment));
				break;
			}

			case 1: {
				final NotesFragment frag = (NotesFragment) owner;
				final ArrayList<String> tags = (ArrayList<String>) firstArg;
				final Note note = (Note) secondArg;

				AppServices.INSTANCE.getNoteRepository();
				// The follow-up NoteActionTask of kind 5 is posted to the UI thread only when
				// runListTask returns true and the fragment still has an activity.
				if (NoteRepository.runListTask(tags) && (frag.getActivity()) != null) {
					frag.getActivity().runOnUiThread(new NoteActionTask(frag, note, number, (byte)5));
				}
				break;
			}

			// Redraw the recoloured note in the list, refresh its pin notification and advance the progress dialog
			case 2: {
				final WebDavClient friend = (WebDavClient) owner;
				final Note note = (Note) firstArg;
				final AppDialog dialog = (AppDialog) secondArg;

				final NotesFragment hf = (NotesFragment) friend.target;
				// Here number is the adapter position of the recoloured note (BackgroundTask kind 11).
				hf.notesRecyclerView.getAdapter().notifyItemChanged(number);
				if(note.getPinned()) {
					// Cancelling before pinning rebuilds the pin notification from the changed
					// note.
					NoteNotificationHelper.cancelPinNotification(note.getId(), hf.getActivity());
					NoteNotificationHelper.pinNote(note, hf.getActivity());
				}

				MiscUtils.incrementProgress(dialog);
				break;
			}

			// Show the image thumbnails of the read-only note
			case 3: {
				final NoteReadonlyActivity nra = (NoteReadonlyActivity) owner;
				final ArrayList<Long> imageIds = (ArrayList<Long>) firstArg;
				final List<Uri> uris = (List<Uri>) secondArg;

				// Follows the same staleness rule as case 0, using renderGeneration, and also
				// drops results once the activity is finishing or destroyed.
				if (nra.isFinishing() || nra.isDestroyed() || number != nra.renderGeneration) {
					AnimationDurations.releaseList(imageIds);
					break;
				}
				if (nra.note == null || nra.note.getId() == null || nra.note.getId() <= 0L) {
					AnimationDurations.releaseList(imageIds);
					break;
				}
				final NoteRecord pa = MainActivity.pendingAction;
				// The navigation handler treats the note as opened from a reminder only if the
				// pending action targets this note and its tag matches CollectionUtils.getMpHash
				// through PasswordVerifier.hashesMatch.
				final boolean fromReminder = pa != null && nra.note != null && pa.noteId == nra.note.getId() && PasswordVerifier.hashesMatch(pa.tag, CollectionUtils.getMpHash());
				MiscUtils.showImageThumbnails(nra.imagesContainer, nra.imagesScroll, uris, imageIds, nra.getLayoutInflater(), nra, nra.note.getId(), new ActivityNavigationHandler(nra, fromReminder), null);
				break;
			}

			// Report the result of the image upgrade and restart
			case 4: {
				final SettingsActivity nra = (SettingsActivity) owner;
				final AppDialog dialog = (AppDialog) secondArg;
				final ArrayList<Long> upgraded = (ArrayList<Long>) firstArg;

				MiscUtils.dismissIfAttached(dialog);

				// Full success means the expected count equals the list size. For example, 3
				// against 3 gives a short toast showing 3 and clears busy, while 3 against 2 gives
				// the longer partial message. The main activity restarts in both cases.
				if(number == upgraded.size()) {
					nra.busy.set(false);
					Toasty.normal(LocalApplication.instance, nra.getString(R.string.images_upgraded_in_notes, number), Toast.LENGTH_SHORT).show();
				} else {
					Toasty.normal(LocalApplication.instance, nra.getString(R.string.images_upgraded_partial_in_notes), Toast.LENGTH_LONG).show();
				}

				MiscUtils.restartMainActivity(nra);
				break;
			}

			default:
				break;
		}
	}
}

/*
 * Reloads each given note and, where it needs it, decrypts its text with the password plus a hash
 * of its creation time and re-encrypts it with the password alone. Each note that is reloaded
 * posts a per-note status to the dialog on the UI thread. Notes whose every step succeeded are
 * saved together in one repository call. A final status then tells whether no note needed
 * upgrading, none could be upgraded, the save succeeded or the save failed.
 */
package com.ixvitro.fairnote;

import android.app.Activity;

import com.ixvitro.fairnote.model.Note;

import java.util.ArrayList;

/**
 * Re-encrypts the given notes that still use an older encryption scheme with the
 * current one and stores them, reporting the progress to the listener on the UI thread.
 *
 */
public final class NoteEncryptionUpgradeTask implements Runnable {

    public final String logTag;

    public final String password;

    /**
     * Supplied by the caller, so the logged duration includes any time spent before this task ran.
     */
    public final long startTime;

    /**
     * Only each note's id is read; the stored copy is fetched fresh.
     */
    public final ArrayList<Note> noteIds;

    public final Activity activity;

    public final AppDialog listener;

    public NoteEncryptionUpgradeTask(final ArrayList<Note> noteIds, Activity activity,
                              AppDialog listener, final String password,
                              final long startTime,
                              final String logTag) {
        this.noteIds = noteIds;
        this.activity = activity;
        this.listener = listener;
        this.password = password;
        this.startTime = startTime;
        this.logTag = logTag;
    }

    @Override
    public final void run() {
        final ArrayList<Note> notesToUpdate = new ArrayList<Note>();
        boolean foundUpgradableNote = false;
        for (Note nId : noteIds) {
            boolean decryptSuccess = true;
            // A null result is skipped silently: it posts no status and does not count as
            // upgradable.
            Note fullNote = AppServices.INSTANCE.getNoteRepository()
                .getNoteWithImageCount(nId.getId());
            if (fullNote != null) {
                boolean needsEncUpgrade = AppUtils.needsEncryptionUpgrade(fullNote);
                // The byte passed to StatusRunnable selects the status shown by the listener.
                if (!needsEncUpgrade) {
                    // A note already on the current scheme reports 23 and is neither saved nor
                    // counted as upgradable.
                    activity.runOnUiThread(new UiFinishRunnable(listener, (byte) 23));
                    continue;
                }
                fullNote.getId();
                String nTitle = fullNote.getTitle();
                String nContent = fullNote.getContent();
                if (CollectionUtils.hasText(nTitle)
                    && CollectionUtils.isEmptyText(nContent)) {
                    // The older scheme mixes a short hash of the creation timestamp into
                    // decryption, while encryptText takes only the password. So decryptText
                    // returns null on failure, and encryptText returns null on failure too.
                    nTitle = CryptoUtils
                        .decryptText(nTitle, password,
                            CryptoUtils.shortHash(fullNote.getCreatedOn().getTime()));
                    if (nTitle != null) {
                        nTitle = CryptoUtils.encryptText(nTitle,
                            password);
                        if (nTitle != null) {
                            fullNote.setTitle(nTitle);
                        } else {
                            decryptSuccess = false;
                        }
                    } else {
                        decryptSuccess = false;
                    }
                }
                // Content is tried only if the title step did not fail, so one failure leaves the
                // whole note unchanged.
                if (decryptSuccess && CollectionUtils.hasText(nContent)) {
                    nContent = CryptoUtils
                        .decryptText(nContent, password,
                            CryptoUtils.shortHash(fullNote.getCreatedOn().getTime()));
                    if (nContent != null) {
                        nContent = CryptoUtils.encryptText(
                            nContent, password);
                        if (nContent != null) {
                            fullNote.setContent(nContent);
                        } else {
                            decryptSuccess = false;
                        }
                    } else {
                        decryptSuccess = false;
                    }
                }
                // A note with any failed step is left out of the save but still reports 24 and
                // counts as upgradable.
                if (decryptSuccess) {
                    notesToUpdate.add(fullNote);
                } else {
                    fullNote.getId();
                }

                activity.runOnUiThread(new UiFinishRunnable(listener, (byte) 24));
                foundUpgradableNote = true;
            }
        }
        // An empty list means status 25 when no note needed upgrading (including an empty input),
        // or 26 when every upgradable note failed.
        if (CollectionUtils.isEmptyCollection(notesToUpdate)) {
            if (!foundUpgradableNote) {
                activity.runOnUiThread(new UiFinishRunnable(listener, (byte) 25));

            } else {
                activity.runOnUiThread(new UiFinishRunnable(listener, (byte) 26));
            }
        } else {
            // Only the boolean result of this repository call decides between the success status
            // 27 and the failure status 28.
            if (AppServices.INSTANCE.getNoteRepository().runStringListTask(null, notesToUpdate)) {
                final long endTime = System.currentTimeMillis();

                // The second argument joins the saved count and the tag, so 3 notes with tag "x"
                // give "3|x".
                CollectionUtils.logAsync(
                    "upgradeToLatestEncryptionScheme completed, took "
                        + CollectionUtils.formatDuration(endTime - startTime)
                        + " for upgradeToLatestEncryptionScheme",
                    notesToUpdate.size() + "|" + logTag);

                try {
                    // Blocks the thread running this task for 3000 ms before reporting success; an
                    // interrupt ends the wait early and is ignored.
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                }


                activity.runOnUiThread(new UiFinishRunnable(listener, (byte) 27));
            } else {
                activity.runOnUiThread(new UiFinishRunnable(listener, (byte) 28));
            }
        }
    }

}

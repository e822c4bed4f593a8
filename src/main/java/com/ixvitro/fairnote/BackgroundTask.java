/*
 * Dispatches on the byte kind to one of many jobs: saving a file into a document tree, restoring
 * backups from WebDAV or Yandex, re-encrypting notes, importing files, recoloring or unpinning
 * notes, emptying trash, checking a password and testing a WebDAV connection. Each branch reads
 * its inputs by casting the three untyped argument fields, so the constructor used decides which
 * slot each value lands in. run does its work on whichever thread invokes it and reports results
 * through runOnUiThread or a main-looper Handler. Several branches hand off to the UI thread by
 * building another BackgroundTask with a follow-up kind: 4 to 5, 6 to 3, 14 to 15 and 17 to 18.
 */
package com.ixvitro.fairnote;

import com.ixvitro.fairnote.misc.YandexFile;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.dropbox.core.android.AuthActivity;
import com.ixvitro.fairnote.activity.MainActivity;
import com.ixvitro.fairnote.activity.NoteActivity;
import com.ixvitro.fairnote.activity.SettingsActivity;
import com.ixvitro.fairnote.model.Note;
import com.thegrizzlylabs.sardineandroid.impl.handler.ResourcesResponseHandler;
import com.thegrizzlylabs.sardineandroid.model.Allprop;
import com.thegrizzlylabs.sardineandroid.model.Propfind;

import es.dmoral.toasty.Toasty;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.logging.Logger;

// Runs one of several background or UI-thread jobs, selected by kind.
public final class BackgroundTask implements Runnable {
    /**
     * Chooses the branch in run; values with no case of their own (2, 8, 9, negatives and anything
     * above 18) fall through to the default WebDAV connection test.
     */
    public final byte kind;
    public final Object firstArg;
    public final Object secondArg;
    public final Object thirdArg;

    /**
     * Stores the dialog in secondArg, the closeable in thirdArg and the activity in firstArg,
     * matching the casts of kinds 3 and 5; kind 4 passes an HttpResponse here and kind 6 passes an
     * InputStream.
     */
    public BackgroundTask(AppDialog ug, Closeable closeable, Activity activity, byte b) {
        kind = b;
        secondArg = ug;
        thirdArg = closeable;
        firstArg = activity;
    }

    /**
     * Stores the payload in secondArg, the activity in firstArg and the dialog in thirdArg,
     * matching kinds 4, 6 and the default branch.
     */
    public BackgroundTask(Object o, Activity activity, AppDialog ug, byte b) {
        kind = b;
        secondArg = o;
        firstArg = activity;
        thirdArg = ug;
    }

    /**
     * Keeps the arguments in their given order; kinds 14 and 17 use it to build kinds 15 and 18 as
     * (state, dialog, exception).
     */
    public BackgroundTask(Object o, Object o1, Object o2, byte b) {
        kind = b;
        firstArg = o;
        secondArg = o1;
        thirdArg = o2;
    }

    @Override
    public final void run() {
        byte b = kind;
        // Only the default branch assigns this; it stays null if the text/xml media type cannot be
        // parsed.
        okhttp3.MediaType rh = null;
        // Counts every selected id in kind 11, including ids whose note is not found, so it stays
        // aligned with the same index in selectedPositions.
        int i2 = 0;
        switch (b) {
            case 0: {
                Context context = (Activity)firstArg;
                Uri uri = (Uri)secondArg;
                File file = (File)thirdArg;

                try {
                    // The new document gets the local file's name and a generic binary MIME type,
                    // so the provider does not add an extension of its own.
                    DocumentTree ci2 = DocumentTree.fromTreeUri(context, uri)
                            .createFile("application/octet-stream", file.getName());

                    boolean x;
                    file.getAbsolutePath();
                    MiscUtils.getPathFromDocumentUri(context, ci2.uri);

                    OutputStream stream = context.getContentResolver().openOutputStream(ci2.uri);
                    // The copy result decides whether the local file is removed; a false result
                    // leaves the original in place.
                    x = CollectionUtils.copyStream(new FileInputStream(file), stream);

                    if (x) {
                        boolean d = file.delete();
                        if (d) {
                            file.getAbsolutePath();
                        }
                    } else {
                        file.getAbsolutePath();
                    }
                }
                catch(Exception ex) {
                    // Any failure here, including a failed document creation or stream open, is
                    // only logged and the local file is kept.
                    StringUtils.logError(ex, ex, "safWriteFile failed");
                }
                return;
            }
            case 1:
                // The second argument is passed as null; the dialog, activity and text come from
                // the three fields in constructor order.
                MiscUtils.importTextFile((AppDialog)firstArg, null, (MainActivity)secondArg, (String)thirdArg);
                return;
            case 3: {
                AppDialog ug = (AppDialog)secondArg;
                InputStream stream = (InputStream)thirdArg;
                Activity activity2 = (Activity)firstArg;

                // Kind 3 runs on the UI thread, posted by kind 6 after the WebDAV download stream
                // has been opened.
                MiscUtils.dismissIfAttached(ug);

                // The backup stream is buffered, and the restore is labelled with the WebDAV
                // source string.
                FileImporter.restoreFromStream(new BufferedInputStream(stream), activity2.getString(StringResources.webdav), activity2);
                return;
            }
            case 4: {
                YandexFile rq = (YandexFile)secondArg;
                Activity activity3 = (Activity)firstArg;
                AppDialog ug1 = (AppDialog)thirdArg;

                // The dialog is told the outcome on the UI thread on every path.
                try {
                    // Builds a request for the YandexFile's file URL and executes it with the
                    // default HTTP client; this blocks, so kind 4 must run off the UI thread.
                    NetRequest i3 = new NetRequest((byte) 5);
                    i3.setUrl(rq.file);
                    SaveSettings abstract_1 = new SaveSettings(i3);
                    HttpResponse m = new HttpCall(CollectionUtils.createDefaultHttpClient(), abstract_1).execute();


                    // The response is handed to kind 5 through the first constructor, so thirdArg
                    // holds the response that kind 5 casts to HttpResponse; it is queued before
                    // the outcome-9 notice.
                    activity3.runOnUiThread(new BackgroundTask(ug1, m, activity3, (byte) 5));

                } catch (Exception e) {
                    try {
                        // A logging failure inside this catch still posts outcome 10 and is then
                        // rethrown.
                        CollectionUtils.stackTraceToString(e);
                        String stackTrace = CollectionUtils.stackTraceToString(e);
                        CollectionUtils.logAsync("Error showYandexFiles", stackTrace);
                    } catch (Throwable t) {
                        activity3.runOnUiThread(new UiFinishRunnable(ug1, (byte) 10));
                        throw t;
                    }

                    activity3.runOnUiThread(new UiFinishRunnable(ug1, (byte) 10));
                    return;
                } catch (Throwable t) {
                    // Errors that are not Exceptions also post outcome 10, then propagate to the
                    // caller.
                    activity3.runOnUiThread(new UiFinishRunnable(ug1, (byte) 10));
                    throw t;
                }
                // This point is reached only when the request succeeded and the response task was
                // queued.
                activity3.runOnUiThread(new UiFinishRunnable(ug1, (byte) 9));
                return;
            }
            case 5: {
                AppDialog ug3 = (AppDialog)secondArg;
                HttpResponse m = (HttpResponse)thirdArg;
                Activity act = (Activity)firstArg;

                MiscUtils.dismissIfAttached(ug3);

                // Only status 200 counts as success; any other code, such as 404, is reported and
                // no restore is attempted.
                int i3 = m.statusCode;

                if (i3 == 200) {
                    // The body's stream is buffered and restored with the Yandex source label; the
                    // response is not closed on this path.
                    FileImporter.restoreFromStream(new BufferedInputStream(m.body.source().inputStream()), act.getString(StringResources.yandex), act);
                } else {
                    // The message is built from the status code placed between the two text
                    // fragments, then passed to the error reporter.
                    String stringVal = StringUtils.format(i3, "yandex status during restore ", ", expecting 200");
                    ErrorReporter.report(stringVal);
                    try {
                        m.close();
                    } catch (Exception closeEx) {
                        // Nothing more to do if the response cannot be closed.
                    }
                }
                return;
            }
            case 6: {
                DatedText to = (DatedText)secondArg;
                Activity activity5 = (Activity)firstArg;
                AppDialog ug2 = (AppDialog)thirdArg;

                // The dialog is told the outcome on the UI thread on every path.
                try {
                    // Reads the stored WebDAV settings and adds the username and password as a
                    // header on a client built from them.
                    WebDavConnection rt1 = CollectionUtils.getWebdavConfig();
                    WebDavClient q = CollectionUtils.createHttpClient(rt1);
                    q.addHeader((String) rt1.username, (String) rt1.password);

                    // The remote path is the configured base URL with the entry's text appended,
                    // so the text must be a path relative to that base.
                    InputStream stream2 = q.getStream(rt1.getBaseUrl() + to.text);
                    // Restoration continues on the UI thread in kind 3, which takes over the
                    // opened stream.
                    activity5.runOnUiThread(new BackgroundTask(ug2, stream2, activity5, (byte) 3));
                }
                catch (Exception e) {
                    try {
                        CollectionUtils.stackTraceToString(e);
                        String stackTrace2 = CollectionUtils.stackTraceToString(e);
                        CollectionUtils.logAsync("Error showWebDAVFiles", stackTrace2);
                    } catch (Throwable t) {
                        activity5.runOnUiThread(new UiFinishRunnable(ug2, (byte) 11));
                        throw t;
                    }

                    activity5.runOnUiThread(new UiFinishRunnable(ug2, (byte) 11));
                    return;
                } catch (Throwable t) {
                    activity5.runOnUiThread(new UiFinishRunnable(ug2, (byte) 11));
                    throw t;
                }
                // Outcome 7 means the download stream was opened and passed on; it does not mean
                // the restore itself succeeded.
                activity5.runOnUiThread(new UiFinishRunnable(ug2, (byte) 7));
                return;
            }
            case 7: {
                HashUpgradeRequest q2 = (HashUpgradeRequest)firstArg;
                ArrayList resultObj= (ArrayList)secondArg;
                AppDialog ug4 = (AppDialog)thirdArg;
                AppServices appComponent = AppServices.INSTANCE;
                // The UI thread is reached through the request's context, which must be a
                // FragmentActivity or this cast fails.
                FragmentActivity activity6 = (FragmentActivity)q2.context;

                try {
                    ArrayList<Note> list = new ArrayList<>();
                    // The length of the current master-password hash is passed to every
                    // re-encryption call.
                    int length = CollectionUtils.getMpHash().length();

                    for (Note n : (ArrayList<Note>) resultObj) {
                        Long noteId = n.getId();

                        appComponent.getCache().getClass();
                        // Each note is reloaded fresh from the repository by id before
                        // re-encryption, instead of using the passed-in object.
                        Note current = NoteRepository.getNoteWithImageCount(noteId);
                        if (current == null) {
                            // Any unreadable or unconvertible note throws, which skips saveNotes,
                            // so the notes are never saved when one fails.
                            throw new IllegalStateException("Note " + noteId + " could not be read mid-migration, migration aborted");
                        }
                        if (!q2.reencryptNote(current, length)) {
                            throw new IllegalStateException("Note " + current.getId() + " could not be decrypted/re-encrypted, migration aborted");
                        }
                        list.add(current);

                        // One progress update (outcome 22) is posted per note processed.
                        activity6.runOnUiThread(new UiFinishRunnable(ug4, (byte) 22));
                    }

                    NoteRepository fieldC = appComponent.getCache();
                    // Before anything is saved, the re-encrypted list is checked against the
                    // password; a false result aborts like a per-note failure.
                    boolean result = CryptoUtils.verifyKeys(q2.password, list);
                    if (!result) {
                        throw new IllegalStateException("Unable to decrypt notes");
                    }

                    q2.saveNotes(list);
                    TaskRunnable runnable8 = new TaskRunnable(q2, ug4, (byte) 2);
                    activity6.runOnUiThread(runnable8);

                } catch (Exception e) {
                    // Every failure above, including the IllegalStateExceptions, reaches the UI as
                    // a kind-3 TaskRunnable carrying the exception.
                    activity6.runOnUiThread(new TaskRunnable(ug4, e, (byte) 3));
                }
                return;
            }
            case 10: {
                NotesFragment activityFragment = (NotesFragment)firstArg;
                Note note0 = (Note)secondArg;
                AppDialog ug4 = (AppDialog)thirdArg;

                boolean pinned = note0.getPinned();

                // Only pinned notes are changed; unpinned ones still advance the progress count.
                if (pinned) {
                    NoteActions.setPinned(note0, false, activityFragment.getContext());
                }

                MiscUtils.incrementProgress(ug4);
                return;
            }
            case 11: {
                WebDavClient q1 = (WebDavClient)firstArg;
                String color0 = (String)secondArg;
                AppDialog ug5 = (AppDialog)thirdArg;

                // The fragment comes from the client's target field, and the selection lists are
                // static fields of NotesFragment.
                NotesFragment f = (NotesFragment)q1.target;


                for (Long l : ((ArrayList<Long>)NotesFragment.selectedNoteIds)) {
                    Note note0sel = f.findNoteById(l);

                    if (note0sel != null) {
                        // The position is read from the same index as the id; for the third id it
                        // reads selectedPositions index 2.
                        int intValue = (Integer)NotesFragment.selectedPositions.get(i2);
                        note0sel.getId();

                        // An empty or blank color string clears the note's color rather than
                        // storing an empty value.
                        if (!CollectionUtils.isEmptyText(color0)) {
                            note0sel.setColor(color0);
                        } else {
                            note0sel.setColor(null);
                        }

                        NoteRepository p = AppServices.INSTANCE.getCache();
                        String color2 = note0sel.getColor();
                        long longValue = note0sel.getId();
                        p.getClass();
                        // The database update comes first; the in-memory copies are changed only
                        // if at least one row was updated.
                        long rows = NoteRepository.updateNoteField(longValue, "color", color2);

                        if (rows > 0) {
                            // Both the active-notes list and the fragment's own list hold separate
                            // Note objects, so each needs its matching entry updated by id.
                            for (Note note1 : ((ArrayList<Note>)MainActivity.loadActiveNotes())) {
                                if (note1.getId().equals(note0sel.getId())) {
                                    note1.setColor(note0sel.getColor());
                                    break;
                                }
                            }
                            for (Note note2 : (List<Note>)f.notes) {
                                if (note0sel.getId().equals(note2.getId())) {
                                    note2.setColor(note0sel.getColor());
                                    break;
                                }
                            }
                            // The adapter position is passed to the UI task so only that row is
                            // redrawn.
                            f.getActivity().runOnUiThread(new BackgroundTask3(q1, intValue, note0sel, ug5, (byte) 2));
                        }
                    }
                    i2++;
                }
                // Queued after all per-note updates, so it runs on the UI thread after them.
                f.getActivity().runOnUiThread(new TaskRunnable(q1, ug5, (byte) 5));
                return;
            }
            case 12: {
                MainActivity activity7 = (MainActivity)firstArg;
                ArrayList subscriptions = (ArrayList)secondArg;
                AppDialog ug6 = (AppDialog)thirdArg;

                // Read but not used in this branch.
                boolean reqS = MainActivity.purchaseNoticeShown;

                AppServices appComponent = AppServices.INSTANCE;
                appComponent.getCache();

                // The trashed notes are deleted; on success the finish path reloads the list,
                // else the dialog is only dismissed.
                boolean empty = NoteRepository.runListTask(subscriptions);
                if (empty) {
                    activity7.runOnUiThread(new FinishRunnable(ug6, activity7));
                } else {
                    activity7.runOnUiThread(new UiTask(ug6, (byte) 2));
                }
                return;
            }
            case 13: {
                String enteredPassword = (String)firstArg;
                AppDialog ug3 = (AppDialog)secondArg;
                BiometricAuthCallback pf = (BiometricAuthCallback)thirdArg;

                // Stays 5 when the stored hash cannot be checked.
                int matchResult = 5;
                try {
                    AppServices appComponent = AppServices.INSTANCE;
                    appComponent.getSettings();

                    String hash = NoteRepository.getKeyValue("MP_HASH");
                    int checkResult = PasswordVerifier.checkPassword(enteredPassword, hash);

                    // For result 1 a second hash comparison runs, but its outcome does not change
                    // matchResult, and any error from it is only turned into a string.
                    if (checkResult == 1) {
                        try {
                            PasswordVerifier.hashesMatch(enteredPassword, hash);
                        }
                        catch (Throwable throwable) {
                            CollectionUtils.stackTraceToString(throwable);
                        }
                    }
                    matchResult = checkResult;
                }
                catch (Throwable throwable) {
                    CollectionUtils.stackTraceToString(throwable);
                }

                // A main-looper Handler delivers the result and the biometric callback to the UI
                // thread, whichever thread ran the check.
                Handler handler = new Handler(Looper.getMainLooper());
                FetchTask task = new FetchTask(ug3, pf, matchResult);
                handler.post(task);
                return;
            }
            case 14: {
                NavigationState x1 = (NavigationState)firstArg;
                ArrayList files = (ArrayList)secondArg;
                AppDialog ug4 = (AppDialog)thirdArg;

                Activity activity8 = (Activity)x1.key;
                try {
                    // The title from the navigation state is passed to the import as its
                    // password-like string argument.
                    boolean x2 = SqlUtils.importFiles(files, ug4, activity8, (String) x1.title);
                    ActivityUiUpdater ui8 = new ActivityUiUpdater(x1, ug4, x2, (byte) 2);
                    activity8.runOnUiThread(ui8);
                } catch (Exception e) {
                    // The failure is handed to kind 15 through the positional constructor, so the
                    // exception lands in thirdArg where kind 15 reads it.
                    BackgroundTask ui7 = new BackgroundTask(x1, ug4, e, (byte) 15);
                    activity8.runOnUiThread(ui7);
                }
                return;
            }
            case 15: {
                NavigationState x1 = (NavigationState)firstArg;
                AppDialog ug6 = (AppDialog)secondArg;
                Exception e = (Exception)thirdArg;

                MiscUtils.dismissIfAttached(ug6);
                // The error is shown against the activity stored as the navigation state's key.
                SqlUtils.showError(e, (Activity) x1.key);
                return;
            }
            case 16: {
                NoteActivity activity3 = (NoteActivity)firstArg;
                AppDialog ug6 = (AppDialog)secondArg;
                Intent intent6 = (Intent)thirdArg;

                ExecutorService ex = NoteActivity.executor;

                MiscUtils.dismissIfAttached(ug6);
                MiscUtils.showGenericError();
                // The pending action is cleared before the new screen starts, so it is not
                // replayed there.
                MainActivity.pendingAction = null;
                // The replacement intent is started before finish(), while the activity is still
                // running.
                activity3.startActivity(intent6);
                activity3.finish();
                activity3.saving = false;
                return;
            }
            case 17: {
                PasswordSetter s2 = (PasswordSetter)firstArg;
                ArrayList files0 = (ArrayList)secondArg;
                AppDialog ug6 = (AppDialog)thirdArg;

                String s6 = s2.password;
                SettingsActivity activity4 = s2.host;

                try {
                    // With a valid stored hash the prompting import variant is used; otherwise the
                    // plain import gets the password directly.
                    boolean hasHash = CollectionUtils.hasValidHash();
                    boolean x2 = hasHash ? SqlUtils.importFilesWithPrompt(ug6, activity4, s6, files0)
                            : SqlUtils.importFiles(files0, ug6, activity4, s6);

                    ActivityUiUpdater ui2 = new ActivityUiUpdater(s2, ug6, x2, (byte) 3);
                    activity4.runOnUiThread(ui2);
                } catch (Exception e) {
                    // Failures go to kind 18 on the UI thread with the exception in thirdArg.
                    BackgroundTask ui2 = new BackgroundTask(s2, ug6, e, (byte) 18);
                    activity4.runOnUiThread(ui2);
                }
                return;
            }
            case 18: {
                PasswordSetter s2 = (PasswordSetter)firstArg;
                AppDialog ug6 = (AppDialog)secondArg;
                Exception e = (Exception)thirdArg;

                MiscUtils.dismissIfAttached(ug6);

                String stackTrace = CollectionUtils.stackTraceToString(e);
                String tag = "CHECK decrypt-all failed";
                CollectionUtils.logAsync(tag, stackTrace);

                LocalApplication application = LocalApplication.instance;
                SettingsActivity activity10 = s2.host;
                String human = activity10.getString(StringResources.decrypt_all_failed_locked_notes);
                // The toast uses the application context, so it is still shown after the settings
                // activity is left.
                Toasty.normal(application, human, Toast.LENGTH_LONG).show();

                // After a failed decrypt-all, the main activity is restarted instead of leaving
                // the settings screen open.
                MiscUtils.restartMainActivity(activity10);
                return;
            }
            default: {
                WebDavConnection rt1 = (WebDavConnection)secondArg;
                Activity activity13 = (Activity)firstArg;
                AppDialog ug6 = (AppDialog)thirdArg;

                // Success is assumed and cleared only when an exception is caught; an empty
                // listing still counts as a working connection.
                boolean x4 = true;

                try {
                    rt1.toString();

                    WebDavClient q4 = CollectionUtils.createHttpClient(rt1);
                    q4.addHeader((String) rt1.username, (String) rt1.password);

                    String path = (String) rt1.url;
                    Propfind propfind = new Propfind();
                    // An allprop PROPFIND asks the server to return all properties of each
                    // resource.
                    propfind.setAllprop(new Allprop());

                    try {
                        rh = okhttp3.MediaType.get("text/xml");
                    }
                    catch (IllegalArgumentException e) {
                        // The body is then sent without a media type.
                    }
                    okhttp3.MediaType xmlType = rh;

                    StringWriter writerC = new StringWriter();
                    try {
                        writerC.write(propfind.toXml());
                    } catch (Exception xmlEx) {
                        Throwable e = xmlEx;
                        RuntimeException runtimeException = new RuntimeException(e.getMessage(), e);
                        // XML serialization failures are rethrown unchecked and then caught below,
                        // which marks the test as failed.
                        throw runtimeException;
                    }

                    String s4 = writerC.toString();
                    // A WebDAV Depth of 1 limits the PROPFIND to the collection and its immediate
                    // members, keeping the test request small.
                    int depth = 1;
                    String depthHdr = Integer.toString(depth);

                    s4.getClass();

                    okhttp3.RequestBody requestBody = okhttp3.RequestBody.create(s4, xmlType);
                    NetRequest q3 = new NetRequest((byte) 5);
                    q3.setUrl(path);
                    q3.addHeader("Depth", depthHdr);
                    q3.setMethod("PROPFIND", requestBody);

                    // The response is parsed by the Sardine resources handler; an HTTP error or
                    // malformed reply surfaces as an exception here.
                    List childs = (List) q4.executeRequest(new SaveSettings(q3), new ResourcesResponseHandler());
                    if (CollectionUtils.isNotEmpty(childs)) {
                        childs.toString();
                    }
                }
                catch (Exception e) {
                    x4 = false;
                    String stackTrace = CollectionUtils.stackTraceToString(e);
                    String s7 = "WebDAV connection error #234203f";
                    CollectionUtils.logAsync(s7, stackTrace);
                }

                // The connection outcome, the settings and the dialog are passed to a kind-3
                // DeferredAction on the UI thread.
                DeferredAction o0 = new DeferredAction((byte) 3, ug6, rt1, activity13, x4);
                activity13.runOnUiThread((Runnable)o0);
                return;
            }
        }

    }
}

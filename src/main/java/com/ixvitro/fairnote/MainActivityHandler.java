/*
 * Handles the main screen's callbacks, such as dialog buttons and list choices, text input,
 * activity results, Google sign-in success, password checks and drawer selections, in one class
 * whose byte code picks what each callback does. Each instance is built with one code, and many
 * branches build further instances with other codes and hand them to dialogs, launchers or tasks
 * as the next callback, so one user flow passes through several codes in turn. Every branch reads
 * and changes state on the MainActivity it holds: the label list, the pending-backup flags, the
 * Drive service and the result launchers. Long work such as bulk deletion, export and directory
 * reading is passed to a separate thread or an executor while a non-cancelable progress dialog is
 * shown.
 */
package com.ixvitro.fairnote;

import android.accounts.Account;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.text.Editable;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;

import com.afollestad.materialdialogs.internal.MDButton;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.navigation.NavigationView;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.drive.Drive;
import com.ixvitro.fairnote.activity.MainActivity;
import com.ixvitro.fairnote.model.Label;
import com.ixvitro.fairnote.model.Note;

import es.dmoral.toasty.Toasty;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.ExecutorCompletionService;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One handler type serves as the callback for dialogs, menus, result launchers, tasks, biometric
 * and password checks and the navigation drawer. The action code fixed at construction chooses the
 * branch inside each callback method, so the same code can mean different work in onClick,
 * onSelection and onActivityResult.
 */
public final class MainActivityHandler implements ActivityResultCallback, DialogButtonListener, MenuActionListener, OnSuccessListener, CancelListener, BiometricAuthCallback,
        NavigationView.OnNavigationItemSelectedListener {
    /**
     * The activity whose fields and methods every branch reads and changes.
     */
    public final MainActivity activity;
    /**
     * Code that selects the branch in every callback; it is final, so a flow that needs a
     * different branch creates a new handler instead of changing this one.
     */
    public final byte action;

    /**
     * Stores the activity and the branch code; nothing runs until a callback arrives.
     */
    public MainActivityHandler(MainActivity mainActivity, byte b) {
        this.action = b;
        this.activity = mainActivity;
    }

    /**
     * Positive-button handler, which branches on the action code. Codes 2, 3, 12, 13, 15 and 17
     * have their own cases, and any other code falls to the default, which opens the menu item
     * with id 50000.
     */
    @Override
    public void onClick(final AppDialog appDialog, Sentiment actionContext) {
        byte b = action;
        AppServices providers = AppServices.INSTANCE;
        final MainActivity mainActivity = activity;

        switch (b) {
            case 2:
                appDialog.dismiss();
                // The dialog closes before the biometric prompt opens, and an adapter built with
                // code 1 receives the outcome.
                AuthCallbackAdapter authCallbackAdapter = new AuthCallbackAdapter(mainActivity, (byte) 1);
                String string = mainActivity.getString(StringResources.show_password);
                String string2 = mainActivity.getString(StringResources.authentication_required);
                AnimationDurations.showBiometricPrompt(string, string2, mainActivity.getString(StringResources.confirm_biometric_auth), authCallbackAdapter, mainActivity);
                return;
            case 3:
                appDialog.dismiss();
                // With no trashed notes the dialog just closes and nothing else happens.
                if (CollectionUtils.isNotEmpty(mainActivity.trashedNotes)) {
                    // The ids are collected into a new list so the background work gets only the
                    // ids and not the Note objects in the activity's list.
                    ArrayList arrayList = new ArrayList();
                    Iterator it = mainActivity.trashedNotes.iterator();
                    while (it.hasNext()) {
                        arrayList.add(((Note) it.next()).getId());
                    }
                    DialogBuilder dialogBuilder = new DialogBuilder(MiscUtils.unwrapActivity(mainActivity));
                    dialogBuilder.setMessage(StringResources.processing_request);
                    // The progress dialog has its cancel flags turned off, so it stays up until
                    // the background task that receives it deals with it.
                    dialogBuilder.setProgress(0, true);
                    dialogBuilder.cancelable = false;
                    dialogBuilder.canceledOnTouchOutside = false;
                    AppDialog build = dialogBuilder.show();
                    // The task gets the activity, the ids, the progress dialog and code 12, and
                    // runs on its own thread, so this click handler returns at once.
                    BackgroundTask backgroundTask = new BackgroundTask(mainActivity, arrayList, build, (byte) 12);
                    Thread backgroundTaskThread = new Thread(backgroundTask);
                    backgroundTaskThread.start();
                    return;
                }
                return;
            case 12:
                {
                    Activity unwrapActivity3 = MiscUtils.unwrapActivity(mainActivity);
                    ArrayList arrayList2 = new ArrayList();
                    // The candidate list is the active notes plus the notes matched by the
                    // archived filter, copied into a new list so the activity's own list is left
                    // as it is.
                    ArrayList arrayList3 = new ArrayList(MainActivity.loadActiveNotes());
                    NoteRepository noteRepository = providers.getStore();
                    noteRepository.getClass();
                    arrayList3.addAll(NoteRepository.queryNotes(" and a.archived = 1 "));
                    Iterator it2 = arrayList3.iterator();
                    while (it2.hasNext()) {
                        Note note = (Note) it2.next();
                        // Only notes that are neither encrypted nor trashed are kept. For example,
                        // from one plain, one encrypted and one trashed note only the plain note
                        // remains.
                        if (!note.getEncrypted() && !note.getTrashed()) {
                            arrayList2.add(note);
                        }
                    }
                    // If the filter leaves nothing, a long toast is shown and no file work starts.
                    if (CollectionUtils.isEmptyCollection(arrayList2)) {
                        StringUtils.showToast(unwrapActivity3, StringResources.no_text_notes_found_to_export, LocalApplication.instance, 1);
                        return;
                    } else {
                        FileImporter.importTextFiles(unwrapActivity3, arrayList2);
                        return;
                    }
                }
            case 13:
                {
                    // The password comes from the custom view's password field of the dialog built
                    // by onSelection code 9, without trimming.
                    String obj4 = ((EditText) appDialog.builder.customView.findViewById(ViewIds.password)).getText().toString();
                    // An empty field gives a toast and leaves the dialog as it is; otherwise the
                    // check runs asynchronously with a new code 16 handler as its callback.
                    if (CollectionUtils.isEmptyText(obj4)) {
                        Toasty.normal(LocalApplication.instance, mainActivity.getString(StringResources.empty), Toast.LENGTH_LONG).show();
                        return;
                    } else {
                        PasswordVerifier.verifyPasswordAsync(obj4, mainActivity, null, new MainActivityHandler(mainActivity, (byte) 16));
                        return;
                    }
                }
            case 15:
                // Label deletion acts on the menu item checked in the drawer; with no checked item
                // nothing happens.
                if (mainActivity.getCheckedMenuItem() != null) {
                    long itemId = mainActivity.getCheckedMenuItem().getItemId();
                    // Only positive item ids are taken as labels; an id of zero or below skips
                    // deletion.
                    if (itemId > 0) {
                        NoteRepository backupFileLister = providers.getQueue();
                        backupFileLister.getClass();
                        // A single-thread executor runs the delete task, and take().get() blocks
                        // this method until that one task finishes and returns its Boolean.
                        ExecutorService newSingleThreadExecutor = Executors.newSingleThreadExecutor();
                        ExecutorCompletionService executorCompletionService = new ExecutorCompletionService(newSingleThreadExecutor);
                        executorCompletionService.submit(new DatabaseWriteTask(backupFileLister, Long.valueOf(itemId)));
                        boolean booleanValue = false;
                        try {
                            // Any exception from waiting or from the task is turned into a string
                            // and dropped, and booleanValue stays false, so the label list and
                            // menu are left unchanged.
                            booleanValue = (Boolean) executorCompletionService.take().get();
                        } catch (Exception e2) {
                            CollectionUtils.stackTraceToString(e2);
                        }
                        // shutdownNow ends the executor's thread after the single result has been
                        // read.
                        newSingleThreadExecutor.shutdownNow();
                        if (booleanValue) {
                            // Only the first label whose id equals the deleted id is removed;
                            // Long.equals compares values, so a label with id 7 matches itemId 7
                            // even though they are separate objects.
                            Iterator it3 = mainActivity.labels.iterator();
                            while (true) {
                                if (it3.hasNext()) {
                                    if (((Label) it3.next()).getId().equals(Long.valueOf(itemId))) {
                                        it3.remove();
                                        break;
                                    }
                                } else {
                                    break;
                                }
                            }
                            // The drawer menu is rebuilt from the shortened list before the toast
                            // and the restart.
                            mainActivity.rebuildLabelMenu();
                            Toasty.normal(LocalApplication.instance, mainActivity.getString(StringResources.label_deleted), Toast.LENGTH_SHORT).show();
                            // The activity restarts itself with the REFETCH extra and no animation,
                            // so the reload has no transition.
                            Intent intent3 = new Intent(mainActivity, MainActivity.class);
                            intent3.putExtra("REFETCH", "REFETCH");
                            intent3.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                            mainActivity.startActivity(intent3);
                            mainActivity.finish();
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            case 17:
                // Opens the drawer item whose title equals the activity's notesTitle.
                mainActivity.navigateToItem(mainActivity.findMenuItemByTitle(mainActivity.notesTitle));
                return;
            default:
                // Every action code without its own case ends up opening the menu item with id
                // 50000.
                mainActivity.navigateToItem(mainActivity.findMenuItemById(50000L));
                return;
        }
    }

    /**
     * Handles the new-label text dialog: it checks the trimmed name, saves the label and then
     * opens it in the drawer.
     */
    @Override
    public void onInput(AppDialog appDialog, Editable editable) {
        String obj = editable.toString().trim();
        // An empty or blank name gives a toast and shows the new-label dialog again, so the user
        // can retry without reopening it by hand.
        if (CollectionUtils.isEmptyText(obj)) {
            Toasty.normal(LocalApplication.instance, activity.getString(StringResources.label_empty_error), Toast.LENGTH_SHORT).show();
            activity.showNewLabelDialog();
            return;
        }
        // Duplicates are matched without regard to case: with an existing label "Work", entering
        // "work" or " WORK " after trimming gives the already-exists toast and nothing is saved.
        Iterator<Label> it = activity.labels.iterator();
        while (it.hasNext()) {
            if (it.next().getName().equalsIgnoreCase(obj)) {
                Toasty.normal(LocalApplication.instance, activity.getString(StringResources.label_with_same_name_already_exists, obj), Toast.LENGTH_SHORT).show();
                return;
            }
        }
        Label label = new Label();
        label.setName(obj);
        MainActivity mainActivity = activity;
        AppServices.INSTANCE.getQueue().getClass();
        // Nothing in the list or menu changes unless the repository reports a successful insert; a
        // failed insert shows no message.
        if (NoteRepository.insertLabel(label)) {
            // The list is replaced with a new ArrayList when empty, so the add below always has a
            // list to work on.
            if (CollectionUtils.isEmptyCollection(mainActivity.labels)) {
               mainActivity.labels = new ArrayList<>();
            }
            mainActivity.labels.add(label);
            // Sorting keeps the labels in their natural order before the menu is rebuilt from
            // them.
            Collections.sort(mainActivity.labels);
            mainActivity.rebuildLabelMenu();
            // The menu item is found by the new label's id; if none matches, the toast is still
            // shown without navigating.
            MenuItem findMenuItemById = mainActivity.findMenuItemById(label.getId());
            if (findMenuItemById != null) {
                // An exception while navigating is logged, and the label-added toast still
                // follows.
                try {
                    mainActivity.navigateToItem(findMenuItemById);
                } catch (Exception e) {
                    StringUtils.logError(e, e,"CHECK mldf02");
                }
            }
            Toasty.normal(LocalApplication.instance, mainActivity.getString(StringResources.label_added), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Handles the numeric result of a password or authentication check.
     */
    @Override
    public void onResult(int i) {
        final MainActivity mainActivity = activity;
        // A result arriving after the activity is finishing or destroyed is ignored, so no dialog
        // or toast is shown on a dead window.
        if (mainActivity.isFinishing() || mainActivity.isDestroyed()) return;
        // 1 leads to the restore options, 3, 4 and 5 get their own error message through
        // showPasswordCheckError, and any other value, for example 0 or 2, shows the
        // wrong-password toast.
        if (i == 1) {
            mainActivity.showRestoreOptions();
            return;
        }
        if (i == 3 || i == 4 || i == 5) {
            MiscUtils.showPasswordCheckError(i);
        } else {
            Toasty.normal(LocalApplication.instance, mainActivity.getString(StringResources.wrong_password), Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Runs when Google sign-in succeeds, with the signed-in account passed as a plain Object and
     * cast here.
     */
    @Override
    public void onSuccess(Object obj) {
        GoogleSignInAccount googleSignInAccount = (GoogleSignInAccount) obj;
        CollectionUtils.logAsync("Check 3887402$", "Google drive sign in successful");
        // The credential asks only for the drive.file scope, which limits Drive access to files
        // this app creates or opens.
        Set<String> singleton = Collections.singleton("https://www.googleapis.com/auth/drive.file");
        MainActivity mainActivity = activity;
        GoogleAccountCredential driveCredential = GoogleAccountCredential.usingOAuth2(mainActivity, singleton);
        String str = googleSignInAccount.getEmail();
        Account account = null;
        // With no email the selected account is set to null instead of building an Account from a
        // null name.
        if (str != null) {
            account = new Account(str, "com.google");
        }
        driveCredential.setSelectedAccount(account);
        // The Drive client is stored on the activity, built from the credential, a java.net
        // transport, the Gson JSON factory, the root URL from CloudUrls and the app name.
        mainActivity.driveService = new Drive.Builder(new NetHttpTransport(), GsonFactory.getDefaultInstance(), driveCredential).setRootUrl(CloudUrls.driveRootUrl()).setApplicationName(mainActivity.getString(StringResources.app_name)).build();
        // The pending flags decide what follows sign-in: backup is checked first, so if both flags
        // are set only the backup runs, and with neither set the client is just stored.
        if (mainActivity.driveBackupPending) {
            FileImporter.backupToDrive(false, mainActivity);
        } else if (mainActivity.driveRestorePending) {
            FileImporter.restoreFromDrive(mainActivity);
        }
    }


    /**
     * Handles list choices, where i is the chosen index and the action code picks which list it
     * came from. Every branch returns true.
     */
    @Override
    public boolean onSelection(AppDialog appDialog, int i, CharSequence charSequence) {
        byte b = action;
        final MainActivity mainActivity = activity;
        switch (b) {
            // Code 8 is the text import and export menu: 0 picks one file, 1 picks a folder and 2
            // exports.
            case 8:
                if (i == 0) {
                    // A single openable document of any type is requested, with the extra MIME
                    // types from textMimeTypes narrowing the picker, and backupFileLauncher
                    // receives the result.
                    ActivityResultLauncher activityLauncher = mainActivity.backupFileLauncher;
                    Toasty.normal(LocalApplication.instance, mainActivity.getString(StringResources.select_text_file_to_import), Toast.LENGTH_LONG).show();
                    Intent openIntent = new Intent("android.intent.action.OPEN_DOCUMENT");
                    openIntent.setType("*/*");
                    openIntent.putExtra("android.intent.extra.MIME_TYPES", AppConstants.textMimeTypes);
                    openIntent.addCategory("android.intent.category.OPENABLE");
                    activityLauncher.launch(openIntent, null);
                } else if (i == 1) {
                    ActivityResultLauncher activityLauncher2 = mainActivity.importFileLauncher;
                    Toasty.normal(LocalApplication.instance, mainActivity.getString(StringResources.choose_a_directory_containing_text_files), Toast.LENGTH_LONG).show();
                    // The tree picker gets no type filter; the result goes to importFileLauncher,
                    // whose handling lists the folder's children.
                    activityLauncher2.launch(new Intent("android.intent.action.OPEN_DOCUMENT_TREE"), null);
                } else if (i == 2) {
                    // Export is offered only when there are active notes; the confirmation's
                    // positive button uses code 12, which does the filtering and export in
                    // onClick.
                    if (CollectionUtils.isEmptyCollection(MainActivity.loadActiveNotes())) {
                        Toasty.normal(LocalApplication.instance, mainActivity.getString(StringResources.no_notes_found_for_export), Toast.LENGTH_SHORT).show();
                    } else {
                        final DialogBuilder dialogBuilder2 = new DialogBuilder(MiscUtils.unwrapActivity(mainActivity));
                        dialogBuilder2.setMessage(StringResources.export_notes_to_text_files_info);
                        dialogBuilder2.setPositiveButton(StringResources.proceed);
                        dialogBuilder2.setNegativeButton(StringResources.cancel);
                        dialogBuilder2.onPositive = new MainActivityHandler(mainActivity, (byte) 12);
                        dialogBuilder2.show();
                    }
                }
                return true;
            // Code 9 is the backup and restore menu: 0 starts a backup, 1 starts a restore.
            case 9:
                if (i == 0) {
                    // All six pending flags are cleared before a new backup choice, so an earlier
                    // unfinished Drive, Dropbox or Yandex flow cannot resume after a later
                    // sign-in. The two Yandex flags are static and so shared across activity
                    // instances.
                    mainActivity.dropboxBackupPending = false;
                    mainActivity.dropboxRestorePending = false;
                    mainActivity.driveBackupPending = false;
                    mainActivity.driveRestorePending = false;
                    MainActivity.yandexBackupPending = false;
                    MainActivity.yandexRestorePending = false;

                    if (!ClassNameUtils.hasAnyNote()) {
                        Toasty.normal(LocalApplication.instance, mainActivity.getString(StringResources.no_notes_found_for_backup), Toast.LENGTH_SHORT).show();
                    } else {
                        DialogBuilder dialogBuilder = new DialogBuilder(MiscUtils.unwrapActivity(mainActivity));
                        dialogBuilder.setTitle(StringResources.backup_to);
                        dialogBuilder.setItems(ArrayRes.backup_restore_options);
                        // The target list starts with index 0 selected, and a code 11 handler
                        // receives each choice.
                        dialogBuilder.setSingleChoiceItems(0, new MainActivityHandler(mainActivity, (byte) 11));
                        dialogBuilder.setPositiveButton(StringResources.backup);
                        dialogBuilder.show();
                    }
                } else if (i == 1) {
                    AppServices.INSTANCE.getStore().getClass();
                    // A negative count is taken as a failed query, a positive count needs the
                    // password before restoring, and zero goes straight to the restore options.
                    int count = NoteRepository.countEncryptedNotes();
                    if (count < 0) {
                        MiscUtils.showGenericError();
                    } else if (count > 0) {
                        DialogBuilder dialogBuilder3 = new DialogBuilder(MiscUtils.unwrapActivity(mainActivity));
                        dialogBuilder3.setCustomView(LayoutRes.custom_view_dialog_password_input);
                        dialogBuilder3.setTitle(StringResources.enter_password);
                        dialogBuilder3.setPositiveButton(StringResources.proceed);
                        dialogBuilder3.setNegativeButton(StringResources.cancel);
                        // The password dialog's positive button is handled by code 13 in onClick,
                        // which reads the password field set up below.
                        dialogBuilder3.onPositive = new MainActivityHandler(mainActivity, (byte) 13);
                        final AppDialog appDialog2 = new AppDialog(dialogBuilder3);
                        DialogBuilder dialogBuilder4 = appDialog2.builder;
                        TextView textView2 = dialogBuilder4.customView.findViewById(ViewIds.desc);
                        textView2.setText(StringResources.enter_password_to_continue);
                        EditText editText2 = dialogBuilder4.customView.findViewById(ViewIds.password);
                        MDButton button2 = appDialog2.getActionButton(Sentiment.POSITIVE);
                        // The keyboard opens with the password field.
                        appDialog2.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                        // The watcher receives the positive button and the value 4, and is called
                        // on each edit of the password field.
                        editText2.addTextChangedListener(new MinLengthTextWatcher(button2, 4));
                        MiscUtils.setupPasswordVisibilityToggle(editText2, null, appDialog2);
                        MiscUtils.showDialogAndFocus(button2, editText2, appDialog2);
                    } else {
                        mainActivity.showRestoreOptions();
                    }
                }
                return true;
            // Code 11 starts a backup to the target at index i in the order Drive, Dropbox,
            // Yandex, WebDAV, storage; any other index does nothing.
            case 11:
                if (i == 0) {
                    mainActivity.backupTo(mainActivity.getString(StringResources.google_drive));
                } else if (i == 1) {
                    // Dropbox needs API level 26 or higher; on older devices only a long toast is
                    // shown and no backup starts.
                    if (Build.VERSION.SDK_INT >= 26) {
                        mainActivity.backupTo(mainActivity.getString(StringResources.dropbox));
                    } else {
                        Toasty.normal(LocalApplication.instance, mainActivity.getString(StringResources.dropbox_min_sdk_requirement_error), Toast.LENGTH_LONG).show();
                    }
                } else if (i == 2) {
                    mainActivity.backupTo(mainActivity.getString(StringResources.yandex));
                } else if (i == 3) {
                    mainActivity.backupTo(mainActivity.getString(StringResources.webdav));
                } else if (i == 4) {
                    mainActivity.backupTo(mainActivity.getString(StringResources.storage));
                }
                return true;
            // Any other code treats the index as a restore source, in the same order as code 11,
            // and asks for confirmation before restoring.
            default:
                if (i == 0) {
                    mainActivity.confirmRestore(mainActivity.getString(StringResources.google_drive));
                } else if (i == 1) {
                    if (Build.VERSION.SDK_INT >= 26) {
                        mainActivity.confirmRestore(mainActivity.getString(StringResources.dropbox));
                    } else {
                        Toasty.normal(LocalApplication.instance, mainActivity.getString(StringResources.dropbox_min_sdk_requirement_error), Toast.LENGTH_LONG).show();
                    }
                } else if (i == 2) {
                    mainActivity.confirmRestore(mainActivity.getString(StringResources.yandex));
                } else if (i == 3) {
                    mainActivity.confirmRestore(mainActivity.getString(StringResources.webdav));
                } else if (i == 4) {
                    mainActivity.confirmRestore(mainActivity.getString(StringResources.storage));
                }
                return true;
        }
    }

    /**
     * Handles results from the launchers, with the action code naming the launcher: 0 a single
     * text file, 1 a folder, 4 Google sign-in and any other code a restore file.
     */
    @Override
    public void onActivityResult(Object obj) {
        byte b = action;
        Cursor cursor = null;
        MainActivity mainActivity = activity;
        ActivityResult activityResult = (ActivityResult) obj;
        switch (b) {
            case 0:
                // Each branch proceeds only when the result is Activity.RESULT_OK and the returned
                // intent is not null.
                if (activityResult.getResultCode() == Activity.RESULT_OK) {
                    Intent intent = activityResult.getData();
                    if (intent != null) {
                        Uri data = intent.getData();
                        try {
                            // The file's name and size are read first, and only a file that
                            // isTextFile accepts is opened and imported with that size and name.
                            FileDetail fileDetail = UriUtils.getFileDetail(mainActivity, data);
                            if (!CollectionUtils.isTextFile(fileDetail)) {
                                Toasty.normal(LocalApplication.instance, mainActivity.getString(StringResources.unsupported_file_type_import), Toast.LENGTH_LONG).show();
                                return;
                            }
                            MiscUtils.importStream(mainActivity.getContentResolver().openInputStream(data), fileDetail.sizeInBytes, fileDetail.name, mainActivity);
                            return;
                        } catch (FileNotFoundException e) {
                            CollectionUtils.logAsync("CHECK 30402xm", CollectionUtils.stackTraceToString(e));
                            MiscUtils.showGenericError();
                            return;
                        }
                    }
                    return;
                }
                return;
            case 1:
                if (activityResult.getResultCode() == Activity.RESULT_OK) {
                    Intent intent = activityResult.getData();
                    if (intent != null) {
                        Uri data = intent.getData();
                        MainActivity mainActivity2 = activity;
                        // The tree URI is wrapped with the activity as context, and its root
                        // document id builds the URI that lists the root's direct children.
                        DocumentTree fromUri = DocumentTree.fromTreeUri(mainActivity2, data);
                        Context context = fromUri.context;
                        ContentResolver contentResolver = context.getContentResolver();
                        Uri uri = fromUri.uri;
                        Uri buildChildDocumentsUriUsingTree = DocumentsContract.buildChildDocumentsUriUsingTree(uri, DocumentsContract.getDocumentId(uri));
                        ArrayList arrayList = new ArrayList();
                        // Collect the documents directly inside the chosen tree; the cursor is always closed afterwards
                        try {
                            try {
                                // Only the document_id column is read, and each id is turned back
                                // into a document URI under the same tree. If the query returns
                                // null, calling moveToNext throws and the catch shows the generic
                                // error.
                                cursor = contentResolver.query(buildChildDocumentsUriUsingTree, new String[]{"document_id"}, null, null, null);
                                while (cursor.moveToNext()) {
                                    arrayList.add(DocumentsContract.buildDocumentUriUsingTree(uri, cursor.getString(0)));
                                }
                            } catch (Exception e2) {
                                CollectionUtils.logAsync("CHECK dirquery", CollectionUtils.stackTraceToString(e2));
                                MiscUtils.showGenericError();
                                return;
                            }
                        } finally {
                            // closeQuietly runs only on a cursor that was opened; a
                            // RuntimeException from it is rethrown and any other exception is
                            // ignored.
                            if (cursor != null) {
                                try {
                                    StringUtils.closeQuietly(cursor);
                                } catch (RuntimeException e3) {
                                    throw e3;
                                } catch (Exception e3) {
                                }
                            }
                        }
                        Uri[] uriArr = (Uri[]) arrayList.toArray(new Uri[0]);
                        // Each child URI gets its own DocumentTree with the same context, so a
                        // folder with three entries gives three trees.
                        DocumentTree[] documentTreeArr = new DocumentTree[uriArr.length];
                        for (int i = 0; i < uriArr.length; i++) {
                            documentTreeArr[i] = new DocumentTree(context, uriArr[i]);
                        }
                        // An empty folder gives a not-found toast, with an empty string as the
                        // format argument, and no dialog or thread starts.
                        if (documentTreeArr.length == 0) {
                            Toasty.normal(LocalApplication.instance, mainActivity2.getString(StringResources.text_files_not_found_in_directory, ""), Toast.LENGTH_LONG).show();
                            return;
                        }
                        // The three empty lists and the map are handed to the task, which fills
                        // them on its own thread.
                        ArrayList arrayList2 = new ArrayList();
                        ArrayList arrayList3 = new ArrayList();
                        ArrayList arrayList4 = new ArrayList();
                        HashMap hashMap = new HashMap();
                        DialogBuilder dialogBuilder = new DialogBuilder(mainActivity2);
                        dialogBuilder.setMessage(mainActivity2.getString(StringResources.reading_file_metadata));
                        dialogBuilder.indeterminate = true;
                        // The progress maximum is the number of entries found; with three children
                        // the dialog counts to 3.
                        dialogBuilder.setProgress(documentTreeArr.length, false);
                        dialogBuilder.cancelable = false;
                        dialogBuilder.canceledOnTouchOutside = false;
                        AppDialog build = dialogBuilder.show();
                        // The task receives the trees, the collections, the activity and the
                        // dialog, and runs on a new thread, so the main thread is not held while
                        // file metadata is read.
                        FileImportTask fileImportTask = new FileImportTask(documentTreeArr, arrayList2, hashMap, arrayList3, arrayList4, mainActivity2, build);
                        new Thread(fileImportTask).start();
                        return;
                    }
                    return;
                }
                return;
            case 4:
                if (activityResult.getResultCode() == Activity.RESULT_OK) {
                    Intent intent = activityResult.getData();
                    if (intent != null) {
                        // The sign-in result carried by the intent becomes a task; code 7 gets
                        // the account on success and a failure is logged.
                        Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(intent);
                        task.addOnSuccessListener(new MainActivityHandler(mainActivity, (byte) 7)).addOnFailureListener(exc ->
                                CollectionUtils.logAsync("Check 454943e", "Google drive sign in failed " + CollectionUtils.stackTraceToString(exc)));
                        return;
                    }
                    return;
                }
                return;
            // A restore from a chosen file streams it into restoreFromStream under the storage
            // name; a file that cannot be opened is logged and gives the generic error.
            default:
                if (activityResult.getResultCode() == Activity.RESULT_OK) {
                    Intent intent = activityResult.getData();
                    if (intent != null) {
                        Uri data = intent.getData();
                        try {
                            FileImporter.restoreFromStream(mainActivity.getContentResolver().openInputStream(data), mainActivity.getString(StringResources.storage), MiscUtils.unwrapActivity(mainActivity));
                        } catch (FileNotFoundException e) {
                            CollectionUtils.logAsync("CHECK mdfk923x", CollectionUtils.stackTraceToString(e));
                            MiscUtils.showGenericError();
                        }
                    }
                }
                return;
        }
    }

    /** Code 10: a drawer item closes the drawer, and its list opens once the drawer is shut. */
    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        // Returning true marks the item as handled; the drawer closing and the navigation are left
        // to the activity.
        activity.closeDrawerAndNavigate(menuItem);
        return true;
    }
}

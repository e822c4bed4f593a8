/*
 * Backs up the app's SQLite database to external storage, Dropbox, Google Drive, a WebDAV server
 * or Yandex Disk, lists remote backups for the user to pick from, and restores a chosen copy over
 * the live database. Most entry points show a non-cancelable progress dialog on the calling UI
 * thread, do file or network work on a new Thread, and post dialog dismissal and toasts back
 * through runOnUiThread. Restore runs in three stages: a runRestoreFrom method lists backups
 * newest first in a single-choice dialog, an on…FileSelected method downloads the chosen index,
 * and runRestoreFromStream validates the file, replaces the database and restarts the UI. Every
 * backup is named by buildBackupFileName, and automatic runs skip all UI and record their finish
 * time in shared preferences.
 */
package com.ixvitro.fairnote.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.dropbox.core.InvalidAccessTokenException;
import com.dropbox.core.v2.DbxClientV2Base;
import com.dropbox.core.v2.files.FileMetadata;
import com.dropbox.core.v2.files.ListFolderResult;
import com.dropbox.core.v2.files.Metadata;
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;
import com.google.api.client.http.FileContent;
import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.FileList;
import com.ixvitro.fairnote.Dependencies;
import com.ixvitro.fairnote.LocalApplication;
import com.ixvitro.fairnote.R;
import com.ixvitro.fairnote.activity.BaseActivity;
import com.ixvitro.fairnote.activity.MainActivity;
import com.ixvitro.fairnote.migration.LocalOpenHelper;
import com.ixvitro.fairnote.misc.DropboxClientFactory;
import com.ixvitro.fairnote.misc.WebDAVConnection;
import com.ixvitro.fairnote.misc.WebDAVFile;
import com.ixvitro.fairnote.misc.YandexFile;
import com.ixvitro.fairnote.model.Note;
import com.ixvitro.fairnote.model.Reminder;
import com.thegrizzlylabs.sardineandroid.DavResource;
import com.thegrizzlylabs.sardineandroid.Sardine;
import com.thegrizzlylabs.sardineandroid.impl.OkHttpSardine;

import es.dmoral.toasty.Toasty;

import fn.AppUtil;
import fn.DropboxRestoreListener;
import fn.GoogleDriveRestoreListener;
import fn.WebDAVRestoreListener;
import fn.YandexRestoreListener;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Backup and restore utilities.
 */

public class BRUtil {
    /**
     * Sentinel date fixed once at class load as fifty years before that moment.
     * runRestoreFromWebDAV gives it to backups whose date cannot be found, which sorts them last,
     * and it hides their date in the list by testing for an exact compareTo of 0.
     */
    public static final Date EARLIEST_BACKUP_DATE = DateUtil.addYears( new Date(), -50 );

    /**
     * Builds a name from the local time as yyyyMMdd_HHmmss, a fixed marker, the first three
     * characters of a random UUID (hex digits), an optional _auto suffix and .db. The .db ending
     * is what the Dropbox and WebDAV listings filter on, and the timestamp before the marker is
     * what runRestoreFromWebDAV parses back when the server gives no creation date.
     */
    public static String buildBackupFileName( boolean isAutoBackup ) {
        SimpleDateFormat fmt_dt = new SimpleDateFormat( "yyyyMMdd_HHmmss", Locale.getDefault() );
        String backupFilename = DateUtil.dateStr( new Date(), fmt_dt );
        // Three hex characters give 4096 possible values, so two backups made in the same second
        // usually differ, though a clash is still possible.
        backupFilename = AppUtil.builder( backupFilename, "_fairnote_" ).append( UUID.randomUUID().toString().substring( 0, 3 ) ).toString();
        if ( isAutoBackup )
            backupFilename = AppUtil.suffixed( backupFilename, "_auto" );

        backupFilename = AppUtil.suffixed( backupFilename, ".db" );
        return backupFilename;
    }

    /**
     * Creates the remote backup folder only when it is absent, so backups and listings can call
     * this every time; both calls reach the server and any failure surfaces as IOException in the
     * caller's catch.
     */
    public static void ensureFairNoteDirectory( WebDAVConnection webDAVConnection, Sardine sardine ) throws IOException {
        if ( !sardine.exists( webDAVConnection.getFairNoteURL() ) )
            sardine.createDirectory( webDAVConnection.getFairNoteURL() );
    }

    /**
     * Takes the index picked in the WebDAV backup list, which must index the same sorted list that
     * filled the dialog. It returns true at once while a worker thread fetches the file, so the
     * return value says nothing about the download.
     */
    public static boolean onWebDAVFileSelected( List<WebDAVFile> webDAVFiles, Activity activity, MaterialDialog dialog, View view, int which, CharSequence text ) {
        WebDAVFile webDAVFile = webDAVFiles.get( which );
        MaterialDialog dl_loader = null;
        // Building or showing the loader can throw; the failure is only logged and the download
        // still runs with a null loader, which is why every later dismiss checks for null.
        try {
            dl_loader = new MaterialDialog.Builder( activity )
                    .content( R.string.downloading_file )
                    .progress( true, 0 )
                    .cancelable( false )
                    .show();
        } catch ( Exception e ) {
            Util.getStackTrace( e );
        }
        // Effectively final copy so the lambdas below can capture the loader.
        MaterialDialog finalDl_loader = dl_loader;
        new Thread( () -> {
            boolean status = true;
            try {
                WebDAVConnection webDAVConnection = Util.getWebDAVConnection();
                Sardine sardine = new OkHttpSardine();
                sardine.setCredentials( webDAVConnection.getUsername(), webDAVConnection.getPassword() );
                // The server stream is handed to the UI thread unread; runRestoreFromStream copies
                // it on its own worker thread and closes it in its finally block.
                InputStream fis = sardine.get( webDAVConnection.getFairNoteURL() + webDAVFile.getName() );

                // On success the loader is dismissed here and the finally block posts a second
                // runnable; the isShowing check turns that second dismiss into a no-op.
                activity.runOnUiThread( () -> {
                    if ( finalDl_loader != null && finalDl_loader.isShowing() )
                        finalDl_loader.dismiss();
                    BRUtil.runRestoreFromStream( new BufferedInputStream( fis ), activity.getString( R.string.webdav ), activity );
                } );
            } catch ( Exception e ) {
                status = false;
                Util.getStackTrace( e );
                Util.getStackTrace( e );
            } finally {
                // Copied into a final local because the lambda cannot capture the mutable status.
                boolean finalStatus = status;
                activity.runOnUiThread( () -> {
                    if ( finalDl_loader != null && finalDl_loader.isShowing() )
                        finalDl_loader.dismiss();

                    if ( !finalStatus )
                        Toasty.normal( activity, activity.getString( R.string.error_encountered ), Toast.LENGTH_SHORT ).show();
                } );
            }
        } ).start();

        return true;
    }

    /**
     * Dropbox counterpart of onWebDAVFileSelected; mainActivity supplies the access token, while
     * activity hosts the dialogs and the restore.
     */
    public static boolean onDropboxFileSelected( List<FileMetadata> dropboxFiles, Activity activity, MainActivity mainActivity, MaterialDialog dialog, View view, int which, CharSequence text ) {
        FileMetadata dropboxFileMetaData = dropboxFiles.get( which );

        MaterialDialog dl_loader = null;
        try {
            dl_loader = new MaterialDialog.Builder( activity )
                    .content( R.string.downloading_file )
                    .progress( true, 0 )
                    .cancelable( false )
                    .show();
        } catch ( Exception e ) {
            Util.getStackTrace( e );
        }
        MaterialDialog finalDl_loader = dl_loader;
        new Thread( () -> {
            boolean status = true;
            try {
                DropboxClientFactory.init( mainActivity.getDropboxAccessToken() );
                DbxClientV2Base dbxClient = DropboxClientFactory.getClient();

                // The download is written in full to the shared cache temp file and that stream is
                // closed by try-with-resources before the file is reopened for reading, so the
                // restore reads a complete, flushed copy.
                try ( OutputStream outputStream2 = new BufferedOutputStream( new FileOutputStream(
                        LocalApplication.getInstance().getCacheTempDBPath() ) ) ) {
                    dbxClient.files().download( dropboxFileMetaData.getPathLower() )
                            .download( outputStream2 );
                }

                // runRestoreFromStream deletes this temp file only after a valid restore that
                // needs no app update; otherwise it remains until the next download truncates and
                // rewrites it.
                InputStream fis = new BufferedInputStream( new FileInputStream(
                        LocalApplication.getInstance().getCacheTempDBPath() ) );

                activity.runOnUiThread( () -> {
                    if ( finalDl_loader != null && finalDl_loader.isShowing() )
                        finalDl_loader.dismiss();
                    BRUtil.runRestoreFromStream( fis, activity.getString( R.string.dropbox ), activity );
                } );
            } catch ( Exception e ) {
                status = false;
                Util.getStackTrace( e );
                Util.getStackTrace( e );
            } finally {
                boolean finalStatus = status;
                activity.runOnUiThread( () -> {
                    if ( finalDl_loader != null && finalDl_loader.isShowing() )
                        finalDl_loader.dismiss();

                    if ( !finalStatus )
                        Toasty.normal( activity, activity.getString( R.string.error_encountered ), Toast.LENGTH_SHORT ).show();
                } );
            }
        } ).start();

        return true;
    }

    /**
     * Yandex counterpart; the chosen file's download link from YandexFile.getFile is fetched with
     * a plain GET, and no Authorization header is added here, unlike the listing and upload
     * requests.
     */
    public static boolean onYandexFileSelected( List<YandexFile> yandexFiles, Activity activity, MaterialDialog dialog, View view, int which, CharSequence text ) {
        YandexFile yandexFile = yandexFiles.get( which );
        MaterialDialog dl_loader = null;
        try {
            dl_loader = new MaterialDialog.Builder( activity )
                    .content( R.string.downloading_file )
                    .progress( true, 0 )
                    .cancelable( false )
                    .show();
        } catch ( Exception e ) {
            Util.getStackTrace( e );
        }

        final MaterialDialog finalDl_loader = dl_loader;
        new Thread( () -> {
            boolean status = true;
            try {
                Request request = new Request.Builder()
                        .url( yandexFile.getFile() )
                        .build();
                OkHttpClient client = new OkHttpClient();
                Response response = client.newCall( request ).execute();

                activity.runOnUiThread( () -> {
                    if ( finalDl_loader != null && finalDl_loader.isShowing() )
                        finalDl_loader.dismiss();

                    // The status check and body read run inside the UI runnable; a non-200 reply
                    // closes the response before the exception is thrown.
                    if ( response.code() != 200 ) {
                        // Fail
                        response.close();
                        throw new RuntimeException( AppUtil.builder( "yandex status during restore " )
                                .append( response.code() ).append( ", expecting 200" ).toString() );
                    } else {
                        // Success
                        InputStream fis = response.body().byteStream();
                        BRUtil.runRestoreFromStream( new BufferedInputStream( fis ), activity.getString( R.string.yandex ), activity );
                    }
                } );
            } catch ( Exception e ) {
                status = false;
                Util.getStackTrace( e );
                Util.getStackTrace( e );
            } finally {
                boolean finalStatus = status;
                activity.runOnUiThread( () -> {
                    if ( finalDl_loader != null && finalDl_loader.isShowing() )
                        finalDl_loader.dismiss();

                    if ( !finalStatus )
                        Toasty.normal( activity, activity.getString( R.string.error_encountered ), Toast.LENGTH_SHORT ).show();
                } );
            }
        } ).start();

        return true;
    }

    /**
     * Google Drive counterpart; it uses the Drive client held by mainActivity and downloads the
     * chosen entry by its file id, one of the fields requested by runRestoreFromGoogleDrive.
     */
    public static boolean onGoogleDriveFileSelected( List<com.google.api.services.drive.model.File> driveFiles, Activity activity, MainActivity mainActivity, MaterialDialog dialog, View view, int which, CharSequence text ) {
        com.google.api.services.drive.model.File file = driveFiles.get( which );
        MaterialDialog dl_loader = null;

        try {
            dl_loader = new MaterialDialog.Builder( activity )
                    .content( R.string.downloading_file )
                    .progress( true, 0 )
                    .cancelable( false )
                    .show();
        } catch ( Exception e ) {
            Util.getStackTrace( e );
        }
        MaterialDialog finalDl_loader = dl_loader;
        new Thread( () -> {
            boolean status = true;
            try {
                try ( OutputStream outputStream2 = new BufferedOutputStream( new FileOutputStream(
                        LocalApplication.getInstance().getCacheTempDBPath() ) ) ) {
                    // executeMediaAndDownloadTo writes the file's content, not its metadata, into
                    // the temp file.
                    mainActivity.getDrive().files().get( file.getId() )
                            .executeMediaAndDownloadTo( outputStream2 );
                }

                InputStream fis = new BufferedInputStream( new FileInputStream(
                        LocalApplication.getInstance().getCacheTempDBPath() ) );

                activity.runOnUiThread( () -> {
                    if ( finalDl_loader != null && finalDl_loader.isShowing() )
                        finalDl_loader.dismiss();
                    BRUtil.runRestoreFromStream( fis, activity.getString( R.string.google_drive ), activity );
                } );
            } catch ( Exception e ) {
                status = false;
                Util.getStackTrace( e );
                Util.getStackTrace( e );
            } finally {
                boolean finalStatus = status;
                activity.runOnUiThread( () -> {
                    if ( finalDl_loader != null && finalDl_loader.isShowing() )
                        finalDl_loader.dismiss();

                    if ( !finalStatus )
                        Toasty.normal( activity, activity.getString( R.string.error_encountered ), Toast.LENGTH_SHORT ).show();
                } );
            }
        } ).start();

        return true;
    }

    /**
     * Writes each exportable note as a text file into a new subfolder of backupDirectory named by
     * the current timestamp, on a worker thread. Encrypted and trashed notes are skipped. Only
     * success is reported; on failure the loader closes with no message and files already written
     * stay.
     */
    public static void exportNotesToText( java.io.File backupDirectory, List<Note> notes, Activity activity ) {
        MaterialDialog dl_loader = null;
        try {
            dl_loader = new MaterialDialog.Builder( activity )
                    .content( R.string.export_all_to_text4 )
                    .progress( true, 0 )
                    .cancelable( false )
                    .show();
        } catch ( Exception e ) {
            Util.getStackTrace( e );
        }

        MaterialDialog finalDl_loader = dl_loader;
        new Thread( () -> {
            SimpleDateFormat fmt_dt = new SimpleDateFormat( "yyyyMMdd_HHmmss", Locale.getDefault() );
            String storeName = backupDirectory.getAbsolutePath() + java.io.File.separator
                    + DateUtil.dateStr( new Date(), fmt_dt );

            // The mkdir result is not checked; if the folder cannot be made, the first
            // FileOutputStream throws and the catch ends the export.
            java.io.File storefolder = new java.io.File( storeName );
            storefolder.mkdir();
            InputStream in = null;
            OutputStream out = null;
            boolean status = true;

            try {
                for ( Note note : notes ) {
                    if ( note.getEncrypted() || note.getTrashed() )
                        continue;

                    // Text comes from the note service by id, while the file name below is built
                    // from the passed-in note's own title and content.
                    Note noteData = Dependencies.INSTANCE.getNoteService().getTitleAndContent( note.getId() );

                    String txtNote = Util.getTextToExport( noteData.getTitle(), noteData.getContent() );

                    // The file name's date prefers the last modification and falls back to
                    // creation when modifiedOn is null.
                    Date dt = note.getModifiedOn() != null ? note.getModifiedOn() : note.getCreatedOn();
                    String name = Util.getTxtFileName( note.getTitle(), note.getContent(), dt );
                    String filename = storeName + java.io.File.separator + name;

                    // A later note that produces the same file name overwrites the earlier file,
                    // since FileOutputStream truncates an existing file.
                    out = new BufferedOutputStream( new FileOutputStream( filename ) );

                    in = new BufferedInputStream( new ByteArrayInputStream( txtNote.getBytes( "UTF-8" ) ) );
                    // Byte-at-a-time copy through buffered streams; the buffers keep this from
                    // becoming one write to disk per byte.
                    int ch;
                    while ( ( ch = in.read() ) != -1 ) {
                        out.write( ch );
                    }
                    // Closed per note so each file is flushed before the next opens; finally only
                    // needs to close the last pair when an exception interrupted the loop.
                    out.close();
                    in.close();
                }
            } catch ( Exception e ) {
                status = false;
                Util.getStackTrace( e );
                Util.getStackTrace( e );
            } finally {
                try {
                    if ( in != null )
                        in.close();
                    if ( out != null )
                        out.close();
                } catch ( Exception e ) {
                }

                boolean finalStatus = status;
                activity.runOnUiThread( () -> {
                    // hide progress
                    if ( finalDl_loader != null && finalDl_loader.isShowing() )
                        finalDl_loader.dismiss();

                    // The toast includes the subfolder's absolute path so the exported files can
                    // be found.
                    if ( finalStatus ) {
                        Toasty.normal( activity.getApplicationContext(), activity.getString( R.string.export_all_to_text2 ) + " - " + storeName, Toast.LENGTH_LONG ).show();
                    }
                } );
            }
        } ).start();
    }

    /**
     * Returns the backup folder under the external storage root, named by the storage_directory
     * string. An existing directory is returned as is; otherwise a single-level mkdir is tried and
     * null comes back when it fails, including when a plain file already has that name, so callers
     * must handle null.
     */
    public static java.io.File getBackupDirectory( Context context ) {
        java.io.File backupDirectory = new java.io.File( Environment.getExternalStorageDirectory() + java.io.File.separator
                + context.getString( R.string.storage_directory ) );

        if ( backupDirectory.isDirectory() )
            return backupDirectory;
        else {
            if ( backupDirectory.mkdir() )
                return backupDirectory;
            else
                return null;
        }
    }

    /***************************************************************************************************************
     *                     BACKUP                                                                                               *
     ****************************************************************************************************************/
    public static void runBackupToDropbox( boolean isAutoBackup, MainActivity mainActivity ) {
        // Without a stored access token nothing happens, not even a toast.
        if ( mainActivity.getDropboxAccessToken() == null )
            return;

        Activity activity = Util.getWeakActivity( mainActivity );
        MaterialDialog dl_loader = null;
        // Automatic backups show no dialog or toast; only manual ones show progress and a result.
        if ( !isAutoBackup ) {
            try {
                dl_loader = new MaterialDialog.Builder( activity )
                        .content( R.string.backup_in_progress )
                        .progress( true, 0 )
                        .cancelable( false )
                        .show();
            } catch ( Exception e ) {
                Util.getStackTrace( e );
            }
        }

        MaterialDialog finalDl_loader = dl_loader;
        new Thread( () -> {
            InputStream inputStream = null;
            boolean status = true, tokenInvalid = false;
            try {
                DropboxClientFactory.init( mainActivity.getDropboxAccessToken() );
                DbxClientV2Base dbxClient = DropboxClientFactory.getClient();

                // Uploads straight from the live database file at getDbPath.
                inputStream = new BufferedInputStream( new FileInputStream(
                        LocalApplication.getInstance().getDbPath() ) );

                // The leading slash makes this a root-level path, the same place
                // runRestoreFromDropbox lists with an empty path.
                String backupFilename = "/" + BRUtil.buildBackupFileName( isAutoBackup );
                dbxClient.files().uploadBuilder( backupFilename ).uploadAndFinish( inputStream );
            } catch ( Exception e ) {
                Util.getStackTrace( e );
                status = false;
                String msg = "runBackupToDropbox failed - dropbox, dropBoxAutoBackupIsActive: " + isAutoBackup;

                Util.getStackTrace( e );
                // Only InvalidAccessTokenException clears the token, in memory and in preferences,
                // so later backup and restore calls return early at the null check.
                if ( e instanceof InvalidAccessTokenException ) {
                    tokenInvalid = true;
                    // delete invalid access token
                    mainActivity.setDropboxAccessToken( null );
                    SharedPreferences.Editor editor = LocalApplication.getInstance().getSharedPreferences().edit();
                    editor.putString( "pref_dropbox_access_token", null );
                    editor.apply();
                }
            } finally {
                boolean finalStatus = status;
                // The automatic-backup time is written only after a successful upload, so a failed
                // automatic run leaves the previous time in place.
                if ( status ) {
                    if ( isAutoBackup ) {
                        SharedPreferences.Editor editor = AppUtil.prefsEditor();
                        editor.putLong( "pref_auto_backup_dropbox_time", new Date().getTime() );
                        editor.apply();
                    }
                }

                boolean tknInvalid = tokenInvalid;
                if ( !isAutoBackup ) {
                    activity.runOnUiThread( () -> {
                        // hide progress
                        if ( finalDl_loader != null && finalDl_loader.isShowing() )
                            finalDl_loader.dismiss();

                        if ( finalStatus ) {
                            Toasty.normal( activity.getApplicationContext(), activity.getString( R.string.backup_sent, activity.getString( R.string.dropbox ) ), Toast.LENGTH_LONG ).show();
                        } else {
                            // A cleared token gets the invalid-token message; any other failure
                            // gets the generic one.
                            if ( tknInvalid )
                                Toasty.normal( activity.getApplicationContext(), activity.getString( R.string.backup_restore_failed_invalid_token, activity.getString( R.string.backup ) ), Toast.LENGTH_LONG ).show();
                            else
                                Toasty.normal( activity.getApplicationContext(), activity.getString( R.string.backup_failed ), Toast.LENGTH_LONG ).show();
                        }
                    } );
                }

                // Closed after the UI runnable is posted; the upload has finished or failed by
                // this point.
                try {
                    if ( inputStream != null )
                        inputStream.close();
                } catch ( Exception e ) {
                }
            }
        } ).start();
    }

    /**
     * Uploads the database into a Drive folder found by name, creating that folder under root when
     * the search finds none. Returns immediately when mainActivity holds no Drive client.
     */
    public static void runBackupToGoogleDrive( boolean isAutoBackup, MainActivity mainActivity ) {
        if ( mainActivity.getDrive() == null )
            return;

        Activity activity = Util.getWeakActivity( mainActivity );
        MaterialDialog dl_loader = null;
        if ( !isAutoBackup ) {
            try {
                dl_loader = new MaterialDialog.Builder( activity )
                        .content( R.string.backup_in_progress )
                        .progress( true, 0 )
                        .cancelable( false )
                        .show();
            } catch ( Exception e ) {
                Util.getStackTrace( e );
            }
        }

        MaterialDialog finalDl_loader = dl_loader;
        new Thread() {
            @Override
            public void run() {
                boolean status = true;
                try {
                    java.io.File localDrive = new java.io.File( LocalApplication.getInstance().getDbPath() );
                    // FileContent opens the database file when the upload executes, not at
                    // construction.
                    FileContent mediaContent = new FileContent( null, localDrive );

                    // find the folder in google drive "FairNote"
                    String folderId = null;
                    // The search covers non-trashed folders with that exact name in the user's
                    // drive space; with several matches the first returned is used.
                    FileList result = mainActivity.getDrive().files().list()
                            .setQ( "mimeType = 'application/vnd.google-apps.folder' and name = 'FairNote' and trashed = false" )
                            .setSpaces( "drive" )
                            .execute();
                    if ( result != null && result.getFiles() != null && result.getFiles().size() > 0 ) {
                        // folder exists, use the first match
                        folderId = result.getFiles().get( 0 ).getId();
                    } else {
                        // create folder in google drive "FairNote"
                        File metadata = new File()
                                .setParents( Collections.singletonList( "root" ) )
                                .setMimeType( "application/vnd.google-apps.folder" )
                                .setName( "FairNote" );
                        // The new folder's id is saved to preferences under
                        // PREF_DRIVE_FAIRNOTE_FOLDER_ID; this method itself always searches by
                        // name and does not read that preference.
                        File folder = mainActivity.getDrive().files().create( metadata ).execute();
                        if ( folder != null ) {
                            folderId = folder.getId();

                            SharedPreferences.Editor editor = LocalApplication.getInstance().getSharedPreferences().edit();
                            editor.putString( "PREF_DRIVE_FAIRNOTE_FOLDER_ID", folderId );
                            editor.apply();
                        }
                    }
                    // Throwing here routes a failed folder lookup into the same catch path, so
                    // status becomes false and a manual run reports failure.
                    if ( folderId == null )
                        throw new NullPointerException( "FairNote folderId null" );

                    File fileMetadata = new File();
                    fileMetadata.setName( buildBackupFileName( isAutoBackup ) );
                    fileMetadata.setParents( Collections.singletonList( folderId ) );
                    fileMetadata.setMimeType( null );
                    // Each backup becomes a new Drive file; existing backups are not replaced or
                    // removed here.
                    mainActivity.getDrive().files().create( fileMetadata, mediaContent ).execute();
                } catch ( Exception e ) {
                    Util.getStackTrace( e );
                    status = false;
                    String msg = "runBackupToGoogleDrive failed - google drive, googleDriveAutoBackupIsActive: " + isAutoBackup;

                    Util.getStackTrace( e );
                    // Lost authorisation drops the Drive client, so later calls return at the null
                    // check; unlike the token-based services, nothing is cleared in preferences.
                    if ( e instanceof UserRecoverableAuthIOException ) {
                        // authorization lost: drop the drive client
                        mainActivity.setDrive( null );
                    }
                } finally {
                    boolean finalStatus = status;
                    if ( finalStatus ) {
                        if ( isAutoBackup ) {
                            SharedPreferences.Editor editor = AppUtil.prefsEditor();
                            editor.putLong( "pref_auto_backup_googledrive_time", new Date().getTime() );
                            editor.apply();
                        }
                    }

                    // UI part
                    if ( !isAutoBackup ) {
                        activity.runOnUiThread( () -> {
                            // hide progress
                            if ( finalDl_loader != null && finalDl_loader.isShowing() )
                                finalDl_loader.dismiss();

                            if ( finalStatus ) {
                                Toasty.normal( activity.getApplicationContext(), activity.getString( R.string.backup_sent, activity.getString( R.string.google_drive ) ), Toast.LENGTH_LONG ).show();
                            } else {
                                Toasty.normal( activity.getApplicationContext(), activity.getString( R.string.backup_failed ), Toast.LENGTH_LONG ).show();
                            }
                        } );
                    }
                }
            }
        }.start();
    }

    /**
     * Copies the database file into the backup directory under a generated name. When exportText
     * is true and a manual copy succeeds, the notes are also exported as text into a timestamped
     * subfolder of the same directory; automatic runs never reach that step because it sits in the
     * UI part.
     */
    public static void runBackupToStorage( boolean isAutoBackup, Activity activity, boolean exportText ) {
        java.io.File backupDirectory = BRUtil.getBackupDirectory( activity );
        // A missing directory is reported with a toast even for automatic runs, because this check
        // comes before any isAutoBackup branch.
        if ( backupDirectory == null ) {
            Toasty.normal( activity, activity.getString( R.string.backup_directory_not_found ), Toast.LENGTH_LONG ).show();
            return;
        }

        MaterialDialog dl_loader = null;
        if ( !isAutoBackup ) {
            try {
                dl_loader = new MaterialDialog.Builder( activity )
                        .content( R.string.backup_in_progress )
                        .progress( true, 0 )
                        .cancelable( false )
                        .show();
            } catch ( Exception e ) {
                Util.getStackTrace( e );
            }
        }
        MaterialDialog finalDl_loader = dl_loader;
        new Thread( () -> {
            boolean status = true;
            // The full path is built before the copy so the success toast can show it.
            String backupFilename = backupDirectory.getAbsolutePath() + java.io.File.separator + BRUtil.buildBackupFileName( isAutoBackup );
            // copy database
            try ( InputStream in = new BufferedInputStream( new FileInputStream( new java.io.File( LocalApplication.getInstance().getDbPath() ) ) );
                  OutputStream out = new BufferedOutputStream( new FileOutputStream( new java.io.File( backupFilename ) ) ) ) {
                int ch;
                while ( ( ch = in.read() ) != -1 ) {
                    out.write( ch );
                }
            } catch ( Exception e ) {
                Util.getStackTrace( e );
                status = false;
                String msg = "runBackupToStorage failed - storage, storageAutoBackupIsActive: " + isAutoBackup;

                Util.getStackTrace( e );
            } finally {
                boolean finalStatus = status;
                if ( finalStatus ) {
                    if ( isAutoBackup ) {
                        SharedPreferences.Editor editor = AppUtil.prefsEditor();
                        editor.putLong( "pref_auto_backup_storage_time", new Date().getTime() );
                        editor.apply();
                    }
                }

                // UI part
                if ( !isAutoBackup ) {
                    activity.runOnUiThread( () -> {
                        // hide progress
                        if ( finalDl_loader != null && finalDl_loader.isShowing() )
                            finalDl_loader.dismiss();

                        if ( finalStatus ) {
                            Toasty.normal( activity.getApplicationContext(), activity.getString( R.string.storage_backup_successful ) + " - " + backupFilename, Toast.LENGTH_LONG ).show();

                            // backup to text as well
                            if ( exportText ) {
                                // Text export starts only if at least one note in MainActivity's
                                // list is neither encrypted nor trashed; otherwise a toast says
                                // there is nothing to export. exportNotesToText applies the same
                                // filter per note.
                                boolean canExportToText = false;
                                if ( Util.isNotEmpty( MainActivity.getNotes() ) ) {
                                    for ( Note n : MainActivity.getNotes() ) {
                                        if ( n.getEncrypted() || n.getTrashed() )
                                            continue;
                                        canExportToText = true;
                                        break;
                                    }
                                }

                                if ( !canExportToText )
                                    Toasty.normal( activity.getApplicationContext(), activity.getString( R.string.export_all_to_text3 ), Toast.LENGTH_LONG ).show();
                                else
                                    BRUtil.exportNotesToText( backupDirectory, MainActivity.getNotes(), activity );
                            }
                        }
                    } );
                }
            }
        } ).start();
    }

    /**
     * Uploads the database to the configured WebDAV folder, creating the folder first if needed.
     * There is no early check for a configured connection; any failure from
     * Util.getWebDAVConnection or the server lands in the catch.
     */
    public static void runBackupToWebDAV( boolean isAutoBackup, Activity activity ) {
        MaterialDialog dl_loader = null;
        if ( !isAutoBackup ) {
            try {
                dl_loader = new MaterialDialog.Builder( activity )
                        .content( R.string.backup_in_progress )
                        .progress( true, 0 )
                        .cancelable( false )
                        .show();
            } catch ( Exception e ) {
                Util.getStackTrace( e );
            }
        }

        MaterialDialog finalDl_loader = dl_loader;
        new Thread( () -> {
            boolean status = true;
            try {
                WebDAVConnection webDAVConnection = Util.getWebDAVConnection();
                // The whole database is held in memory for the PUT, so memory use grows with the
                // database size.
                byte[] data = Util.readFileBytes( LocalApplication.getInstance().getDbPath() );
                Sardine sardine = new OkHttpSardine();
                sardine.setCredentials( webDAVConnection.getUsername(), webDAVConnection.getPassword() );
                BRUtil.ensureFairNoteDirectory( webDAVConnection, sardine );
                sardine.put( webDAVConnection.getFairNoteURL() + BRUtil.buildBackupFileName( isAutoBackup ), data );
            } catch ( Exception e ) {
                Util.getStackTrace( e );
                status = false;
                String msg = "runBackupToWebDAV failed - WebDAV, WebDAVAutoBackupIsActive: " + isAutoBackup;

                Util.getStackTrace( e );
            } finally {
                boolean finalStatus = status;
                if ( finalStatus ) {
                    if ( isAutoBackup ) {
                        SharedPreferences.Editor editor = AppUtil.prefsEditor();
                        editor.putLong( "pref_auto_backup_webdav_time", new Date().getTime() );
                        editor.apply();
                    }
                }

                // UI part
                if ( !isAutoBackup ) {
                    activity.runOnUiThread( () -> {
                        // hide progress
                        if ( finalDl_loader != null && finalDl_loader.isShowing() )
                            finalDl_loader.dismiss();

                        if ( finalStatus ) {
                            Toasty.normal( activity.getApplicationContext(), activity.getString( R.string.backup_sent, activity.getString( R.string.webdav ) ), Toast.LENGTH_LONG ).show();
                        } else {
                            Toasty.normal( activity.getApplicationContext(), activity.getString( R.string.backup_failed ), Toast.LENGTH_LONG ).show();
                        }
                    } );
                }
            }
        } ).start();
    }

    /**
     * Uploads the database to Yandex Disk with the stored OAuth token. Returns at once when there
     * is no token.
     */
    public static void runBackupToYandex( boolean isAutoBackup, MainActivity mainActivity ) {
        if ( mainActivity.getYandexAccessToken() == null )
            return;

        Activity activity = Util.getWeakActivity( mainActivity );
        MaterialDialog dl_loader = null;
        if ( !isAutoBackup ) {
            try {
                dl_loader = new MaterialDialog.Builder( activity )
                        .content( R.string.backup_in_progress )
                        .progress( true, 0 )
                        .cancelable( false )
                        .show();
            } catch ( Exception e ) {
                Util.getStackTrace( e );
            }
        }

        MaterialDialog finalDl_loader = dl_loader;
        new Thread( () -> {
            boolean status = true, tokenInvalid = false;
            try {
                // upload is two steps: request an upload URL, then PUT the file to it
                MediaType MEDIA_TYPE = MediaType.parse( "File/*" );
                OkHttpClient client = new OkHttpClient();
                // The target path sits under the app:/ root, the same root runRestoreFromYandex
                // lists.
                String query = "https://cloud-api.yandex.net/v1/disk/resources/upload?path=app:/" + buildBackupFileName( isAutoBackup );
                Request request = new Request.Builder()
                        .url( query )
                        .addHeader( "Authorization", "OAuth " + mainActivity.getYandexAccessToken() )
                        .build();
                Response response = client.newCall( request ).execute();
                response.code();
                // The link request must answer 200; any other code throws into the catch, which
                // then checks the token.
                if ( response.code() != 200 )
                    throw new RuntimeException( "Yandex status " + response.code() + ", expected 201" );

                String jsonData = response.body().string();
                JSONObject jo = new JSONObject( jsonData );
                String url = jo.getString( "href" );

                if ( Util.isNotBlank( url ) ) {
                    String backup_db_path = LocalApplication.getInstance().getDbPath();

                    // RequestBody.create with a File streams from disk when the request is sent,
                    // so the database is not loaded into memory.
                    RequestBody requestBody = RequestBody.create( MEDIA_TYPE, new java.io.File( backup_db_path ) );

                    request = new Request.Builder()
                            .url( url )
                            .put( requestBody )
                            .build();
                    response = client.newCall( request ).execute();
                    // The upload itself must answer 201 Created.
                    if ( response.code() != 201 )
                        throw new RuntimeException( "Yandex status " + response.code() + ", expected 201" );
                }
            } catch ( Exception e ) {
                Util.getStackTrace( e );
                status = false;
                String msg = "runBackupToYandex failed - yandex, yandexAutoBackupIsActive: " + isAutoBackup;

                Util.getStackTrace( e );
                // Any failure, not just an authorisation error, leads to a token check through
                // Util.isYandexTokenValid; only an invalid result clears the token in memory and
                // preferences.
                if ( !Util.isYandexTokenValid( mainActivity.getYandexAccessToken() ) ) {
                    tokenInvalid = true;
                    // delete invalid access token
                    mainActivity.setYandexAccessToken( null );
                    SharedPreferences.Editor editor2 = LocalApplication.getInstance().getSharedPreferences().edit();
                    editor2.putString( "pref_yandex_access_token", null );
                    editor2.apply();
                }

            } finally {
                boolean finalStatus = status;
                if ( status ) {
                    if ( isAutoBackup ) {
                        SharedPreferences.Editor editor = AppUtil.prefsEditor();
                        editor.putLong( "pref_auto_backup_yandex_time", new Date().getTime() );
                        editor.apply();
                    }
                }

                boolean tknInvalid = tokenInvalid;
                // UI part
                if ( !isAutoBackup ) {
                    activity.runOnUiThread( () -> {
                        // hide progress
                        if ( finalDl_loader != null && finalDl_loader.isShowing() )
                            finalDl_loader.dismiss();

                        if ( finalStatus ) {
                            Toasty.normal( activity.getApplicationContext(), activity.getString( R.string.backup_sent, activity.getString( R.string.yandex ) ), Toast.LENGTH_LONG ).show();
                        } else {
                            if ( tknInvalid )
                                Toasty.normal( activity.getApplicationContext(), activity.getString( R.string.backup_restore_failed_invalid_token, activity.getString( R.string.backup ) ), Toast.LENGTH_LONG ).show();
                            else {
                                Toasty.normal( activity.getApplicationContext(), activity.getString( R.string.backup_failed ), Toast.LENGTH_LONG ).show();
                            }
                        }
                    } );
                }
            }
        } ).start();
    }

    /***************************************************************************************************************
     *                     RESTORE                                                                                               *
     ****************************************************************************************************************/
    public static void runRestoreFromDropbox( MainActivity mainActivity ) {
        // Lists .db files at the Dropbox root and shows up to 50, newest client-modified time
        // first, in a single-choice dialog. Returns at once without a token.
        if ( mainActivity.getDropboxAccessToken() == null )
            return;

        Activity activity = Util.getWeakActivity( mainActivity );
        MaterialDialog dl_loader = null;
        try {
            dl_loader = new MaterialDialog.Builder( activity )
                    .content( R.string.getting_backup_files )
                    .progress( true, 0 )
                    .cancelable( false )
                    .show();
        } catch ( Exception e ) {
            Util.getStackTrace( e );
        }

        MaterialDialog finalDl_loader = dl_loader;
        new Thread( () -> {
            boolean tokenInvalid = false;
            try {
                DropboxClientFactory.init( mainActivity.getDropboxAccessToken() );
                DbxClientV2Base dbxClient = DropboxClientFactory.getClient();

                // An empty path lists the root, where runBackupToDropbox uploads.
                ListFolderResult result = dbxClient.files().listFolder( "");
                // Returning from the worker still runs finally, which dismisses the loader.
                if ( result == null )
                    return;

                List<Metadata> metadataList = result.getEntries();
                List<FileMetadata> dropboxFiles = new ArrayList<>();
                for ( Metadata metadata : metadataList ) {
                    FileMetadata fileMetadata = ( FileMetadata ) metadata;
                    if ( fileMetadata.getName().endsWith( ".db" ) )
                        dropboxFiles.add( fileMetadata );
                }

                // The negated isNotEmpty means no .db files were found; then only a toast is
                // shown.
                if ( !Util.isNotEmpty( dropboxFiles ) ) {
                    activity.runOnUiThread( () -> {
                        Toasty.normal( activity.getApplicationContext(), activity.getString( R.string.no_backup_files_found, activity.getString( R.string.dropbox_file_location ) ), Toast.LENGTH_LONG ).show();
                    } );
                } else {
                    activity.runOnUiThread( () -> {
                        // Comparing rhs to lhs puts the newest first. The listener receives this
                        // same sorted list, so the dialog index which matches a position in it.
                        Collections.sort( dropboxFiles, ( lhs, rhs ) -> {
                            return rhs.getClientModified().compareTo( lhs.getClientModified() );
                        } );

                        Activity finalActivity = Util.getWeakActivity( mainActivity );
                        int count = 0;
                        List<String> list = new ArrayList<>();
                        for ( FileMetadata fileMetadata : dropboxFiles ) {
                            list.add( fileMetadata.getName() + ", " + Util.prettyTimeLong( fileMetadata.getClientModified() ) );

                            // Example: with 70 backups, names 1 to 50 are shown while the
                            // listener's list still holds 70, so indexes 0 to 49 map correctly.
                            if ( ++count == 50 )    // show at most 50 files
                                break;
                        }
                        new MaterialDialog.Builder( finalActivity )
                                .title( R.string.dropbox_file_location )
                                .items( list )
                                .itemsCallbackSingleChoice( 0, new DropboxRestoreListener( dropboxFiles, finalActivity, mainActivity ) )
                                .positiveText( R.string.restore )
                                .negativeText( R.string.cancel )
                                .show();

                        // hide progress
                        if ( finalDl_loader != null && finalDl_loader.isShowing() )
                            finalDl_loader.dismiss();
                    } );
                }
            } catch ( Exception e ) {
                // remove access token if invalid
                if ( e instanceof InvalidAccessTokenException ) {
                    // Only an invalid-token error clears the stored token and shows a message;
                    // other failures are logged and the user just sees the loader close.
                    tokenInvalid = true;
                    // delete invalid access token
                    mainActivity.setDropboxAccessToken( null );
                    SharedPreferences.Editor editor = LocalApplication.getInstance().getSharedPreferences().edit();
                    editor.putString( "pref_dropbox_access_token", null );
                    editor.apply();
                }

                Util.getStackTrace( e );
                Util.getStackTrace( e );
            } finally {
                boolean tknInvalid = tokenInvalid;
                activity.runOnUiThread( () -> {
                    // hide progress
                    if ( finalDl_loader != null && finalDl_loader.isShowing() )
                        finalDl_loader.dismiss();

                    if ( tknInvalid )
                        Toasty.normal( activity.getApplicationContext(), activity.getString( R.string.backup_restore_failed_invalid_token, activity.getString( R.string.restore ) ), Toast.LENGTH_LONG ).show();
                } );
            }
        } ).start();
    }

    /**
     * Finds the backup folder by name, lists its files newest first by createdTime and offers up
     * to 50 in a dialog. When no folder is found one is created, its id saved and an automatic
     * backup started into it; folderId stays null in that case, so the user is told there are no
     * backups.
     */
    public static void runRestoreFromGoogleDrive( MainActivity mainActivity ) {
        if ( mainActivity.getDrive() == null )
            return;

        Activity activity = Util.getWeakActivity( mainActivity );
        MaterialDialog dl_loader = null;
        try {
            dl_loader = new MaterialDialog.Builder( activity )
                    .content( R.string.getting_backup_files )
                    .progress( true, 0 )
                    .cancelable( false )
                    .show();
        } catch ( Exception e ) {
            Util.getStackTrace( e );
        }
        MaterialDialog finalDl_loader = dl_loader;
        new Thread( () -> {
            boolean status = true;
            try {
                // find the folder in google drive "FairNote"
                String folderId = null;
                FileList result = mainActivity.getDrive().files().list()
                        .setQ( "mimeType = 'application/vnd.google-apps.folder' and name = 'FairNote' and trashed = false" )
                        .setSpaces( "drive" )
                        .execute();
                if ( result != null && result.getFiles() != null && result.getFiles().size() > 0 ) {
                    // folder exists, use the first match
                    folderId = result.getFiles().get( 0 ).getId();
                } else {  // create folder
                    File metadata = new File()
                            .setParents( Collections.singletonList( "root" ) )
                            .setMimeType( "application/vnd.google-apps.folder" )
                            .setName( "FairNote" );
                    File folder = mainActivity.getDrive().files().create( metadata ).execute();
                    if ( folder != null ) {
                        SharedPreferences.Editor editor = LocalApplication.getInstance().getSharedPreferences().edit();
                        editor.putString( "PREF_DRIVE_FAIRNOTE_FOLDER_ID", folder.getId() );
                        editor.apply();

                        // new folder: run an automatic backup into it
                        runBackupToGoogleDrive( true, mainActivity );
                    }
                }

                if ( folderId != null ) {
                    // fetch the backup file list
                    String id = folderId;
                    FileList result_2 = mainActivity.getDrive().files().list()
                            .setQ( "'" + id + "' in parents" ).setSpaces( "drive" ).setFields( "files(id, name, createdTime)" )
                            .execute();
                    // A folder with no children shows neither dialog nor toast; only the finally
                    // block's loader dismissal happens.
                    if ( result_2 != null && result_2.getFiles() != null && result_2.getFiles().size() > 0 ) {
                        activity.runOnUiThread( () -> {
                            // sort file list - newest first
                            List<com.google.api.services.drive.model.File> driveFiles = result_2.getFiles();
                            // createdTime values are epoch milliseconds; l is the right item's
                            // time, so a newer lhs yields -1 and comes first. Example: lhs 2000
                            // and rhs 1000 give l=1000 < r=2000, returning -1.
                            Collections.sort( driveFiles, ( lhs, rhs ) -> {
                                long l = rhs.getCreatedTime().getValue();
                                long r = lhs.getCreatedTime().getValue();

                                return l < r ? -1 : ( l == r ? 0 : 1 );
                            } );

                            Activity finalActivity = Util.getWeakActivity( mainActivity );
                            int count = 0;
                            List<String> list = new ArrayList<>();
                            for ( com.google.api.services.drive.model.File file : driveFiles ) {
                                Date andrDate = new Date( file.getCreatedTime().getValue() );
                                list.add( file.getName() + ", " + Util.prettyTimeLong( andrDate ) );

                                if ( ++count == 50 )    // show at most 50 files
                                    break;
                            }
                            new MaterialDialog.Builder( finalActivity )
                                    .title( R.string.google_drive_file_location )
                                    .items( list )
                                    .itemsCallbackSingleChoice( 0, new GoogleDriveRestoreListener( driveFiles, finalActivity, mainActivity ) )
                                    .positiveText( R.string.restore )
                                    .negativeText( R.string.cancel )
                                    .show();

                            // hide progress
                            if ( finalDl_loader != null && finalDl_loader.isShowing() )
                                finalDl_loader.dismiss();
                        } );
                    }
                } else {
                    activity.runOnUiThread( () -> {
                        Toasty.normal( activity.getApplicationContext(), activity.getString( R.string.no_backup_files_found, activity.getString( R.string.google_drive ) + ": " + activity.getString( R.string.google_drive_file_location ) ), Toast.LENGTH_LONG ).show();
                    } );
                }
            } catch ( Exception e ) {
                status = false;
                Util.getStackTrace( e );
                Util.getStackTrace( e );
                // Lost authorisation drops the Drive client; every failure here, of any kind,
                // shows the invalid-token restore message.
                if ( e instanceof UserRecoverableAuthIOException )
                    mainActivity.setDrive( null );
            } finally {
                boolean finalStatus = status;
                activity.runOnUiThread( () -> {
                    // hide progress
                    if ( finalDl_loader != null && finalDl_loader.isShowing() )
                        finalDl_loader.dismiss();

                    if ( !finalStatus )
                        Toasty.normal( activity.getApplicationContext(), activity.getString( R.string.backup_restore_failed_invalid_token, activity.getString( R.string.restore ) ), Toast.LENGTH_LONG ).show();
                } );
            }
        } ).start();
    }

    /**
     * Replaces the live database with the backup read from sqlLiteInputStream, then restarts the
     * UI. The stream is copied to the restore path and validated first; only a valid backup whose
     * version code is at most 10364 is copied over the database, and older ones are upgraded
     * afterwards. A null stream returns silently; otherwise the stream is closed when the worker
     * ends.
     */
    public static void runRestoreFromStream( InputStream sqlLiteInputStream, String srcTypeStr, Activity activity ){
        if ( sqlLiteInputStream == null )
            return;

        MaterialDialog dl_loader = null;
        try {
            dl_loader = new MaterialDialog.Builder( activity )
                    .content( R.string.restore_in_progress )
                    .progress( true, 0 )
                    .cancelable( false )
                    .show();
            // On Android P and later the loader shows restore_in_progress2; those versions also
            // end a successful restore with Util.restartApp instead of reopening MainActivity.
            if ( android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ) {
                dl_loader.setContent( R.string.restore_in_progress2 );
            }
        } catch ( Exception e ) {
            Util.getStackTrace( e );
        }

        MaterialDialog finalDl_loader = dl_loader;
        new Thread( ){
            @Override
            @SuppressLint("Recycle")
            public void run() {
                // Declared outside try so finally can close whichever streams are still open.
                InputStream is = null;
                OutputStream os = null;
                boolean status = true, dbValid = false, shouldUpgrade = false, force_upgrade = false;

                // Stage one copies the incoming backup to the restore path so it can be checked
                // before anything touches the live database.
                try {
                    is = new BufferedInputStream( sqlLiteInputStream );
                    os = new BufferedOutputStream( new FileOutputStream(
                            LocalApplication.getInstance().getRestoreDbPath() ) );
                    int ch;
                    while ( ( ch = is.read() ) != -1 ) {
                        os.write( ch );
                    }
                    is.close();
                    os.close();

                    // An invalid result sets status false, and with dbValid false the failure
                    // message adds the invalid-backup text.
                    dbValid = DBUtil.isRestoreDBValid();
                    if ( dbValid ) {
                        int sourceDbVersion = DBUtil.getVersionCode();
                        // A version code of 0 is treated as 10000, so such backups count as older
                        // than 10364 and are upgraded from 10000.
                        if ( sourceDbVersion == 0 )
                            sourceDbVersion = 10000;

                        // Worked cases: 10300 sets shouldUpgrade and later runs onUpgrade(db,
                        // 10300, 10364); 10364 restores unchanged; 10400 sets force_upgrade, skips
                        // the restore and asks for an app update.
                        if ( sourceDbVersion < 10364 ) {
                            shouldUpgrade = true;
                        } else if ( sourceDbVersion > 10364 ) {
                            // backup is newer than this app version
                            force_upgrade = true;
                            status = false;
                        }

                        if ( !force_upgrade ) {
                            // load active reminders and pinned notes before the database is replaced
                            List<Note> allReminders = Dependencies.INSTANCE.getNoteService().getNotesWithReminder();
                            List<Reminder> allPinnedNotes = Dependencies.INSTANCE.getReminderService().loadAll();
                            if ( Util.isNotEmpty( allReminders ) )
                                allReminders.size();
                            if ( Util.isNotEmpty( allPinnedNotes ) )
                                allPinnedNotes.size();

                            // copy restored database over the current one
                            is = new BufferedInputStream( new FileInputStream(
                                    LocalApplication.getInstance().getRestoreDbPath() ) );
                            // Stage two overwrites the live database file with the validated copy;
                            // FileOutputStream truncates the file before writing.
                            os = new BufferedOutputStream( new FileOutputStream(
                                    LocalApplication.getInstance().getDbPath() ) );
                            int chIn;
                            while ( ( chIn = is.read() ) != -1 ) {
                                os.write( chIn );
                            }
                            is.close();
                            os.close();

                            // delete cache restore
                            try {
                                // Both the restore copy and the shared download temp file are
                                // deleted; delete failures are ignored and do not affect status.
                                new java.io.File( LocalApplication.getInstance().getRestoreDbPath() )
                                        .delete();
                                new java.io.File( LocalApplication.getInstance().getCacheTempDBPath() )
                                        .delete();
                            } catch ( Exception e ) { }
                            LocalOpenHelper helper = new LocalOpenHelper( LocalApplication.getInstance(),
                                    "database.db", null );
                            SQLiteDatabase db = helper.getWritableDatabase();
                            db.execSQL( "PRAGMA foreign_keys=1;" );
                            try ( Cursor journalCursor = db.rawQuery( "PRAGMA journal_mode=DELETE;", null ) ) {
                                journalCursor.moveToFirst();
                            } catch ( Exception e ) { }

                            // A REMINDER_NEW table, checked through the DAO session's database, is
                            // renamed to REMINDER on the newly opened connection.
                            if ( DBUtil.tableExists( LocalApplication.getInstance().getDaoSession().getDatabase(), "REMINDER_NEW" ) ) {
                                db.execSQL( "ALTER TABLE REMINDER_NEW RENAME TO REMINDER" );
                            }

                            // onUpgrade runs the migrations from the backup's version code up to
                            // 10364 on this connection.
                            if ( shouldUpgrade ) {
                                helper.onUpgrade( db, sourceDbVersion, 10364 );
                            }
                            LocalApplication.getInstance().cleanup();
                            LocalApplication.getInstance().updateVC();

                            // Alarm and widget state is rebuilt from the restored data: the old
                            // reminder lists are handed over with the new pinned notes, then all
                            // reminders are scheduled and widgets reloaded.
                            AlarmUtil.removeRemindersAndPinnedNotesOnDbRestore( allReminders, allPinnedNotes, Dependencies.INSTANCE.getNoteService().getPinnedNotes(), activity );
                            AlarmUtil.scheduleAllReminder( activity );
                            Util.reloadWidgets( activity );
                            // When PF and KeyHelper.isPrefsSet() are both true, the current key is
                            // deleted after the restore.
                            if ( BaseActivity.PF && KeyHelper.isPrefsSet() ) {
                                KeyHelper.deleteCurrentKey();
                            }
                        }
                    } else {
                        status = false;
                    }

                    // On P and later the worker pauses 2000 ms before finally posts the result.
                    if ( android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ) {
                        Thread.sleep( 2000 );
                    }
                } catch ( Exception e ) {
                    status = false;
                    Util.getStackTrace( e );
                    String msg = "runRestoreFromStream failed - " + srcTypeStr;

                    Util.getStackTrace( e );
                } catch ( Error err ) {
                    status = false;
                    throw err;
                } finally {
                    boolean finalStatus = status, finalDbValid = dbValid, finalForce_upgrade = force_upgrade;
                    activity.runOnUiThread( () -> {
                        // hide progress
                        if ( finalDl_loader != null && finalDl_loader.isShowing() )
                            finalDl_loader.dismiss();

                        // Success on P and later restarts the app after 100 ms; earlier versions
                        // show a toast, reopen MainActivity with a REFETCH extra, clear
                        // MainActivity.displayListMeta and finish the current activity.
                        if ( finalStatus ) {
                            // go to main screen
                            if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ) {
                                Util.restartApp( activity, 100L );
                            }
                            else {
                                Toasty.normal( activity.getApplicationContext(), activity.getString( R.string.restore_successful ), Toast.LENGTH_SHORT ).show();

                                Intent intent = new Intent( activity, MainActivity.class );
                                intent.putExtra( "REFETCH", "REFETCH" );
                                intent.addFlags( Intent.FLAG_ACTIVITY_NO_ANIMATION );
                                activity.startActivity( intent );
                                MainActivity.displayListMeta = null;
                                activity.finish();
                            }
                        } else {
                            // An invalid file takes precedence, then app-update-required; other
                            // failures get only the base text. Example: a valid backup with
                            // version 10400 shows restore_failed followed by the
                            // app_update_required text.
                            String errText = activity.getString( R.string.restore_failed );
                            if ( !finalDbValid )
                                errText = AppUtil.builder( errText, ": " ).append( activity.getString( R.string.invalid_backup_file ) ).toString();
                            else if ( finalForce_upgrade )
                                errText = AppUtil.builder( errText, ": " ).append( activity.getString( R.string.app_update_required ) ).toString();
                            Toasty.normal( activity.getApplicationContext(), errText, Toast.LENGTH_LONG ).show();
                        }
                    } );

                    try {
                        // Closes the caller's stream even when the copy failed; is and os may
                        // already be closed, and closing them again does no harm.
                        sqlLiteInputStream.close();
                        if ( is != null )
                            is.close();
                        if ( os != null )
                            os.close();
                    } catch ( Exception e2 ) {
                    }
                }
            }

        }.start();
    }

    /**
     * Lists .db files in the WebDAV folder, creating the folder when absent so a fresh server
     * shows no backups, and offers up to 50 newest first. Failures are only logged; the user sees
     * the loader close with no message.
     */
    public static void runRestoreFromWebDAV( Activity activity ){
        MaterialDialog dl_loader = null;
        try {
            dl_loader = new MaterialDialog.Builder( activity )
                    .content( R.string.getting_backup_files )
                    .progress( true, 0 )
                    .cancelable( false )
                    .show();
        } catch ( Exception e ) {
            Util.getStackTrace( e );
        }

        MaterialDialog finalDl_loader = dl_loader;
        new Thread( () -> {
            try {
                List<WebDAVFile> webDAVFiles = new ArrayList<>();
                WebDAVConnection webDAVConnection = Util.getWebDAVConnection();
                Sardine sardine = new OkHttpSardine();
                sardine.setCredentials( webDAVConnection.getUsername(), webDAVConnection.getPassword() );
                BRUtil.ensureFairNoteDirectory( webDAVConnection, sardine );

                List<DavResource> resList = sardine.list( webDAVConnection.getFairNoteURL() );
                if ( Util.isNotEmpty( resList ) ) {
                    for ( DavResource res : resList ) {
                        if ( res.getName().endsWith( ".db" ) ) {
                            Date date;
                            if ( res.getCreation() != null ) {
                                date = res.getCreation();
                            }
                            else {
                                // fall back to the date encoded in the file name
                                String datePart = res.getName().split( "_fairnote_" )[0];
                                try {
                                    date = DateUtil.parse( datePart, "yyyyMMdd_HHmmss" );
                                }
                                catch ( Exception e ) {
                                    date = BRUtil.EARLIEST_BACKUP_DATE;
                                }
                            }
                            webDAVFiles.add( new WebDAVFile( res.getName(), date ) );
                        }
                    }
                }

                if ( !Util.isNotEmpty( webDAVFiles ) ) {
                    activity.runOnUiThread( () -> {
                        Toasty.normal( activity.getApplicationContext(), activity.getString( R.string.no_backup_files_found, activity.getString( R.string.webdav_file_location ) ), Toast.LENGTH_LONG ).show();
                    } );
                }
                else {
                    activity.runOnUiThread( () -> {
                        Collections.sort( webDAVFiles, ( o1, o2 ) -> {
                            // Newest first; sentinel-dated files sort last because the sentinel
                            // lies fifty years back.
                            return o2.getCreated().compareTo( o1.getCreated() );
                        } );

                        int count = 0;
                        List<String> webDAVFileNames = new ArrayList<>();
                        for ( WebDAVFile file : webDAVFiles ) {
                            String name = file.getName();
                            // Files carrying the sentinel date show just their name.
                            if ( file.getCreated().compareTo( BRUtil.EARLIEST_BACKUP_DATE ) != 0 )
                                name = AppUtil.builder( name, ", " ).append( Util.prettyTimeLong( file.getCreated() ) ).toString();
                            webDAVFileNames.add( name );

                            if ( ++count == 50 )    // show at most 50 files
                                break;
                        }

                        // The listener gets the full sorted list, so the dialog index lines up
                        // with it even past the 50-name cap.
                        new MaterialDialog.Builder( activity )
                                .title( R.string.webdav_file_location )
                                .items( webDAVFileNames )
                                .itemsCallbackSingleChoice( 0, new WebDAVRestoreListener( webDAVFiles, activity ) )
                                .positiveText( R.string.restore )
                                .negativeText( R.string.cancel )
                                .show();

                        // hide progress
                        if ( finalDl_loader != null && finalDl_loader.isShowing() )
                            finalDl_loader.dismiss();
                    } );
                }
            } catch ( Exception e ) {
                Util.getStackTrace( e );
                Util.getStackTrace( e );
            } finally {
                activity.runOnUiThread( () -> {
                    // hide progress
                    if ( finalDl_loader != null && finalDl_loader.isShowing() )
                        finalDl_loader.dismiss();
                } );
            }
        } ).start();
    }

    /**
     * Lists files under the app:/ root, keeps those whose mime_type is application/x-sqlite3 and
     * shows up to 50, newest created time first. Returns at once without a token.
     */
    public static void runRestoreFromYandex( MainActivity mainActivity ){
        if ( mainActivity.getYandexAccessToken() == null )
            return;

        Activity activity = Util.getWeakActivity( mainActivity );
        MaterialDialog dl_loader = null;
        try {
            dl_loader = new MaterialDialog.Builder( activity )
                    .content( R.string.getting_backup_files )
                    .progress( true, 0 )
                    .cancelable( false )
                    .show();
        } catch ( Exception e ) {
            Util.getStackTrace( e );
        }

        MaterialDialog finalDl_loader = dl_loader;
        new Thread( () -> {
            boolean tokenInvalid = false;
            try {
                List<YandexFile> yandexFiles = new ArrayList<>();
                OkHttpClient client = new OkHttpClient();
                Response response;
                Request request = new Request.Builder()
                        .url( "https://cloud-api.yandex.net/v1/disk/resources?path=app:/" )
                        .addHeader( "Authorization", "OAuth " + mainActivity.getYandexAccessToken() )
                        .build();
                response = client.newCall( request ).execute();
                if ( response.code() != 200 ) {
                    // Fail
                    throw new RuntimeException( "Yandex status " + response.code() + ", expected 201" );
                }

                // get files
                String items = response.body().string(); // JSON
                // The listing must contain _embedded.items; a missing key throws JSONException
                // into the catch, which then checks the token.
                JSONArray jsonItems = new JSONObject( items ).getJSONObject( "_embedded" ).getJSONArray( "items" );
                Locale locale = Locale.getDefault();
                // Every created value is parsed with this pattern; one value it cannot parse
                // throws and ends the whole listing in the catch.
                SimpleDateFormat fmt = new SimpleDateFormat( "yyyy-MM-dd'T'HH:mm:ssZ", locale );
                if ( jsonItems.length() > 0 ) {
                    for ( int i=0; i<jsonItems.length(); i++ ) {
                        JSONObject jsonObject = jsonItems.getJSONObject( i );
                        // Filtering is by reported MIME type, unlike the .db name check used for
                        // Dropbox and WebDAV.
                        if ( jsonObject.getString( "mime_type" ).equals( "application/x-sqlite3" ) ) {
                            YandexFile yandex = new YandexFile();
                            yandex.setName( jsonObject.getString( "name" ) );
                            yandex.setMimeType( jsonObject.getString( "mime_type" ) );
                            // file holds the download link that onYandexFileSelected fetches
                            // later.
                            yandex.setFile( jsonObject.getString( "file" ) );
                            yandex.setCreated( fmt.parse( jsonObject.getString( "created" ) ) );
                            yandexFiles.add( yandex );

                            yandex.toString();
                        }
                    }
                }

                if ( !Util.isNotEmpty( yandexFiles ) ) {
                    activity.runOnUiThread( () -> {
                        Toasty.normal( activity.getApplicationContext(), activity.getString( R.string.no_backup_files_found, activity.getString( R.string.yandex_file_location ) ), Toast.LENGTH_LONG ).show();
                    } );
                } else {
                    activity.runOnUiThread( () -> {
                        Collections.sort( yandexFiles, ( o1, o2 ) -> {
                            return o2.getCreated().compareTo( o1.getCreated() );
                        } );

                        Activity finalActivity = Util.getWeakActivity( mainActivity );
                        int count = 0;
                        List<String> yandexFileNames = new ArrayList<>();
                        for ( YandexFile file : yandexFiles ) {
                            yandexFileNames.add( file.getName() + ", " + Util.prettyTimeLong( file.getCreated() ) );

                            if ( ++count == 50 )    // show at most 50 files
                                break;
                        }
                        new MaterialDialog.Builder( finalActivity )
                                .title( R.string.yandex_file_location )
                                .items( yandexFileNames )
                                .itemsCallbackSingleChoice( 0, new YandexRestoreListener( yandexFiles, finalActivity ) )
                                .positiveText( R.string.restore )
                                .negativeText( R.string.cancel )
                                .show();

                        // hide progress
                        if ( finalDl_loader != null && finalDl_loader.isShowing() )
                            finalDl_loader.dismiss();
                    } );
                }
            } catch ( Exception e ) {
                Util.getStackTrace( e );
                Util.getStackTrace( e );
                // Any failure triggers the token check; only an invalid token is cleared and
                // reported, and other failures just close the loader.
                if ( !Util.isYandexTokenValid( mainActivity.getYandexAccessToken() ) ) {
                    // delete invalid access token
                    mainActivity.setYandexAccessToken( null );
                    SharedPreferences.Editor editor2 = LocalApplication.getInstance().getSharedPreferences().edit();
                    editor2.putString( "pref_yandex_access_token", null );
                    editor2.apply();

                    tokenInvalid = true;
                }
            } finally {
                boolean tknInvalid = tokenInvalid;
                // UI part
                activity.runOnUiThread( () -> {
                    // hide progress
                    if ( finalDl_loader != null && finalDl_loader.isShowing() )
                        finalDl_loader.dismiss();

                    if ( tknInvalid )
                        Toasty.normal(activity.getApplicationContext(), activity.getString( R.string.backup_restore_failed_invalid_token, activity.getString( R.string.backup ) ), Toast.LENGTH_LONG).show();
                } );
            }
        } ).start();
    }

}

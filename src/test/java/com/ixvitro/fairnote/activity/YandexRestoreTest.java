/*
 * Tests the Yandex Disk restore path of MainActivity, and how it treats a token link that no
 * sign-in asked for. The restore test saves a one-note database into a temp file with vacuum into,
 * then empties the note table. A plain HTTP server plays Yandex Disk: /v1/disk/resources returns a
 * JSON listing of one backup whose file link points at /download/, and /download/ returns the
 * saved bytes. The test walks the backup menu dialogs, picks the listed backup, and polls until
 * the note table holds rows again, then checks the restored title. choose and await drive the
 * dialogs and the main looper between steps.
 */
package com.ixvitro.fairnote.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.appcompat.app.AlertDialog;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import androidx.recyclerview.widget.RecyclerView;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.navigation.NavigationView;
import com.ixvitro.fairnote.LocalApplication;
import com.ixvitro.fairnote.ViewIds;
import com.ixvitro.fairnote.shadows.ShadowMainActivity;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMainActivity.class, instrumentedPackages = "com.ixvitro.fairnote.activity")
public class YandexRestoreTest {
    // Yandex Disk is played by a server on loopback, its address given through pref_yandex_api_url.

    private static void choose(int index) {
        // The dialog list is laid out by hand so the view holder at index exists. The row is
        // clicked first and the choice then confirmed with the positive button.
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        RecyclerView list = dialog.getRecyclerView();
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        list.findViewHolderForAdapterPosition(index).itemView.performClick();
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Waits up to 60 seconds and moves the main looper's clock 20 ms each round, so delayed
        // posts fire as well. Like waitFor in the WebDAV test, it returns without failing on
        // timeout.
        for (long end = System.currentTimeMillis() + 60_000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    @Test
    public void aBackupListedByYandexIsRestored() throws Exception {
        SQLiteDatabase db = LocalApplication.instance.daoSession.getDatabase();
        db.execSQL("insert into note (_id, created_on, uuid, encrypted, starred, archived, trashed, title, content,"
                + " modified_on, pinned, checklist) values (7, 1000, 'u7', 0, 0, 0, 0, 'kept in the cloud', 'x', 1000, 0, 0)");
        File backup = File.createTempFile("backup", ".db");
        // Only the name is kept; vacuum into then writes a fresh copy of the database, holding
        // note 7, to that path.
        backup.delete();
        db.execSQL("vacuum into '" + backup + "'");
        // With the notes deleted, any note 7 found later can only have come from the restored
        // file.
        db.execSQL("delete from note");
        byte[] backupBytes = Files.readAllBytes(backup.toPath());

        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The port is known right after create, so the listing can embed absolute download links
        // to this same server before it starts.
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/v1/disk/resources", x -> {
            // The JSON has the shape of a Yandex Disk resource listing with one item, whose name,
            // mime type, file link and created time are what the app reads to build its list.
            byte[] body = ("{\"_embedded\":{\"items\":[{\"name\":\"FairNote.db\",\"mime_type\":\"application/x-sqlite3\","
                    + "\"file\":\"" + base + "/download/FairNote.db\",\"created\":\"2026-12-16T07:41:19+00:00\"}]}}").getBytes();
            x.sendResponseHeaders(200, body.length);
            x.getResponseBody().write(body);
            x.close();
        });
        server.createContext("/download/", x -> {
            // Every path under /download/ returns the saved database, whichever file is asked for.
            x.sendResponseHeaders(200, backupBytes.length);
            x.getResponseBody().write(backupBytes);
            x.close();
        });
        server.start();
        try {
            // pref_yandex_api_url points the app's Yandex calls at this server, and the saved
            // token lets them run without a sign-in step.
            LocalApplication.instance.prefs.edit().putString("pref_yandex_api_url", base)
                    .putString("pref_yandex_access_token", "token").commit();
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
            // The active network is given the INTERNET capability, so the restore does not stop
            // for lack of a connection.
            NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
            shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
            shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
            NavigationView drawer = activity.findViewById(ViewIds.navigation_view);
            // navigateToItem is called directly with the drawer's backup item rather than tapping
            // the drawer.
            activity.navigateToItem(drawer.getMenu().findItem(ViewIds.nav_backup_restore));
            choose(1); // restore
            choose(2); // Yandex Disk
            ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick(); // the warning
            // Earlier dialogs stay in getShownDialogs, so the backup list is found by its type
            // rather than by taking the latest dialog.
            await(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof AlertDialog));
            AlertDialog list = (AlertDialog) ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof AlertDialog).findFirst().get();
            // Each row begins with the file name followed by a comma and further text.
            assertTrue(list.getListView().getAdapter().getItem(0).toString().startsWith("FairNote.db, "));
            list.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // Rows in the emptied note table can only come from the restored copy.
            await(() -> {
                try {
                    return DatabaseUtils.queryNumEntries(LocalApplication.instance.daoSession.getDatabase(), "note") > 0;
                } catch (SQLiteException e) { // read while the restore copies the file over the database
                    return false;
                }
            });
            // Reading note 7's title checks that the row came back with its contents.
            assertEquals("kept in the cloud", DatabaseUtils.stringForQuery(LocalApplication.instance.daoSession.getDatabase(),
                    "select title from note where _id = 7", null));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void aTokenLinkThatNoSignInAskedForIsNotSaved() {
        // Both static pending flags are cleared first, so a value left by another test cannot make
        // the link look requested.
        MainActivity.yandexBackupPending = false;
        MainActivity.yandexRestorePending = false;
        Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("fairnote://eb5906#access_token=foreign&token_type=bearer"))).setup();
        // No token may be stored when neither a backup nor a restore sign-in was pending.
        assertNull(LocalApplication.instance.prefs.getString("pref_yandex_access_token", null));
    }
}

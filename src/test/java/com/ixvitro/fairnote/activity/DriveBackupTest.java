/*
 * Runs a Google Drive backup from MainActivity's backup-and-restore entry against an in-process
 * HTTP server on loopback. The activity's Drive client is built to point at that server. The
 * server returns a FairNote folder from files.list only when the query does not exclude trashed
 * files. It answers folder creation with the id new-folder and records each upload's metadata
 * body. The test checks the success toast, that exactly one upload happened, and that it named the
 * new folder as parent rather than the trashed one.
 */
package com.ixvitro.fairnote.activity;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.navigation.NavigationView;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.drive.Drive;
import com.google.gson.JsonParser;
import com.ixvitro.fairnote.LocalApplication;
import com.ixvitro.fairnote.ViewIds;
import com.ixvitro.fairnote.shadows.ShadowMainActivity;
import com.sun.net.httpserver.HttpServer;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.GZIPInputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowToast;

/** Google Drive backup against a small stand-in for Drive on loopback; sign-in is skipped by setting the Drive client. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMainActivity.class, instrumentedPackages = "com.ixvitro.fairnote.activity")
public class DriveBackupTest {

    @Test
    public void aBackupGoesToANewFolderWhenTheOldFairNoteFolderIsInTheTrash() throws Exception {
        // The server's handler thread adds to this list while the test thread reads it, hence a
        // thread-safe list.
        List<String> uploads = new CopyOnWriteArrayList<>();
        // Port 0 lets the system pick a free port, and the base URL is built from the port
        // actually bound; a backlog of 0 means the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        server.createContext("/", x -> {
            String path = x.getRequestURI().getPath();
            InputStream in = x.getRequestBody();
            // The whole body is read and gunzipped when a Content-Encoding header is present,
            // since the Drive client may compress request bodies.
            String request = new String((x.getRequestHeaders().containsKey("Content-Encoding") ? new GZIPInputStream(in) : in).readAllBytes(), UTF_8);
            // The default answer, used for any request not matched below, such as the follow-up
            // call to the upload session.
            String body = "{\"id\":\"backup\"}";
            if (x.getRequestMethod().equals("GET")) { // files.list: one FairNote folder, in the trash
                // A query containing "trashed = false" gets an empty list; any other query gets
                // trashed-folder, and an upload into that folder would fail the parents assertion.
                boolean trashedToo = !x.getRequestURI().getQuery().contains("trashed = false");
                body = trashedToo ? "{\"files\":[{\"id\":\"trashed-folder\",\"name\":\"FairNote\"}]}" : "{\"files\":[]}";
            } else if (path.equals("/drive/v3/files")) {
                // A POST to the files endpoint creates the folder; new-folder is the id the upload
                // must name as parent.
                body = "{\"id\":\"new-folder\"}";
            } else if (path.startsWith("/upload/")) {
                // The resumable upload's first request carries the file metadata; the Location
                // header sends the content to base + "session", which receives the default answer.
                uploads.add(request);
                x.getResponseHeaders().add("Location", base + "session");
            }
            // body.length() counts characters, which equals the byte count only because every
            // answer here is ASCII.
            x.sendResponseHeaders(200, body.length());
            x.getResponseBody().write(body.getBytes(UTF_8));
            x.close();
        });
        server.start();
        try {
            LocalApplication.instance.daoSession.getDatabase().execSQL("insert into note (_id, created_on, uuid, encrypted,"
                    + " starred, archived, trashed, title, content, modified_on, pinned, checklist) values (1, 1, 'u1', 0, 0, 0, 0, 't', 'x', 1, 0, 0)");
            // Points the app's Drive requests at the local server.
            LocalApplication.instance.prefs.edit().putString("pref_drive_root_url", base).commit();
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            ConnectivityManager cm = activity.getSystemService(ConnectivityManager.class);
            // The active network is given the INTERNET capability so the app sees a connection.
            NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
            shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
            shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
            // The request initializer adds nothing, so requests carry no credentials and sign-in
            // is never needed.
            activity.driveService = new Drive.Builder(new NetHttpTransport(), GsonFactory.getDefaultInstance(), request -> { })
                    .setRootUrl(base).setApplicationName("FairNote").build();
            NavigationView drawer = activity.findViewById(ViewIds.navigation_view);
            activity.navigateToItem(drawer.getMenu().findItem(ViewIds.nav_backup_restore));
            ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick(); // backup
            ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick(); // Google Drive
            // Polls at most 100 × 100 ms, about 10 s, for any toast, draining the looper so the
            // upload result posted back to the UI can show it.
            for (int i = 0; i < 100 && ShadowToast.getTextOfLatestToast() == null; i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals("Backup uploaded to Google Drive", ShadowToast.getTextOfLatestToast());
            assertEquals(1, uploads.size());
            // The recorded metadata's parents array must be exactly ["new-folder"].
            assertEquals("[\"new-folder\"]", JsonParser.parseString(uploads.get(0)).getAsJsonObject().get("parents").toString());
        } finally {
            // Stopping in finally ends the server even when an assertion fails; a delay of 0 does
            // not wait for open exchanges.
            server.stop(0);
        }
    }
}

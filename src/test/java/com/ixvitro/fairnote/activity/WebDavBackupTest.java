/*
 * Runs a WebDAV backup and restore round trip between MainActivity and an HTTPS server that the
 * test starts on a free loopback port. The server's handler keeps PUT bodies in a map keyed by
 * path and logs the paths of GET requests. It answers PROPFIND with a multistatus listing every
 * stored path, and any other method with an empty 200. The test saves the WebDAV preferences,
 * fakes an internet connection and backs up, checking that one SQLite file landed under
 * /dav/fairnote/. It then drives the restore dialogs and checks that exactly that file was
 * downloaded. waitFor polls between steps, idling the main looper, because the server answers on
 * its own thread while results reach the dialogs through that looper.
 */
package com.ixvitro.fairnote.activity;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import androidx.appcompat.app.AlertDialog;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.ixvitro.fairnote.LocalApplication;
import com.ixvitro.fairnote.StringResources;
import com.ixvitro.fairnote.shadows.ShadowMainActivity;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.File;
import java.io.FileInputStream;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;

/** WebDAV backup and restore against a small WebDAV server on loopback (HEAD, PUT, PROPFIND, GET). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMainActivity.class, instrumentedPackages = "com.ixvitro.fairnote.activity")
public class WebDavBackupTest {

    /**
     * Polls at most 100 times, 100 ms apart, which is about 10 seconds. On timeout it returns
     * quietly, and the assertion that follows reports the failure.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void aBackupIsStoredOnTheServerThenListedAndDownloadedToRestore() throws Exception {
        // Concurrent collections are used because the server's handler thread writes them while
        // the test thread reads them.
        Map<String, byte[]> files = new ConcurrentHashMap<>();
        List<String> downloads = new CopyOnWriteArrayList<>();
        // The app always speaks https to WebDAV; with "validate certificate" off it trusts any, so a
        // key made here by the JDK's keytool serves.
        File keys = File.createTempFile("webdav", ".p12");
        // Only the path is kept, so keytool creates a new keystore instead of meeting an empty
        // file that is not a valid store; deleteOnExit still removes the store keytool writes
        // there.
        keys.delete();
        keys.deleteOnExit();
        new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-keystore", keys.getPath(),
                "-storepass", "secret", "-alias", "dav", "-keyalg", "RSA", "-dname", "CN=127.0.0.1").inheritIO().start().waitFor();
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(keys)) {
            store.load(in, "secret".toCharArray());
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(store, "secret".toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        // Only key managers are passed; null trust managers and a null random source take the JDK
        // defaults, which is enough for a server that asks for no client certificate.
        tls.init(keyManagers.getKeyManagers(), null, null);
        // Port 0 lets the system pick a free port, which is read back through getAddress() for the
        // URL preference.
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/dav/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String method = exchange.getRequestMethod();
            byte[] body = new byte[0];
            int code = 200;
            if (method.equals("PUT")) {
                // A PUT stores the whole request body under the request path and answers 201
                // Created.
                files.put(path, exchange.getRequestBody().readAllBytes());
                code = 201;
            } else if (method.equals("GET")) {
                // Each GET path is logged so the test can check which backup the restore fetched.
                downloads.add(path);
                body = files.get(path);
            } else if (method.equals("PROPFIND")) {
                // Depth is ignored here: every stored path is listed as an href in one DAV:
                // multistatus, with status 207 and no propstat, so no modification date is
                // reported.
                StringBuilder xml = new StringBuilder("<?xml version=\"1.0\"?><d:multistatus xmlns:d=\"DAV:\">");
                for (String name : files.keySet()) {
                    xml.append("<d:response><d:href>").append(name).append("</d:href></d:response>");
                }
                body = xml.append("</d:multistatus>").toString().getBytes(UTF_8);
                code = 207;
            }
            // A length of -1 tells HttpServer that no body follows, as for HEAD or an unknown
            // method; otherwise the exact byte count is sent before the body.
            exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            // The URL is host, port and /dav/ with no scheme; the username and password are
            // arbitrary because the handler never checks them.
            LocalApplication.instance.prefs.edit().putBoolean("pref_webdav_is_set", true)
                    .putString("pref_webdav_url", "127.0.0.1:" + server.getAddress().getPort() + "/dav/")
                    .putString("pref_webdav_username", "user").putString("pref_webdav_password", "secret").commit();
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            String webdav = activity.getString(StringResources.webdav);
            ConnectivityManager connectivity = activity.getSystemService(ConnectivityManager.class);
            // The active network is given the INTERNET capability, so a connectivity check before
            // the transfer sees a network.
            NetworkCapabilities internet = ShadowNetworkCapabilities.newInstance();
            shadowOf(internet).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
            shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), internet);

            activity.backupTo(webdav);
            // The upload counts as finished once the map holds an entry; the size check then shows
            // that only one file was written.
            waitFor(() -> !files.isEmpty());
            assertEquals(1, files.size());
            String stored = files.keySet().iterator().next();
            // The stored name must sit under a fairnote folder and end in .db, and its body must
            // begin with the SQLite header text, showing the database file itself was sent.
            assertTrue(stored, stored.startsWith("/dav/fairnote/") && stored.endsWith(".db"));
            assertTrue(new String(files.get(stored), UTF_8).startsWith("SQLite format 3"));

            // The confirmation's positive button starts listing the backups on the server, which
            // sends the PROPFIND.
            activity.confirmRestore(webdav);
            ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
            // The backup list comes up as an AlertDialog once the PROPFIND answer is read, and its
            // positive button restores the entry it offers.
            waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
            Dialog list = ShadowDialog.getLatestDialog();
            ((AlertDialog) list).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            waitFor(() -> !downloads.isEmpty());
            // A single GET, for the exact path the backup stored, shows the restore downloaded the
            // listed file and nothing else.
            assertEquals(List.of(stored), downloads);
        } finally {
            // Stopping the server in finally frees the port even when an assertion fails.
            server.stop(0);
        }
    }
}

/*
 * Bundles unrelated steps behind one object, whose target is cast differently in each method.
 * isDraggable asks a bottom sheet drag handle to expand or collapse its sheet. execute2 either
 * clears the dropped-event log and stamps the last upload time in one transaction (kind 11) or
 * hands every pending callback to a listener. send posts a gzip-compressed JSON batch over
 * HttpURLConnection and maps the outcome to a TransportHttpResponse: connection failures become
 * 500, failures while writing become 400, redirects carry the Location URL, other non-200 codes
 * pass through, and a 200 body yields the next-request time. commitContent wraps committed content
 * as ClipData and offers it to an edit text.
 */
package com.ixvitro.fairnote;

import android.appwidget.AppWidgetManager;
import android.content.ClipData;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.appcompat.widget.AppCompatEditText;
import com.google.android.material.bottomsheet.BottomSheetDragHandleView;
import com.google.firebase.encoders.EncodingException;
import com.ixvitro.fairnote.activity.BaseActivity;
import com.ixvitro.fairnote.activity.NoteWidgetConfigActivity;
import com.ixvitro.fairnote.model.Note;
import com.ixvitro.fairnote.widget.NoteWidgetProvider;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Library code that R8 merged into ActionHandler2: content commit (androidx.core ContentInfo), the datatransport HTTP send and event-store steps, and the bottom sheet drag handle check. It is kept out of the build: the library classes it names are not in the project. The app's part (dialog, list, widget-item and app-lock result callbacks) stays in ActionHandler2.
 */
public final class ActionHandler2LibraryParts implements DragCheck, ContentCommitter, DismissCallback {
    /**
     * Only execute2 reads this: 11 selects the database cleanup and any other value selects the
     * pending-callback loop.
     */
    public final byte kind;
    /**
     * The type depends on the caller: a BottomSheetDragHandleView for isDraggable, a DeleteRequest
     * or EncryptTask for execute2, a BackendConfig for send, and an AppCompatEditText for
     * commitContent.
     */
    public final Object target;

    public ActionHandler2LibraryParts(Object obj, byte b) {
        this.kind = b;
        this.target = obj;
    }

    @Override
    public boolean isDraggable(View view) {
        return ((BottomSheetDragHandleView) this.target).expandOrCollapseBottomSheetIfPossible();
    }

    @Override
    public Object execute2() {
        byte b = this.kind;
        switch (b) {
            case 11:
                SyncTask syncTask = (SyncTask) ((DeleteRequest) this.target).syncTask;
                SQLiteDatabase database = syncTask.getDatabase();
                // Both statements run in one transaction. setTransactionSuccessful comes before
                // the return, so endTransaction in finally commits; if either statement throws,
                // the transaction is ended without being marked successful and so is rolled back.
                database.beginTransaction();
                try {
                    database.compileStatement("DELETE FROM log_event_dropped").execute();
                    database.compileStatement("UPDATE global_log_event_state SET last_metrics_upload_ms=" + syncTask.clock.getTimeMs()).execute();
                    database.setTransactionSuccessful();
                    return null;
                } finally {
                    database.endTransaction();
                }
            default:
                EncryptTask encryptTask = (EncryptTask) this.target;
                // Each pending callback from the sync task is passed to the listener's process
                // with 1 and false, one call per callback.
                for (SyncCallback syncCallback : (Iterable<SyncCallback>) ((SyncTask) encryptTask.syncTask).getPending(new TransportContextLoader((byte) 26))) {
                    ((DriveCredential) encryptTask.listener).process(syncCallback, 1, false);
                }
                return null;
        }
    }

    public TransportHttpResponse send(DriveCredential driveCredential) throws IOException {
        try {
            BackendConfig backendConfig = (BackendConfig) this.target;
            URL url = (URL) driveCredential.url;
            if (Log.isLoggable(ClassNameUtils.getTag("CctTransportBackend"), 4)) {
                String.format("Making request to: %s", url);
            }
            HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
            // The timeouts are in milliseconds: 30 seconds to connect and 130 seconds to read.
            httpURLConnection.setConnectTimeout(30000);
            httpURLConnection.setReadTimeout(130000);
            httpURLConnection.setDoOutput(true);
            // Redirects are not followed here, so a 301, 302 or 307 reaches the code below, which
            // returns its Location.
            httpURLConnection.setInstanceFollowRedirects(false);
            httpURLConnection.setRequestMethod("POST");
            httpURLConnection.setRequestProperty("User-Agent", "datatransport/3.1.8 android/");
            httpURLConnection.setRequestProperty("Content-Encoding", "gzip");
            httpURLConnection.setRequestProperty("Content-Type", "application/json");
            httpURLConnection.setRequestProperty("Accept-Encoding", "gzip");
            String str = (String) driveCredential.apiKey;
            // The API key header is sent only when a key is present.
            if (str != null) {
                httpURLConnection.setRequestProperty("X-Goog-Api-Key", str);
            }
            try {
                OutputStream outputStream = httpURLConnection.getOutputStream();
                try {
                    // The writer sits on the gzip stream, which sits on the connection stream.
                    // Closing the gzip stream writes its trailer before the connection stream is
                    // closed.
                    OutputStream gZIPOutputStream = new GZIPOutputStream(outputStream);
                    try {
                        WebDavClient webDavClient = backendConfig.client;
                        LogBatch logBatch = (LogBatch) driveCredential.batch;
                        BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(gZIPOutputStream));
                        // The encoder takes the client info, log source, time zone and locale from
                        // the config holder of the backend's client.
                        EventWriter eventWriter = new EventWriter(bufferedWriter, ((ConfigHolder) webDavClient.target).clientInfo, ((ConfigHolder) webDavClient.target).logSource, ((ConfigHolder) webDavClient.target).timeZone, ((ConfigHolder) webDavClient.target).locale);
                        eventWriter.write(logBatch);
                        eventWriter.endObject();
                        eventWriter.out.flush();
                    } catch (Throwable th5) {
                        try {
                            gZIPOutputStream.close();
                        } catch (Throwable th6) {
                            th5.addSuppressed(th6);
                        }
                        throw th5;
                    }
                    gZIPOutputStream.close();
                } catch (Throwable th7) {
                    if (outputStream != null) {
                        try {
                            outputStream.close();
                        } catch (Throwable th8) {
                            th7.addSuppressed(th8);
                        }
                    }
                    throw th7;
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (ConnectException | UnknownHostException e) {
                Log.isLoggable(ClassNameUtils.getTag("CctTransportBackend"), 6);
                return new TransportHttpResponse(500, null, 0L);
            } catch (EncodingException | IOException e2) {
                Log.isLoggable(ClassNameUtils.getTag("CctTransportBackend"), 6);
                return new TransportHttpResponse(400, null, 0L);
            }
            // Errors from reading the status code are outside the send catches above. They reach
            // the outer catch and are rethrown unchanged.
            int responseCode = httpURLConnection.getResponseCode();
            if (Log.isLoggable(ClassNameUtils.getTag("CctTransportBackend"), 4)) {
                String.format("Status Code: %d", Integer.valueOf(responseCode));
            }
            ClassNameUtils.logHeader(httpURLConnection.getHeaderField("Content-Type"), "CctTransportBackend", "Content-Type: %s");
            ClassNameUtils.logHeader(httpURLConnection.getHeaderField("Content-Encoding"), "CctTransportBackend", "Content-Encoding: %s");
            // A missing Location header gives null, which new URL rejects with
            // MalformedURLException, and that exception is rethrown.
            if (responseCode == 302 || responseCode == 301 || responseCode == 307) {
                return new TransportHttpResponse(responseCode, new URL(httpURLConnection.getHeaderField("Location")), 0L);
            }
            // Any other non-200 code, such as 404 or 503, is returned as is with no next-request
            // time.
            if (responseCode != 200) {
                return new TransportHttpResponse(responseCode, null, 0L);
            }
            InputStream inputStream = httpURLConnection.getInputStream();
            TransportHttpResponse transportHttpResponse;
            try {
                InputStream inputStream2;
                // The body is decompressed only when the server labels it gzip.
                if ("gzip".equals(httpURLConnection.getHeaderField("Content-Encoding"))) {
                    inputStream2 = new GZIPInputStream(inputStream);
                } else {
                    inputStream2 = inputStream;
                }
                try {
                    long nextRequestMs = ResponseReader.read(new BufferedReader(new InputStreamReader(inputStream2))).nextRequestMs;
                    transportHttpResponse = new TransportHttpResponse(responseCode, null, nextRequestMs);
                } catch (Throwable th) {
                    if (inputStream2 != null) {
                        try {
                            inputStream2.close();
                        } catch (Throwable th2) {
                            th.addSuppressed(th2);
                        }
                    }
                    throw th;
                }
                if (inputStream2 != null) {
                    inputStream2.close();
                }
            } catch (Throwable th3) {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (Throwable th4) {
                        th3.addSuppressed(th4);
                    }
                }
                throw th3;
            }
            if (inputStream != null) {
                inputStream.close();
            }
            return transportHttpResponse;
        } catch (Throwable th9) {
            // Any throwable, checked or not, leaves send as it was thrown, without being wrapped.
            throw rethrow(th9);
        }
    }

    public boolean commitContent(TypedHolder typedHolder, int i, Bundle bundle) {
        Bundle bundle2;
        AppCompatEditText appCompatEditText = (AppCompatEditText) this.target;
        // On API 25 and above, when bit 1 of the flags is set, read permission is requested first.
        // If that fails, the method returns false and nothing is handed to the view.
        if (Build.VERSION.SDK_INT >= 25 && (i & 1) != 0) {
            try {
                ((ContentHolder) typedHolder.target).requestPermission();
            } catch (Exception e) {
                return false;
            }
            Parcelable parcelable = (Parcelable) ((ContentHolder) typedHolder.target).getInfo();
            // The caller's bundle is copied, not changed, before the content info is added to it.
            if (bundle == null) {
                bundle2 = new Bundle();
            } else {
                bundle2 = new Bundle(bundle);
            }
            bundle2.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", parcelable);
            bundle = bundle2;
        }
        ContentHolder contentHolder = (ContentHolder) typedHolder.target;
        ClipData clipData = new ClipData(contentHolder.getLabel(), new ClipData.Item(contentHolder.getUri()));
        ContentInfoBuilder bh;
        // API 31 and above use the TypedHolder builder, while older levels fill the legacy
        // builder's fields directly. Both get the same clip and source value 2.
        if (Build.VERSION.SDK_INT >= 31) {
            bh = new TypedHolder(clipData, 2);
        } else {
            LegacyContentInfoBuilder legacyBuilder = new LegacyContentInfoBuilder();
            bh = legacyBuilder;
            legacyBuilder.clip = clipData;
            legacyBuilder.source = 2;
        }
        bh.setLinkUri(contentHolder.getLinkUri());
        bh.setExtras(bundle);
        // Returns true only when performReceiveContent returns null.
        return FocusHelper.performReceiveContent(appCompatEditText, bh.build()) == null;
    }

    /**
     * The unchecked cast to T lets a checked throwable propagate without a throws clause. The
     * method never returns normally; its return type lets callers write throw rethrow(...).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable th) throws T {
        throw (T) th;
    }
}

/*
 * Shows a note's images full screen in a ViewPager2 with back, save, share and delete buttons,
 * each wired to an ImageActionListener that carries its own action code. onCreate builds the view
 * and reads the note id, start position and two flags from the launching intent. It then starts a
 * UiTaskRunnable on its own thread with that start position. The images list and currentPosition
 * are the shared state that getCurrentImage reads. shareImage and exportImage write image bytes
 * out, deleteImage queues work on a single-thread executor, and onDestroy detaches the pager and
 * stops that executor.
 */
package com.ixvitro.fairnote.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.core.content.FileProvider;
import androidx.viewpager2.widget.ViewPager2;

import com.ixvitro.fairnote.AppDialog;
import com.ixvitro.fairnote.BackgroundFileTask;
import com.ixvitro.fairnote.CryptoUtils;
import com.ixvitro.fairnote.CollectionUtils;
import com.ixvitro.fairnote.DialogBuilder;
import com.ixvitro.fairnote.ImageActionListener;
import com.ixvitro.fairnote.ImageActionRunnable;
import com.ixvitro.fairnote.ImageAdapter;
import com.ixvitro.fairnote.LayoutRes;
import com.ixvitro.fairnote.LocalApplication;
import com.ixvitro.fairnote.MiscUtils;
import com.ixvitro.fairnote.PageChangeHandler;
import com.ixvitro.fairnote.StringResources;
import com.ixvitro.fairnote.UiTaskRunnable;
import com.ixvitro.fairnote.ViewFinder;
import com.ixvitro.fairnote.ViewIds;
import com.ixvitro.fairnote.model.NoteImage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageFullscreenActivity extends BaseActivity {

    /**
     * Start position used when the intent carries no IMAGE_POSITION extra.
     */
    public static final int DEFAULT_INDEX = 0;
    /**
     * Raw list whose elements are read back as NoteImage; its indexes are the positions that
     * currentPosition refers to.
     */
    public final ArrayList images = new ArrayList();
    public final PageChangeHandler pageChangeCallback = new PageChangeHandler(this);
    /**
     * When false, onCreate hides the save and delete buttons; it comes from the ALLOW_IMAGE_DELETE
     * extra and defaults to true.
     */
    public boolean allowImageDelete;
    public int currentPosition;
    /**
     * Base of exported file names; exportImage falls back to "image" when this has no text.
     */
    public String imageName;
    public ImageAdapter imageAdapter;
    public ViewPager2 imagePager;
    public long noteId;
    public Date noteDate;
    /**
     * Single-thread executor created in onCreate, so queued delete tasks run one at a time in the
     * order submitted; it stays null if onCreate returned early.
     */
    public ExecutorService executor;
    public boolean warnRecentlyDecrypted;
    public boolean flagUnused;

    public final NoteImage getCurrentImage() {
        // Guards against a stale or unset index: with an empty list every position, even 0, yields
        // null, so callers must handle null.
        if (this.currentPosition >= 0 && this.currentPosition < this.images.size()) {
            return (NoteImage) this.images.get(this.currentPosition);
        }
        return null;
    }

    public final void shareImage(NoteImage image) {
        // Encrypted (version-prefixed) bytes are not shared.
        byte[] blob = CryptoUtils.hasVersionPrefix(image.getBlob()) ? null : image.getBlob();
        if (blob == null) {
            MiscUtils.showGenericError();
            return;
        }
        try {
            // Write to the cache dir
            File shareDir = new File(this.getCacheDir(), "shared_images");
            // Earlier shared files are deleted first so the folder does not grow with every share;
            // delete results are ignored, so a file that cannot be removed just stays.
            if (shareDir.exists()) {
                File[] existing = shareDir.listFiles();
                // listFiles returns null on an I/O error or when the path is not a directory,
                // hence the check.
                if (existing != null) {
                    for (File f : existing) {
                        //noinspection ResultOfMethodCallIgnored
                        f.delete();
                    }
                }
            } else {
                // If the folder cannot be created there is nowhere to write, so the share stops
                // with an error.
                if (!shareDir.mkdirs()) {
                    MiscUtils.showGenericError();
                    return;
                }
            }
            // The file is named by image id with a .jpg suffix whatever the MIME type; the real
            // type travels separately on the intent.
            File destFile = new File(shareDir, image.getId() + ".jpg");
            FileOutputStream fos = new FileOutputStream(destFile);
            try {
                fos.write(blob);
            } finally {
                fos.close();
            }

            // Use FileProvider to get a content:// URI
            String authority = this.getPackageName() + ".fileprovider";
            Uri contentUri = FileProvider.getUriForFile(this, authority, destFile);
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            // Falls back to image/jpeg when the image has no MIME type, which matches the .jpg
            // file name.
            String contentType = image.getMimeType() != null ? image.getMimeType() : "image/jpeg";
            sendIntent.setType(contentType);
            sendIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
            // Grants the receiving app temporary read access to the content URI; without it the
            // target could not open the file.
            sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // The chooser makes the user pick a target each time instead of reusing a default app.
            this.startActivity(Intent.createChooser(sendIntent, this.getString(StringResources.share_with)));
        } catch (ActivityNotFoundException e) {
            MiscUtils.showGenericError();
        } catch (IOException e) {
            CollectionUtils.stackTraceToString(e);
            MiscUtils.showGenericError();
        }
    }

    /** Removes the image off the main thread (ImageActionRunnable 6); flagUnused blocks the buttons meanwhile. */
    public final void deleteImage(NoteImage image) {
        this.flagUnused = true;
        this.executor.execute(new ImageActionRunnable(this, image, (byte) 6));
    }

    public final void exportImage(NoteImage image) {
        String contentType = image.getMimeType() != null ? image.getMimeType() : "image/jpeg";
        String baseName = this.imageName;
        Date noteDate = this.noteDate;
        String extension = "jpg";
        if (CollectionUtils.hasText(contentType)) {
            // Maps the MIME type to an extension, e.g. image/png gives png; an unknown type
            // returns null, hasText fails, and jpg is kept.
            String mapped = MimeTypeMap.getSingleton().getExtensionFromMimeType(contentType);
            if (CollectionUtils.hasText(mapped)) {
                extension = mapped;
            }
        }
        if (!CollectionUtils.hasText(baseName)) {
            baseName = "image";
        }
        // Combines the base name, the note date and the extension into the exported file name.
        String fileName = CollectionUtils.buildImageFileName(baseName, noteDate, extension);
        byte[] blobCopy = image.getBlob();
        int accentColor = MiscUtils.accentColor;
        DialogBuilder bldr = new DialogBuilder(this);
        bldr.setMessage(StringResources.processing_request);
        bldr.setProgress(0, true);
        // The dialog cannot be cancelled by the user while the export runs; it is handed to the
        // background task below.
        bldr.cancelable = false;
        bldr.indeterminate = false;

        AppDialog dialog = bldr.show();
        // Bytes are written on a plain thread rather than the executor, so an export does not wait
        // behind queued deletes.
        new Thread(new BackgroundFileTask(blobCopy, ImageFullscreenActivity.this, dialog, fileName, contentType)).start();
    }

    @Override
    public final void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        // When the database is not ready, the activity returns right after super.onCreate with no
        // content view and its fields unset, which onDestroy tolerates through its null checks.
        if (!LocalApplication.instance.dbReady) {
            return;
        }

        MiscUtils.applySecureFlag(this);
        View inflated = this.getLayoutInflater().inflate(LayoutRes.activity_image_fullscreen, null, false);
        int id = ViewIds.action_back_image;
        ImageButton backImageButton = ViewFinder.findView(inflated, id);
        // Each required view is checked in turn, and the first one missing from the layout stops
        // creation with an exception naming its resource.
        if (backImageButton == null) {
            throw new NullPointerException("Missing required view with ID: " + inflated.getResources().getResourceName(id));
        } else {
            id = ViewIds.action_delete_image;
            ImageButton deleteButton = ViewFinder.findView(inflated, id);
            if (deleteButton == null) {
                throw new NullPointerException("Missing required view with ID: " + inflated.getResources().getResourceName(id));
            } else {
                id = ViewIds.action_save_image;
                ImageButton saveButton = ViewFinder.findView(inflated, id);
                if (saveButton == null) {
                    throw new NullPointerException("Missing required view with ID: " + inflated.getResources().getResourceName(id));
                } else {
                    id = ViewIds.action_share_image;
                    ImageButton shareButton = ViewFinder.findView(inflated, id);
                    if (shareButton == null) {
                        throw new NullPointerException("Missing required view with ID: " + inflated.getResources().getResourceName(id));
                    } else {
                        id = ViewIds.image_actions_bar;
                        LinearLayout imageActionsBar = ViewFinder.findView(inflated, id);
                        if (imageActionsBar == null) {
                            throw new NullPointerException("Missing required view with ID: " + inflated.getResources().getResourceName(id));
                        } else {
                            id = ViewIds.image_pager;
                            ViewPager2 imagePagerView = ViewFinder.findView(inflated, id);
                            if (imagePagerView == null) {
                                throw new NullPointerException("Missing required view with ID: " + inflated.getResources().getResourceName(id));
                            } else {
                                // The layout root must be a FrameLayout, or this cast throws.
                                FrameLayout rootView = (FrameLayout) inflated;
                                this.setContentView(rootView);
                                MiscUtils.setupBackgroundTint(rootView, rootView, MiscUtils.unwrapActivity(this), null);
                                this.imagePager = imagePagerView;
                                // Black window background behind the pager for the full-screen
                                // view.
                                this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.BLACK));

                                Intent intent = this.getIntent();
                                // Defaults to 0 when the intent has no NOTE_ID extra.
                                this.noteId = intent.getLongExtra("NOTE_ID", 0L);
                                int startPosition = intent.getIntExtra("IMAGE_POSITION", DEFAULT_INDEX);
                                this.allowImageDelete = intent.getBooleanExtra("ALLOW_IMAGE_DELETE", true);
                                this.warnRecentlyDecrypted = intent.getBooleanExtra("WARN_RECENTLY_DECRYPTED", false);
                                // Created before the buttons get their listeners, so the executor
                                // exists before any click can be handled.
                                this.executor = Executors.newSingleThreadExecutor();
                                backImageButton.setOnClickListener(new ImageActionListener(this, (byte) 0));
                                saveButton.setOnClickListener(new ImageActionListener(this, (byte) 1));
                                shareButton.setOnClickListener(new ImageActionListener(this, (byte) 2));
                                deleteButton.setOnClickListener(new ImageActionListener(this, (byte) 3));

                                // Back and share stay visible in every case; only save and delete
                                // depend on the flag.
                                if (!this.allowImageDelete) {
                                    saveButton.setVisibility(View.GONE);
                                    deleteButton.setVisibility(View.GONE);
                                }
                                // Runs on a new thread with the start position from the intent and
                                // action code 2.
                                new Thread(new UiTaskRunnable(this, startPosition, (byte) 2)).start();
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // These checks cover an early return in onCreate, where the pager and adapter were never
        // assigned.
        if (this.imagePager != null) {
            this.imagePager.unregisterOnPageChangeCallback(this.pageChangeCallback);
            if (this.imageAdapter != null) {
                // Clearing the adapter makes the pager drop its view holders and its reference to
                // the adapter.
                this.imagePager.setAdapter(null);
            }
        }

        if (this.executor != null) {
            // shutdownNow interrupts a running task and discards queued ones, so a pending delete
            // may not complete once the screen closes.
            this.executor.shutdownNow();
        }
    }
}

/*
 * Reads a note's image blobs from the database, decodes them to bitmaps inside run, then posts
 * show to the UI thread with the collected list. run does the query and the decoding
 * synchronously, so it belongs on a background thread. The generation captured at construction is
 * compared with activity.renderGeneration only at display time, so a stale task still does its
 * work but discards the result.
 */
package com.ixvitro.fairnote;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixvitro.fairnote.activity.NoteReadonlyActivity;

import java.util.ArrayList;

/**
 * Builds the image strip of the read-only note screen: decodes each image of the note down to
 * about maxWidth pixels off the main thread, then fills imagesContainer, unless a newer load
 * (a higher generation) has started since. A thumbnail opens the image viewer (without delete).
 */
public final class PreviewTask implements Runnable {
    public final NoteReadonlyActivity activity;
    public final long noteId;
    public final int maxWidth;
    public final int generation;

    public PreviewTask(NoteReadonlyActivity activity, long noteId, int maxWidth, int generation) {
        this.activity = activity;
        this.noteId = noteId;
        this.maxWidth = maxWidth;
        this.generation = generation;
    }

    @Override
    public void run() {
        // Bitmaps gathered here outlive a failure partway through the loop, so an error still
        // shows the images decoded before it.
        ArrayList<Bitmap> thumbnails = new ArrayList<>();
        try (Cursor cursor = LocalApplication.instance.daoSession.getDatabase()
                .rawQuery("select BLOB from NOTE_IMAGE where NOTE_ID = ? order by _id", new String[]{String.valueOf(noteId)})) {
            while (cursor.moveToNext()) {
                byte[] blob = cursor.getBlob(0);
                // Null blobs and blobs with a version prefix are skipped, so the strip can hold
                // fewer images than the note has.
                if (blob == null || CryptoUtils.hasVersionPrefix(blob)) {
                    continue;
                }
                Bitmap bitmap = ThumbnailTask.decode(blob, maxWidth);
                if (bitmap != null) {
                    thumbnails.add(bitmap);
                }
            }
        } catch (Exception | OutOfMemoryError e) {
            // OutOfMemoryError is caught as well, so a very large image ends the loop without
            // crashing, and the partial list is still posted.
            CollectionUtils.logAsync("CHECK preview", String.valueOf(e));
        }
        activity.runOnUiThread(() -> show(thumbnails));
    }

    private void show(ArrayList<Bitmap> thumbnails) {
        LinearLayout container = activity.imagesContainer;
        // A finishing activity or a missing container also ends display here, not only a newer
        // generation.
        if (generation != activity.renderGeneration || container == null || activity.isFinishing()) {
            return;
        }
        // Clearing first makes a reload replace the thumbnails of an earlier load instead of
        // appending to them.
        container.removeAllViews();
        ActivityNavigationHandler navigation = new ActivityNavigationHandler(activity, false);
        for (int i = 0; i < thumbnails.size(); i++) {
            ImageView imageView = new ImageView(activity);
            imageView.setId(ViewIds.image_thumbnail);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setImageBitmap(thumbnails.get(i));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(maxWidth, maxWidth);
            // The gap is a twentieth of the side, e.g. a maxWidth of 200 gives a 10 px margin.
            params.rightMargin = maxWidth / 20;
            // The loop index is copied to a final local so each click listener captures its own
            // position.
            final int position = i;
            imageView.setOnClickListener(v -> navigation.openImageFullscreen(position));
            container.addView(imageView, params);
        }
        if (activity.imagesScroll != null) {
            // The whole strip is hidden when no image was decoded.
            activity.imagesScroll.setVisibility(thumbnails.isEmpty() ? View.GONE : View.VISIBLE);
        }
    }
}

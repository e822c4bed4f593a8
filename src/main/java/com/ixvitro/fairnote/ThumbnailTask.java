/*
 * Runs on a worker thread: reads every image blob of the note, shrinks each with decode, then
 * hands the list to show on the main thread through the activity. show drops the result if
 * fragment.thumbnailRequestCounter no longer equals this task's requestId, so only the newest task
 * fills the strip. Each thumbnail's click passes its list position to openImage, which starts the
 * viewer through the fragment's view model.
 */
package com.ixvitro.fairnote;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;

import com.ixvitro.fairnote.activity.ImageFullscreenActivity;

import java.util.ArrayList;

/**
 * Builds the image strip of the edit fragment: runs off the main thread, decodes each image of the
 * note down to about size pixels, then on the main thread fills imagesContainer, unless a newer
 * request (a higher requestId) has started since. A thumbnail opens the image viewer.
 */
public final class ThumbnailTask implements Runnable {
    public final EditNoteFragment fragment;
    public final long noteId;
    public final int size;
    public final FragmentActivity activity;
    public final int requestId;

    public ThumbnailTask(EditNoteFragment fragment, long noteId, int size, FragmentActivity activity, int requestId) {
        this.fragment = fragment;
        this.noteId = noteId;
        this.size = size;
        this.activity = activity;
        this.requestId = requestId;
    }

    @Override
    public void run() {
        ArrayList<Bitmap> thumbnails = new ArrayList<>();
        // Rows come back in _id order, so the strip keeps a stable order.
        try (Cursor cursor = LocalApplication.instance.daoSession.getDatabase()
                .rawQuery("select BLOB from NOTE_IMAGE where NOTE_ID = ? order by _id", new String[]{String.valueOf(noteId)})) {
            while (cursor.moveToNext()) {
                Bitmap bitmap = decode(cursor.getBlob(0), size);
                if (bitmap != null) {
                    thumbnails.add(bitmap);
                }
            }
        } catch (Exception | OutOfMemoryError e) {
            // Any failure ends the loop; bitmaps decoded before it are kept and still shown.
            CollectionUtils.logAsync("CHECK thumbnails", String.valueOf(e));
        }
        // show is posted even for an empty list, so the strip gets hidden.
        activity.runOnUiThread(() -> show(thumbnails));
    }

    /** Decodes an image blob to the power-of-two sample that keeps both sides at least size. */
    static Bitmap decode(byte[] blob, int size) {
        if (blob == null || blob.length == 0) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // This pass decodes only the bounds; data that cannot be read leaves width or height
        // non-positive.
        BitmapFactory.decodeByteArray(blob, 0, blob.length, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        // Example: a 4000x3000 image with size 500 gives sample 4 (1000x750), because halving
        // again would make the height 375.
        while (options.outWidth / (sample * 2) >= size && options.outHeight / (sample * 2) >= size) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeByteArray(blob, 0, blob.length, options);
    }

    private void show(ArrayList<Bitmap> thumbnails) {
        LinearLayout container = fragment.imagesContainer;
        // A newer task has changed the counter, or the screen is going away; the stale result is
        // dropped.
        if (requestId != fragment.thumbnailRequestCounter || container == null || activity.isFinishing()) {
            return;
        }
        // Old thumbnails are removed first so a repeated run does not duplicate them.
        container.removeAllViews();
        for (int i = 0; i < thumbnails.size(); i++) {
            ImageView imageView = new ImageView(activity);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setImageBitmap(thumbnails.get(i));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            // The gap is one twentieth of the side, for example 10 px for size 200.
            params.rightMargin = size / 20;
            // position is the index among decoded bitmaps, captured per iteration for the click
            // lambda.
            final int position = i;
            imageView.setOnClickListener(v -> openImage(position));
            container.addView(imageView, params);
        }
        if (fragment.imagesScroll != null) {
            fragment.imagesScroll.setVisibility(thumbnails.isEmpty() ? View.GONE : View.VISIBLE);
        }
    }

    private void openImage(int position) {
        Intent intent = new Intent(activity, ImageFullscreenActivity.class);
        intent.putExtra("NOTE_ID", noteId);
        intent.putExtra("IMAGE_POSITION", position);
        intent.putExtra("ALLOW_IMAGE_DELETE", true);
        intent.putExtra("WARN_RECENTLY_DECRYPTED", fragment.activity != null && fragment.activity.encryptedOnOpen);
        if (fragment.activity != null && fragment.activity.encryptedOnOpen) {
            // Keeps the note from being locked again while the viewer is in front.
            fragment.activity.ignorePauseOnce = true;
        }
        fragment.viewModel.launch(intent);
    }
}

/*
 * Runs one of three jobs picked by the kind byte, using requestId to drop stale results. Kind 1
 * decodes a NoteImage's bytes into a Bitmap on whatever thread runs it, then posts a kind 2 task
 * to the page holder's image view. That task, the default branch for every kind other than 0 and
 * 1, shows the bitmap only while the holder's requestId still matches, and otherwise recycles it.
 * Kind 0 checks whether an image id still exists and passes the result to an ActivityUiUpdater on
 * the UI thread.
 */
package com.ixvitro.fairnote;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import com.ixvitro.fairnote.activity.ImageFullscreenActivity;
import com.ixvitro.fairnote.model.NoteImage;

public final class ImageDecodeTask implements Runnable {
    public final long requestId;
    public final Object payload;
    public final Object target;
    public final byte kind;

    /**
     * Always builds a kind 1 decode task for one page holder.
     */
    public ImageDecodeTask(ImageAdapter.PageHolder holder2, NoteImage noteImage, long j) {
        this.kind = 1;
        this.target = holder2;
        this.payload = noteImage;
        this.requestId = j;
    }

    public ImageDecodeTask(Object target, long requestId, Object payload, byte kind) {
        this.kind = kind;
        this.target = target;
        this.requestId = requestId;
        this.payload = payload;
    }

    @Override public final void run() {
        switch (kind) {
            case 1: {
                ImageAdapter.PageHolder holder = (ImageAdapter.PageHolder) target;
                NoteImage noteImage = (NoteImage) payload;
                long j = requestId;
                Bitmap decodedBitmap = null;

                byte[] blob = noteImage.getBlob();
                // Null blobs and blobs for which CryptoUtils.hasVersionPrefix is true are not
                // decoded and end with a null bitmap.
                if (blob != null && !CryptoUtils.hasVersionPrefix(blob)) {
                } else {
                    blob = null;
                }
                if (blob != null) {
                    try {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // The first pass reads only the dimensions, so bytes that yield no
                        // positive width and height are rejected before any pixels are allocated.
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeByteArray(blob, 0, blob.length, options);
                        if (options.outWidth > 0 && options.outHeight > 0) {
                            options.inJustDecodeBounds = false;
                            decodedBitmap = BitmapFactory.decodeByteArray(blob, 0, blob.length, options);
                        }
                    } catch (OutOfMemoryError e2) {
                        // Any decode failure, including running out of memory, leaves the bitmap
                        // null, and the kind 2 task is still posted.
                        CollectionUtils.stackTraceToString(e2);
                    } catch (Exception e) {
                        CollectionUtils.stackTraceToString(e);
                    }
                }

                // Posting to the view moves the result onto its UI thread, and the id travels
                // along so the holder can be checked there.
                holder.imageView.post(new ImageDecodeTask(holder, j, decodedBitmap, (byte) 2));
            }
            return;
            default: {
                ImageAdapter.PageHolder holder = (ImageAdapter.PageHolder) target;
                Bitmap bitmap = (Bitmap) payload;
                long j = requestId;
                // The holder may have been rebound to another request since decoding began; the
                // unshown bitmap is recycled to free its memory.
                if (holder.requestId != j) {
                    if (bitmap != null) {
                        bitmap.recycle();
                    }
                } else {
                    holder.bitmap = bitmap;
                    holder.imageView.setImageBitmap(bitmap);
                }
            }
            return;
            case 0:
                EditNoteFragment fragment = (EditNoteFragment) target;
                View view = (View) payload;
                long j = requestId;
                AppServices.INSTANCE.getStore();
                // Here requestId is the thumbnail's image id; an image deleted meanwhile is stale.
                final boolean stale = !NoteRepository.hasImage(j);
                Activity activity = fragment.getActivity();
                // A fragment detached from its activity gets no update.
                if (activity != null) {
                    activity.runOnUiThread(new ActivityUiUpdater(fragment, stale, view));
                }
        }
    }
}

/*
 * Runs off the main thread to turn one picked image into a downscaled JPEG and attach it to a
 * note, posting each user-facing outcome back through activity.runOnUiThread. run checks the
 * per-note image count, calls processImport for the decode and encode work, maps its ImportResult
 * status to a UI task, and only then calls saveImage to insert the bytes through the DAO session.
 * processImport owns a temporary copy of the image and the working bitmap, deleting and recycling
 * them on its exit paths. The image count is read from the NoteRepository twice, before and after
 * the slow work.
 */
package com.ixvitro.fairnote;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;

import com.ixvitro.fairnote.activity.NoteActivity;
import com.ixvitro.fairnote.model.NoteImage;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Background task to process a single image URI into bytes and insert it.
 */
public final class ImageImportTask implements Runnable {

    /**
     * Most images one note may hold; checked both before and after processing.
     */
    private static final int LIMIT = 5;
    /**
     * 30 MiB (30 × 1024 × 1024); larger sources are reported as oversized before any copy is made.
     */
    private static final long MAX_FILE_SIZE = 31457280L;
    /**
     * Target for the longer side; used as the floor when picking the decode sample size.
     */
    private static final int MAX_DIMENSION = 1280;

    // Status codes carried by ImportResult
    private static final int RESULT_SUCCESS = 1;
    private static final int RESULT_OVERSIZED = 2;
    private static final int RESULT_NOT_AN_IMAGE = 3;
    private static final int RESULT_FAILED = 4;

    public final NoteActivity activity;
    public final long noteId;
    public final AppDialog callback;
    public final Uri imageUri;

    public ImageImportTask(NoteActivity activity, long noteId,
                           AppDialog callback, Uri imageUri) {
        this.activity = activity;
        this.noteId = noteId;
        this.callback = callback;
        this.imageUri = imageUri;
    }

    @Override
    public void run() {
        NoteRepository cache = AppServices.INSTANCE.getCache();
        // Early exit before any I/O when the note is already full; ShowResultTask gets code 0.
        if (cache.countImages(noteId) >= LIMIT) {
            activity.runOnUiThread(
                    new ShowResultTask(activity, callback, (byte) 0));
            return;
        }
        ImportResult result = processImport();
        // Posted for every processed result before the outcome-specific task, so it runs first on
        // the UI thread.
        activity.runOnUiThread(new ByteTaskRunnable(callback, (byte) 3));
        if (result.status == RESULT_OVERSIZED) {
            activity.runOnUiThread(new NoteActivityTask(activity, (byte) 12));
        } else if (result.status == RESULT_NOT_AN_IMAGE) {
            int msgId = StringResources.attach_image_not_an_image;
            // Before API 26, tell HEIF files apart by the brands in their "ftyp" box
            if (Build.VERSION.SDK_INT < 26) {
                InputStream peek = null;
                try {
                    peek = activity.getContentResolver().openInputStream(imageUri);
                    if (peek != null) {
                        // 48 bytes cover the box size, the ftyp tag and several brands; a short
                        // stream just leaves len smaller.
                        byte[] header = new byte[48];
                        int len = 0;
                        while (len < header.length) {
                            int r = peek.read(header, len, header.length - len);
                            if (r == -1) break;
                            len += r;
                        }
                        // Bytes 4 to 7 must spell ftyp, and at least 12 bytes are needed so one
                        // brand can be read from offset 8.
                        if (len >= 12
                                && header[4] == 'f' && header[5] == 't'
                                && header[6] == 'y' && header[7] == 'p') {
                            // Steps through 4-byte fields from offset 8 until fewer than 4 bytes
                            // remain; with len 48 that is offsets 8, 12, … 44.
                            for (int i = 8; i + 4 <= len; i += 4) {
                                String brand = new String(
                                        header, i, 4,
                                        StandardCharsets.US_ASCII);
                                switch (brand) {
                                    case "heic":
                                    case "heix":
                                    case "hevc":
                                    case "hevx":
                                    case "heim":
                                    case "hevm":
                                    case "hevs":
                                    case "mif1":
                                    case "msf1":
                                        msgId = StringResources
                                                .attach_image_heif_not_supported;
                                        // break only leaves the switch, so setting i to len is
                                        // what ends the for loop after the first matching brand.
                                        i = len;
                                        break;
                                }
                            }
                        }
                    }
                } catch (Exception ex) {
                    // Sniffing is best-effort: any error keeps the generic not-an-image message.
                    CollectionUtils.stackTraceToString(ex);
                } finally {
                    if (peek != null) {
                        try { peek.close(); } catch (Exception ignored) { }
                    }
                }
            }
            activity.runOnUiThread(new UiTaskRunnable(activity, msgId, (byte) 3));
        } else if (result.status != RESULT_SUCCESS) {
            activity.runOnUiThread(new NoteActivityTask(activity, (byte) 13));
        } else {
            // Recounted because the slow work above may overlap another import that filled the
            // note; code 14 reports that case.
            int existingCount = AppServices.INSTANCE.getCache().countImages(noteId);
            if (existingCount >= LIMIT) {
                activity.runOnUiThread(new NoteActivityTask(activity, (byte) 14));
            } else if (!activity.encryptedOnOpen && !activity.note.getEncrypted()) {
                saveImage(result.data, existingCount);
            } else {
                activity.runOnUiThread(
                        new ShowResultTask(activity, callback, (byte) 1));
            }
        }
    }

    /**
     * Returns a status plus JPEG bytes, which are non-null only with RESULT_SUCCESS. Checks run
     * cheapest first: size, type, copy, bounds, then the full decode.
     */
    private ImportResult processImport() {
        File tempFile = null;
        Bitmap sampled = null;
        try {
            long fileSize = UriUtils.getFileDetail(activity, imageUri).sizeInBytes;
            if (fileSize > MAX_FILE_SIZE) {
                return new ImportResult(RESULT_OVERSIZED, null);
            }
            if (!ImageUtils.isSupportedImage(activity, imageUri)) {
                return new ImportResult(RESULT_NOT_AN_IMAGE, null);
            }
            boolean[] contentRead = new boolean[]{false};
            tempFile = ImageUtils.copyToTempFile(activity, imageUri, contentRead);
            if (tempFile == null) {
                // A null copy with the flag set means content was read but the copy gave up, which
                // is reported as oversized; without the flag the copy simply failed.
                if (contentRead[0]) {
                    return new ImportResult(RESULT_OVERSIZED, null);
                }
                return new ImportResult(RESULT_FAILED, null);
            }
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // Decodes only the header to fill outWidth and outHeight without allocating pixels;
            // non-positive values mean the file could not be read as an image.
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(tempFile.getAbsolutePath(), opts);
            if (opts.outWidth <= 0 || opts.outHeight <= 0) {
                return new ImportResult(RESULT_FAILED, null);
            }
            int maxDim = Math.max(opts.outWidth, opts.outHeight);
            // Largest power-of-two sample size that keeps the longer side at least MAX_DIMENSION
            int sampleSize = 1;
            // Doubles while the next halving would still leave the longer side at or above 1280.
            // Example: 5000×3000 gives 2 (5000/4 = 1250 < 1280), so the decode is 2500×1500; a
            // 1000-pixel image keeps 1.
            while (maxDim / (sampleSize * 2) >= MAX_DIMENSION) {
                sampleSize *= 2;
            }
            BitmapFactory.Options decodeOpts = new BitmapFactory.Options();
            decodeOpts.inSampleSize = sampleSize;
            sampled = BitmapFactory.decodeFile(
                    tempFile.getAbsolutePath(), decodeOpts);
            if (sampled == null) {
                return new ImportResult(RESULT_FAILED, null);
            }
            int orientation = ImageUtils.readExifOrientation(tempFile);
            Bitmap oriented = ImageUtils.applyOrientation(sampled, orientation);
            // Each helper may return the same bitmap or a new one; the old one is recycled only
            // when replaced, so the bitmap still in use is not recycled.
            if (oriented != sampled) {
                sampled.recycle();
                sampled = oriented;
            }
            Bitmap scaled = ImageUtils.scaleIfTooLarge(sampled);
            if (scaled != sampled) {
                sampled.recycle();
                sampled = scaled;
            }
            sampled = ImageUtils.normalize(sampled);
            int[] dimsHolder = {sampled.getWidth(), sampled.getHeight()};
            int[] qualityVal = new int[1];
            // qualityVal is a one-element holder handed to both encoders; dimsHolder starts at the
            // normalized size for the scaled fallback.
            byte[] compressed = ImageUtils.encodeJpeg(sampled, qualityVal);
            if (compressed == null) {
                sampled.getWidth();
                sampled.getHeight();
                // Runs only when the plain encode gives null; a null from this call too becomes
                // RESULT_OVERSIZED below.
                compressed = ImageUtils.encodeJpegScaled(sampled, qualityVal, dimsHolder);
            }
            // Recycled before returning because only the byte array leaves this method.
            sampled.recycle();
            if (compressed == null) {
                return new ImportResult(RESULT_OVERSIZED, null);
            }
            return new ImportResult(RESULT_SUCCESS, compressed);
        } catch (OutOfMemoryError e) {
            CollectionUtils.stackTraceToString(e);
            String errStack = CollectionUtils.stackTraceToString(e);
            CollectionUtils.logAsync("downscaleToJpeg OOM", errStack);
            if (sampled != null) {
                sampled.recycle();
            }
            return new ImportResult(RESULT_FAILED, null);
        } catch (Exception e) {
            CollectionUtils.logAsync("downscaleToJpeg failed", CollectionUtils.stackTraceToString(e));
            if (sampled != null) {
                sampled.recycle();
            }
            return new ImportResult(RESULT_FAILED, null);
        } finally {
            if (tempFile != null) {
                // Runs on every exit, including the early returns after the copy, so the temporary
                // file is removed after each attempt.
                tempFile.delete();
            }
        }
    }

    /**
     * Inserts the image as a new row and reports on the UI thread; existingCount is passed on to
     * ShowSaveResultTask for the unencrypted case.
     */
    private void saveImage(byte[] imageData, int existingCount) {
        // A null id lets insertOrReplace assign a generated key, which is written back into
        // newImage.
        NoteImage newImage = new NoteImage(null, noteId, "image/jpeg", imageData);
        boolean success = false;
        NoteRepository store = AppServices.INSTANCE.getCache();
        try {
            LocalApplication.instance.daoSession.getNoteImageDao().insertOrReplace(newImage);
            success = true;
        } catch (Exception e) {
            CollectionUtils.stackTraceToString(e);
        }
        // A failed insert always takes the else branch, so ShowSaveResultTask receives success
        // false.
        if (success && (activity.encryptedOnOpen || activity.note.getEncrypted())) {
            if (newImage.getId() != null) {
                // As NoteRepository.invalidate does for notes: the plain image of a locked note is
                // not kept in the session's identity scope; it is encrypted when the note is locked.
                LocalApplication.instance.daoSession.getNoteImageDao()
                        .detach(newImage);
            }
            activity.runOnUiThread(
                    new ShowResultTask(activity, callback, (byte) 2));
        } else {
            activity.runOnUiThread(new ShowSaveResultTask(activity, success, existingCount));
        }
    }
}

package com.ixvitro.fairnote;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Steps of importing a picture into a note: check, copy, orient, scale and encode as JPEG.
 */
public final class ImageUtils {
    /** Longest side kept for a stored image. */
    public static final int MAX_DIMENSION = 1280;
    /** Largest source that is copied (30 MiB). */
    public static final long MAX_SOURCE_BYTES = 31457280L;
    /** Largest encoded image that is stored. */
    public static final int MAX_ENCODED_BYTES = 1024 * 1024;

    private ImageUtils() {
    }

    /** The provider names an image type, or the content decodes as an image. */
    public static boolean isSupportedImage(Context context, Uri uri) {
        String type = context.getContentResolver().getType(uri);
        if (type != null && type.startsWith("image/")) {
            return true;
        }
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            if (in == null) {
                return false;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(in, null, options);
            return options.outWidth > 0 && options.outHeight > 0;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Copies the content to a file in the cache. Returns null when it can't be read (contentRead
     * stays false) or when it exceeds MAX_SOURCE_BYTES (contentRead[0] is set).
     */
    public static File copyToTempFile(Context context, Uri uri, boolean[] contentRead) {
        File file = null;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            if (in == null) {
                return null;
            }
            file = File.createTempFile("import", ".img", context.getCacheDir());
            long total = 0L;
            try (OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    contentRead[0] = true;
                    total += read;
                    if (total > MAX_SOURCE_BYTES) {
                        out.close();
                        file.delete();
                        return null;
                    }
                    out.write(buffer, 0, read);
                }
            }
            return file;
        } catch (Exception e) {
            CollectionUtils.stackTraceToString(e);
            if (file != null) {
                file.delete();
            }
            contentRead[0] = false;
            return null;
        }
    }

    public static int readExifOrientation(File file) {
        try {
            return new ExifInterface(file.getAbsolutePath())
                    .getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        } catch (Exception e) {
            return ExifInterface.ORIENTATION_NORMAL;
        }
    }

    /** Rotates or mirrors so the picture stands as it was taken; the same bitmap when normal. */
    public static Bitmap applyOrientation(Bitmap bitmap, int orientation) {
        Matrix matrix = new Matrix();
        switch (orientation) {
            case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                matrix.setScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                matrix.setRotate(180);
                break;
            case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                matrix.setScale(1, -1);
                break;
            case ExifInterface.ORIENTATION_TRANSPOSE:
                matrix.setRotate(90);
                matrix.postScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_ROTATE_90:
                matrix.setRotate(90);
                break;
            case ExifInterface.ORIENTATION_TRANSVERSE:
                matrix.setRotate(-90);
                matrix.postScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                matrix.setRotate(-90);
                break;
            default:
                return bitmap;
        }
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** Scales so the longer side is at most MAX_DIMENSION; the same bitmap when it already fits. */
    public static Bitmap scaleIfTooLarge(Bitmap bitmap) {
        return scaleTo(bitmap, MAX_DIMENSION);
    }

    private static Bitmap scaleTo(Bitmap bitmap, int maxSide) {
        int longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longer <= maxSide) {
            return bitmap;
        }
        float factor = maxSide / (float) longer;
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * factor)),
                Math.max(1, Math.round(bitmap.getHeight() * factor)), true);
    }

    /** An ARGB_8888 bitmap on white, as JPEG has no transparency. */
    public static Bitmap normalize(Bitmap bitmap) {
        if (bitmap.getConfig() == Bitmap.Config.ARGB_8888 && !bitmap.hasAlpha()) {
            return bitmap;
        }
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(bitmap, 0, 0, null);
        bitmap.recycle();
        return result;
    }

    /**
     * JPEG at falling qualities (90 down to 50) until it fits MAX_ENCODED_BYTES; null if none
     * does. quality[0] gets the quality used.
     */
    public static byte[] encodeJpeg(Bitmap bitmap, int[] quality) {
        for (int q = 90; q >= 50; q -= 10) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, q, out)) {
                return null;
            }
            if (out.size() <= MAX_ENCODED_BYTES) {
                quality[0] = q;
                return out.toByteArray();
            }
        }
        return null;
    }

    /**
     * Shrinks by a quarter at a time (down to 320 px) and encodes again until it fits; dims gets
     * the size used. Null if even the smallest does not fit.
     */
    public static byte[] encodeJpegScaled(Bitmap bitmap, int[] quality, int[] dims) {
        int side = Math.max(dims[0], dims[1]);
        while (side > 320) {
            side = side * 3 / 4;
            Bitmap smaller = scaleTo(bitmap, side);
            byte[] bytes = encodeJpeg(smaller, quality);
            dims[0] = smaller.getWidth();
            dims[1] = smaller.getHeight();
            if (smaller != bitmap) {
                smaller.recycle();
            }
            if (bytes != null) {
                return bytes;
            }
        }
        return null;
    }
}

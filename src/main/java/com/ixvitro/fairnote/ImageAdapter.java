package com.ixvitro.fairnote;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvitro.fairnote.misc.ZoomableImageView;
import com.ixvitro.fairnote.model.NoteImage;

import java.util.List;
import java.util.concurrent.ExecutorService;

/**
 * The pages of the fullscreen image viewer: one zoomable image per NoteImage, decoded on the
 * executor. A page that was rebound meanwhile drops the late bitmap.
 */
public final class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.PageHolder> {
    public final List images;
    public final ExecutorService executor;

    public ImageAdapter(List images, ExecutorService executor) {
        this.images = images;
        this.executor = executor;
    }

    public static final class PageHolder extends RecyclerView.ViewHolder {
        public final ZoomableImageView imageView;
        public long requestId;
        /** The bitmap shown, as set by ImageDecodeTask. */
        public Bitmap bitmap;

        public PageHolder(ZoomableImageView imageView) {
            super(imageView);
            this.imageView = imageView;
        }
    }

    @Override
    public PageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ZoomableImageView view = new ZoomableImageView(parent.getContext(), null);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return new PageHolder(view);
    }

    @Override
    public void onBindViewHolder(PageHolder holder, int position) {
        NoteImage image = (NoteImage) images.get(position);
        final long requestId = ++holder.requestId;
        holder.imageView.setImageBitmap(null);
        final byte[] blob = image.getBlob();
        if (blob == null || CryptoUtils.hasVersionPrefix(blob) || executor.isShutdown()) {
            return;
        }
        executor.execute(() -> {
            Bitmap bitmap = null;
            try {
                bitmap = BitmapFactory.decodeByteArray(blob, 0, blob.length);
            } catch (OutOfMemoryError e) {
                CollectionUtils.stackTraceToString(e);
            }
            final Bitmap decoded = bitmap;
            holder.imageView.post(() -> {
                if (holder.requestId == requestId) {
                    holder.imageView.setImageBitmap(decoded);
                } else if (decoded != null) {
                    decoded.recycle();
                }
            });
        });
    }

    @Override
    public int getItemCount() {
        return images.size();
    }
}

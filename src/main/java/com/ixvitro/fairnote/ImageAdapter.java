/*
 * Each bind clears the page, bumps the holder's requestId and queues an ImageDecodeTask with that
 * id on the shared executor, keeping decoding off the main thread. The list is held by reference,
 * so its size and order are what the pager shows.
 */
package com.ixvitro.fairnote;

import android.graphics.Bitmap;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvitro.fairnote.misc.ZoomableImageView;
import com.ixvitro.fairnote.model.NoteImage;

import java.util.List;
import java.util.concurrent.ExecutorService;

/**
 * The pages of the fullscreen image viewer: one zoomable image per NoteImage, decoded on the
 * executor by ImageDecodeTask. A page that was rebound meanwhile drops the late bitmap.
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
        /**
         * Counts binds of this holder; it starts at 0, so the first bind's task carries 1.
         */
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
        // A holder bound twice queues tasks carrying 1 and 2; only 2 matches the holder
        // afterwards.
        long requestId = ++holder.requestId;
        // Cleared first so a recycled page does not show the previous image while the new one
        // decodes.
        holder.imageView.setImageBitmap(null);
        // Once the executor is shut down the page stays blank instead of submitting a task the
        // executor would reject.
        if (!executor.isShutdown()) {
            executor.execute(new ImageDecodeTask(holder, image, requestId));
        }
    }

    @Override
    public int getItemCount() {
        return images.size();
    }
}

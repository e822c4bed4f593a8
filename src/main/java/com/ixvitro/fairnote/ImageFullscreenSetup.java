/*
 * Runnable that loads a note's image list into an ImageFullscreenActivity's pager and opens it at
 * a requested page. It first copies the name and date onto the activity and uses the current time
 * when the date is null. Only while the activity is still alive does it replace the activity's
 * image list, build a fresh adapter, register the page callback and select the page.
 */
package com.ixvitro.fairnote;

import androidx.viewpager2.widget.ViewPager2;

import com.ixvitro.fairnote.activity.ImageFullscreenActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class ImageFullscreenSetup implements Runnable {
    public final ImageFullscreenActivity activity;
    public final String name;
    public final Date date;
    public final List images;
    public final int position;

    public ImageFullscreenSetup(ImageFullscreenActivity activity, String name, Date date, List images, int position) {
        this.activity = activity;
        this.name = name;
        this.date = date;
        this.images = images;
        this.position = position;
    }

    @Override
    public final void run() {
        ImageFullscreenActivity activity = this.activity;

        activity.imageName = this.name;
        activity.noteDate = this.date == null ? new Date() : this.date;

        ArrayList _images = activity.images;


        if (!activity.isFinishing() && !activity.isDestroyed()) {

            _images.clear();

            // A null list leaves the pager empty instead of failing.
            if (this.images != null) {
                _images.addAll(this.images);
            }

            activity.imageAdapter = new ImageAdapter(_images, activity.executor);

            activity.imagePager.setAdapter(activity.imageAdapter);
            ViewPager2 pager = activity.imagePager;
            // Register the page change callback with the pager's callback list
            pager.registerOnPageChangeCallback(activity.pageChangeCallback);

            if (CollectionUtils.isNotEmpty(_images)) {
                int maxPosition = _images.size() - 1;
                // Clamps a position that is too large to the last image; for example, position 7
                // with 3 images selects index 2. A negative position is not clamped.
                int selectedPosition = Math.min(this.position, maxPosition);

                activity.currentPosition = selectedPosition;

                activity.imagePager.setCurrentItem(selectedPosition, false);
            }
        }
    }
}

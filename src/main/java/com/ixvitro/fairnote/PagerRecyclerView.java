/*
 * A RecyclerView built for a ViewPager2 that reads the pager's fields to fill accessibility events
 * and to decide whether touch input is handled. The pager is passed in at construction and kept
 * final. The events report the pager's position fields as both from-index and to-index and use the
 * class name of the older ViewPager widget.
 */
package com.ixvitro.fairnote;

import android.content.Context;
import android.view.MotionEvent;
import android.view.accessibility.AccessibilityEvent;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

public final class PagerRecyclerView extends RecyclerView {
    public final ViewPager2 pager;

    public PagerRecyclerView(ViewPager2 pager, Context context) {
        super(context);
        this.pager = pager;
    }

    @Override
    public CharSequence getAccessibilityClassName() {
        // requires the pager's accessibility provider to be set
        pager.Wwwwwwwww.getClass();
        return super.getAccessibilityClassName();
    }

    @Override
    public void onInitializeAccessibilityEvent(AccessibilityEvent event) {
        super.onInitializeAccessibilityEvent(event);
        // The same pager field is used for both indices, so the event covers a single item.
        event.setFromIndex(pager.Wwwwwwwwwwwwwwwwwwwwwwwww);
        event.setToIndex(pager.Wwwwwwwwwwwwwwwwwwwwwwwww);
        event.setSource((ViewPager2) pager.Wwwwwwwww.Wwwwwwwwwwwwwwwwwwwwwwww);
        event.setClassName("androidx.viewpager.widget.ViewPager");
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Interception happens only while the pager's boolean field is true; otherwise the event
        // is not intercepted.
        return pager.Wwwwwwwwwww && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Touches are passed to RecyclerView only while that same flag is true; otherwise false is
        // returned and the event is not handled here.
        return pager.Wwwwwwwwwww && super.onTouchEvent(ev);
    }
}

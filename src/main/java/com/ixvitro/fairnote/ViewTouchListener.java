/*
 * Touch listener that picks its behaviour by kind and casts target to match. In one mode, each
 * ACTION_UP toggles a dropdown delegate's popup and records the touch time and an interaction flag
 * on that delegate. In the other mode, it calls a SearchView method whenever a check on the same
 * view returns true. Both paths return false, so the view still receives the touch.
 */
package com.ixvitro.fairnote;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.material.search.SearchView;

public final class ViewTouchListener implements View.OnTouchListener {
    public final byte kind;
    public final Object target;

    public ViewTouchListener(Object target, byte kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        switch (kind) {
            case 0: {
                DropdownMenuEndIconDelegate delegate = (DropdownMenuEndIconDelegate) target;
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Example: last touch at 1000 ms and now 1200 ms gives 200, so the flag is
                    // kept. Now at 1400 ms gives 400, so the flag is cleared before the toggle.
                    // The flag is then set again afterwards.
                    long timeSinceLast = SystemClock.uptimeMillis() - delegate.lastTouchTime;
                    // A touch outside the 300 ms window since the last one resets the flag.
                    if (timeSinceLast < 0L || timeSinceLast > 300L) {
                        delegate.dropdownTouchInteracted = false;
                    }
                    delegate.toggleDropdownPopup();
                    delegate.dropdownTouchInteracted = true;
                    delegate.lastTouchTime = SystemClock.uptimeMillis();
                }
                return false;
            }
            default: {
                SearchView searchView = (SearchView) target;
                int i = SearchView.Kkkkkkkkkkkkkkkkkkkkkk;
                // The second method is called only when the first call returns true.
                if (searchView.Wwwwwwwwwwwwwwwwwwwwwwwwwwww()) {
                    searchView.Wwwwwwwwwwwwwwwwwwwwwwwwwwwwww();
                }
                return false;
            }
        }
    }
}

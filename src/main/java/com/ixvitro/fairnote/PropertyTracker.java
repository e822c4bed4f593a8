/*
 * Keeps two untyped slots, host and bounds, whose types depend on the constructor that filled
 * them; each method casts them to what it needs, so a mismatched method throws ClassCastException.
 * A ViewPager instance merges window insets across pages, and a ChildAccessor instance searches
 * children through a shared FocusCandidate. An AbstractDao instance checks property ownership.
 * Two-argument instances serve either resolveCachedValue (SearchQueryListener plus String key,
 * with a shared ChangeFlag cache) or onResult (Node2 plus CompletionSource). The path constructor
 * only validates and stores a path.
 */
package com.ixvitro.fairnote;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Rect;
import android.net.Uri;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import de.greenrobot.dao.DaoException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public final class PropertyTracker implements InsetsCallbacks, ResultListener2 {
    /**
     * Holds a ViewPager, FocusCandidate, ArrayList, Defaults.DEFAULT or whatever the two-argument
     * constructor received.
     */
    public final Object host;
    /**
     * Holds a Rect, ChildAccessor, AbstractDao, validated path or whatever the two-argument
     * constructor received.
     */
    public final Object bounds;

    /**
     * The Rect is reused as scratch space on every insets pass.
     */
    public PropertyTracker(ViewPager viewPager) {
        this.host = viewPager;
        this.bounds = new Rect();
    }

    @Override
    public final WindowInsetsCompat onApplyInsets(View view, WindowInsetsCompat windowInsetsCompat) {
        ViewPager viewPager = (ViewPager) this.host;
        // The ViewPager applies the insets itself first; if that consumes them, the pages get
        // nothing.
        windowInsetsCompat = ViewCompat.onApplyWindowInsets(view, windowInsetsCompat);
        if (windowInsetsCompat.platformInsets.isConsumed()) {
            return windowInsetsCompat;
        }
        Rect rect2 = (Rect) this.bounds;
        rect2.left = windowInsetsCompat.getLeft();
        rect2.top = windowInsetsCompat.getTop();
        rect2.right = windowInsetsCompat.getRight();
        rect2.bottom = windowInsetsCompat.getBottom();

        // Each page receives the same full insets, and the rect keeps the smallest value per side
        // that the pages return; for example, top 50 with pages returning 20 and 0 leaves top 0.
        int childCount = viewPager.getChildCount();
        for (int i = 0; i < childCount; i++) {
            WindowInsetsCompat dispatchApplyWindowInsets = ViewCompat.dispatchApplyWindowInsets(viewPager.getChildAt(i), windowInsetsCompat);
            rect2.left = Math.min(dispatchApplyWindowInsets.getLeft(), rect2.left);
            rect2.top = Math.min(dispatchApplyWindowInsets.getTop(), rect2.top);
            rect2.right = Math.min(dispatchApplyWindowInsets.getRight(), rect2.right);
            rect2.bottom = Math.min(dispatchApplyWindowInsets.getBottom(), rect2.bottom);
        }
        // The per-side minimum is applied to the returned insets through inset().
        return windowInsetsCompat.inset(rect2.left, rect2.top, rect2.right, rect2.bottom);
    }

    /**
     * Resolves the value for the String key, first from the shared ChangeFlag cache and then by
     * querying ChangeFlag.CONTENT_URI; a missing row and a stored null both return null.
     */
    public final Object resolveCachedValue() {
        SearchQueryListener searchQueryListener = (SearchQueryListener) this.host;
        String str = (String) this.bounds;
        Context context = (Context) searchQueryListener.context;
        Object obj = null;

        ContentResolver contentResolver = context.getContentResolver();
        Uri uri = ChangeFlag.CONTENT_URI;
        Object obj2;
        // The first call creates the cache and registers an observer on the URI and its
        // descendants. Later calls clear every cache and start a new generation when the dirty
        // flag reads true.
        synchronized (ChangeFlag.class) {
            if (ChangeFlag.cache == null) {
                ChangeFlag.dirty.set(false);
                ChangeFlag.cache = new HashMap();
                ChangeFlag.generation = new Object();
                contentResolver.registerContentObserver(ChangeFlag.CONTENT_URI, true, new ChangeObserver(null, (byte) 0));
            } else if (ChangeFlag.dirty.getAndSet(false)) {
                ChangeFlag.cache.clear();
                ChangeFlag.typeCache.clear();
                ChangeFlag.uriCache.clear();
                ChangeFlag.fieldCache.clear();
                ChangeFlag.countCache.clear();
                ChangeFlag.generation = new Object();
            }
            // Captured under the lock, so the later storeValue call receives the generation that
            // was current when the lookup began.
            obj2 = ChangeFlag.generation;
            // containsKey decides a hit, so a key cached as null also skips the query.
            if (ChangeFlag.cache.containsKey(str)) {
                String str2 = (String) ChangeFlag.cache.get(str);
                return str2 == null ? obj : str2;
            }
            int length = ChangeFlag.columns.length;
        }
        // The query runs outside the lock, with the key as the only selection argument.
        Cursor query = contentResolver.query(ChangeFlag.CONTENT_URI, null, null, new String[]{str}, null);
        if (query == null) {
            return null;
        }
        try {
            // Reads column 1 of the first row; a missing row is cached as null too, and finally
            // always closes the cursor.
            if (query.moveToFirst()) {
                String str3 = query.getString(1);
                if (str3 != null && str3.equals(null)) {
                    str3 = null;
                }
                ChangeFlag.storeValue(obj2, str, str3);
                return str3 == null ? obj : str3;
            }
            ChangeFlag.storeValue(obj2, str, null);
            return null;
        } finally {
            query.close();
        }
    }

    /**
     * Accepts "/" followed by anything including line breaks, "ns:" with digits and an optional
     * "/" suffix, or "id:" followed by anything; "ns:42/docs" passes and "docs/a" fails.
     */
    public PropertyTracker(String str) {
        String pattern = "(/(.|[\\r\\n])*)|(ns:[0-9]+(/.*)?)|(id:.*)";
        if(Pattern.matches(pattern, str)) {
            this.bounds = str;
            this.host = Defaults.DEFAULT;
        } else {
            // throw null ends this branch even if the helper returns, which Java needs for the
            // final fields to count as assigned on every path.
            Checks.throwIllegalArgument("String 'path' does not match pattern");
            throw null;
        }
    }

    /**
     * Loads the parent's edges and this view's edges into the shared FocusCandidate, then tests
     * them under the fixed mode 24579.
     */
    public boolean checkViewVisibility(View view) {
        FocusCandidate focusCandidate = (FocusCandidate) this.host;
        ChildAccessor childAccessor = (ChildAccessor) this.bounds;
        int parentStart = childAccessor.getParentStart();
        int parentEnd = childAccessor.getParentEnd();
        int childStart = childAccessor.getChildStart(view);
        int childEnd = childAccessor.getChildEnd(view);
        focusCandidate.parentStart = parentStart;
        focusCandidate.parentEnd = parentEnd;
        focusCandidate.childStart = childStart;
        focusCandidate.childEnd = childEnd;
        focusCandidate.mode = 24579;
        return focusCandidate.isCandidate();
    }

    /**
     * Steps from i toward i2 by +1 or -1, excluding i2. A child passing mode i3 is returned at
     * once, while the last child passing mode i4 is kept as the fallback. A zero mode is not
     * tested; for example, i=3 and i2=0 test indices 3, 2 and 1. Returns null when nothing passes
     * or when i equals i2.
     */
    public View findFocusableChild(int i, int i2, int i3, int i4) {
        FocusCandidate focusCandidate = (FocusCandidate) this.host;
        ChildAccessor childAccessor = (ChildAccessor) this.bounds;
        int parentStart = childAccessor.getParentStart();
        int parentEnd = childAccessor.getParentEnd();
        int i5 = i2 > i ? 1 : -1;
        View view2 = null;
        for (; i != i2; i += i5) {
            View childAt = childAccessor.getChildAt(i);
            int childStart = childAccessor.getChildStart(childAt);
            int childEnd = childAccessor.getChildEnd(childAt);
            focusCandidate.parentStart = parentStart;
            focusCandidate.parentEnd = parentEnd;
            focusCandidate.childStart = childStart;
            focusCandidate.childEnd = childEnd;
            if (i3 != 0) {
                focusCandidate.mode = i3;
                if (focusCandidate.isCandidate()) {
                    return childAt;
                }
            }
            if (i4 != 0) {
                focusCandidate.mode = i4;
                if (focusCandidate.isCandidate()) {
                    view2 = childAt;
                }
            }
        }
        return view2;
    }

    /**
     * Matches by identity, so an equal but distinct Property still throws a DaoException naming
     * the property and the DAO.
     */
    public final void checkPropertyOwnership(Property property) {
        AbstractDao abstractDao = (AbstractDao) this.bounds;
        for (Property property2 : abstractDao.getProperties()) {
            if (property == property2) {
                return;
            }
        }
        throw new DaoException("Property '" + property.name + "' is not part of " + abstractDao);
    }

    /**
     * Removes the held completion source from the Node2 host's pending map when a result arrives.
     */
    @Override
    public final void onResult(TaskCompletionSource taskCompletionSource) {
        Node2 node2 = (Node2) this.host;
        ((Map) node2.pending).remove((CompletionSource) this.bounds);
    }

    /**
     * checkPropertyOwnership reads only the DAO; host gets a new empty list.
     */
    public PropertyTracker(AbstractDao abstractDao) {
        this.bounds = abstractDao;
        this.host = new ArrayList();
    }

    public PropertyTracker(Object obj, Object obj2) {
        this.host = obj;
        this.bounds = obj2;
    }

    /**
     * The FocusCandidate starts at mode 0; each search sets its own mode before testing.
     */
    public PropertyTracker(ChildAccessor childAccessor) {
        this.bounds = childAccessor;
        FocusCandidate focusCandidate = new FocusCandidate();
        focusCandidate.mode = 0;
        this.host = focusCandidate;
    }
}

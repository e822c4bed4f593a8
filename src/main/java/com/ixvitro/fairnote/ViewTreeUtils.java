/*
 * Walks a view subtree in search of views with unhandled-key listeners. The walk only goes through
 * views registered in viewMap, and it visits children before their parent. Where a view carries a
 * listener list under the tag key, its last entry is checked and a release step runs.
 */
package com.ixvitro.fairnote;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Objects;
import java.util.WeakHashMap;

public final class ViewTreeUtils
{
  /**
   * Static, so one list is shared by all instances.
   */
  public static final ArrayList trackedViews = new ArrayList();

  public WeakHashMap viewMap;
  public SparseArray tagMap;
  public WeakReference activeViewRef;

  public final View findUnhandledView(View view)
  {
    WeakHashMap map = viewMap;
    // A view missing from viewMap, or a null map, ends the search at once with null.
    if (map != null && map.containsKey(view))
    {
      // Children are searched first, last child first
      if (view instanceof ViewGroup)
      {
        ViewGroup group = (ViewGroup) view;
        // Walks from the last child to the first, so later children are visited first.
        for (int i = group.getChildCount() - 1; i >= 0; i--) {
          View unhandled = findUnhandledView(group.getChildAt(i));
          if (unhandled != null) {
            return unhandled;
          }
        }
      }
      ArrayList matches =
        (ArrayList) view.getTag(ViewIds.tag_unhandled_key_listeners);
      if (matches != null)
      {
        // Only the last listener in the list is looked at, and an empty list is skipped.
        int i = matches.size() - 1;
        if (i >= 0)
        {
          // Throws NullPointerException if that last entry is null, before release runs.
          Objects.requireNonNull(matches.get(i));
          ResourceReleaser.release();
        }
      }
    }
    return null;
  }
}

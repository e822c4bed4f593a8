/*
 * Reads one State element from a constraint-layout XML resource. Styled attributes are pulled from
 * the parser's current element: the android:id becomes stateId and the constraints reference
 * becomes constraintId. When that reference names a layout resource, the layout is inflated
 * without a parent and handed to a new ConstraintSet. For any other resource type, or when the
 * attribute is absent, constraintSet stays null. layouts starts empty and nothing here adds to it.
 */
package com.ixvitro.fairnote;

import android.content.Context;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.util.Xml;
import android.view.LayoutInflater;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import java.util.ArrayList;

public final class ConstraintState {
  public int constraintId;
  public final ArrayList layouts;
  public int stateId;
  public ConstraintSet constraintSet;
  
  public ConstraintState(final Context context, final XmlResourceParser xmlResourceParser) {
    layouts = new ArrayList();
    // -1 means no constraints reference has been read yet, and it is also the fallback passed to
    // getResourceId.
    constraintId = -1;
    final TypedArray array = context.obtainStyledAttributes(Xml.asAttributeSet(xmlResourceParser), StyleableIds.State);
    final int indexCount = array.getIndexCount();
    // getIndexCount and getIndex visit only the attributes actually present on the element.
    for (int i = 0; i < indexCount; ++i) {
      final int index = array.getIndex(i);
      if (index == StyleableIds.State_android_id) {
        stateId = array.getResourceId(index, stateId);
      }
      else if (index == StyleableIds.State_constraints) {
        constraintId = array.getResourceId(index, constraintId);
        // The resource type name decides whether the reference is a layout; an id that the
        // resources cannot resolve makes this call throw Resources.NotFoundException.
        final String resourceTypeName = context.getResources().getResourceTypeName(constraintId);
        context.getResources().getResourceName(constraintId);
        // A layout reference is inflated and read into a constraint set.
        if ("layout".equals(resourceTypeName)) {
          constraintSet = new ConstraintSet();
          constraintSet.Wwwwwwwwwwwwwwwwwwwwwwwwwwwwww((ConstraintLayout)LayoutInflater.from(context).inflate(constraintId, null));
        }
      }
    }
    // Recycling hands the TypedArray back to the framework, so nothing may read array after this
    // point.
    array.recycle();
  }
}

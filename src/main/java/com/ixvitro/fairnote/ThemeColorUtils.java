/*
 * Resolves theme color attributes from a Context, including a disabled variant. getColorStateList
 * and getColor write the requested attribute into a shared one-element array, resolve it through
 * ModelProvider and recycle it in finally. getDisabledColor builds on both: it prefers a stateful
 * list's disabled entry and otherwise fades the plain color by a theme alpha factor.
 */
package com.ixvitro.fairnote;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;

public abstract class ThemeColorUtils
{
  /**
   * Holds one reusable TypedValue per thread, created lazily the first time getDisabledColor needs
   * it on that thread.
   */
  public static final ThreadLocal<TypedValue> typedValueCache = new ThreadLocal();
  public static final int[] DISABLED_STATE_SET = {-16842910};
  public static final int[] FOCUSED_STATE_SET = {16842908};
  public static final int[] PRESSED_STATE_SET = {16842919};
  public static final int[] CHECKED_STATE_SET = {16842912};
  public static final int[] EMPTY_STATE_SET = new int[0];
  /**
   * Every lookup reuses this array to pass a single attribute id, so each call overwrites it.
   */
  public static final int[] SINGLE_STATE_BUFFER = new int[1];

  public static ColorStateList getColorStateList(Context paramContext, int paramInt)
  {
    SINGLE_STATE_BUFFER[0] = paramInt;
    ModelProvider localModelProvider = ModelProvider.obtainStyledAttributes(paramContext, null, SINGLE_STATE_BUFFER);
    try
    {
      return localModelProvider.getColorStateList(0);
    }
    finally
    {
      localModelProvider.recycle2();
    }
  }

  public static int getColor(Context paramContext, int paramInt)
  {
    SINGLE_STATE_BUFFER[0] = paramInt;
    ModelProvider localModelProvider = ModelProvider.obtainStyledAttributes(paramContext, null, SINGLE_STATE_BUFFER);
    try
    {
      // An attribute that does not resolve to a color yields 0.
      return ((TypedArray)localModelProvider.typedArray).getColor(0, 0);
    }
    finally
    {
      localModelProvider.recycle2();
    }
  }

  public static int getDisabledColor(Context paramContext, int paramInt)
  {
    ColorStateList localColorStateList = getColorStateList(paramContext, paramInt);
    // A null or non-stateful list falls through to alpha scaling; a stateful list returns its
    // disabled-state color, or its default color when it has no disabled entry.
    if ((localColorStateList != null) && (localColorStateList.isStateful()))
      return localColorStateList.getColorForState(DISABLED_STATE_SET, localColorStateList.getDefaultColor());
    TypedValue localTypedValue = (TypedValue)typedValueCache.get();
    if (localTypedValue == null)
    {
      localTypedValue = new TypedValue();
      typedValueCache.set(localTypedValue);
    }
    // Scale the color's alpha by the theme's disabledAlpha
    paramContext.getTheme().resolveAttribute(16842803, localTypedValue, true);
    float f = localTypedValue.getFloat();
    int i = getColor(paramContext, paramInt);
    // For example, a factor of 0.5 applied to a color with alpha 255 gives alpha round(127.5) =
    // 128.
    return ColorHelper.withAlpha(i, Math.round(f * Color.alpha(i)));
  }

  public static void ensureActionBarTheme(View paramView, Context paramContext)
  {
    TypedArray localTypedArray = paramContext.obtainStyledAttributes(StyleableIds.AppCompatTheme);
    try
    {
      if (!localTypedArray.hasValue(StyleableIds.AppCompatTheme_windowActionBar))
        paramView.getClass().toString();
    }
    finally
    {
      // Recycled in finally, so the typed array is released even if the check throws.
      localTypedArray.recycle();
    }
  }
}

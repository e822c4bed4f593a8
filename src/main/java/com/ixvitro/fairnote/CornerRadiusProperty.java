/*
 * Property accessor for one slot of a ColorTarget's values array, chosen by index. Setting a
 * changed value stores it, resizes the corner of a MaterialButton held by the target's handler,
 * and invalidates the target. Reading returns the slot, or zero when there is no array.
 */
package com.ixvitro.fairnote;

import com.google.android.material.button.MaterialButton;

public final class CornerRadiusProperty extends ByteProcessor
{
    /**
     * Slot in the target's values array that this property reads and writes; it has to lie within
     * that array's bounds.
     */
    public final int index;

    public CornerRadiusProperty(int index)
    {
        this.index = index;
    }

    @Override
    public void set(Object object, float value)
    {
        ColorTarget coloredMaterialBackground = (ColorTarget)object;

        // A null array makes set a no-op, and an unchanged value skips all the redraw work below.
        if (coloredMaterialBackground.values != null)
        {
            if (coloredMaterialBackground.values[index] != value)
            {
                coloredMaterialBackground.values[index] = value;

                ActionHandler2 drawable = coloredMaterialBackground.handler;

                if (drawable != null)
                {
                    float size = coloredMaterialBackground.getSize();

                    // The handler's target is cast to MaterialButton, so a handler holding any
                    // other kind of object fails here with ClassCastException.
                    MaterialButton button = (MaterialButton) drawable.target;

                    final int[] ab = MaterialButton.Kkkkkkkkkkkkkkkkkkkkk;

                    // The radius is 11 percent of the target's size, truncated toward zero: a size
                    // of 200 gives 22, and a size of 9 gives 0.
                    int rx = (int)(size * 0.11F);

                    // The button is updated and redrawn only when the computed radius differs from
                    // its current one.
                    if (button.Wwwww != rx)
                    {
                        button.Wwwww = rx;

                        button.Wwwwwwwwwwwwwwwwwwwwwwwww();
                        button.invalidate();
                    }
                }

                // The target is invalidated after any stored change, even when no handler is
                // attached.
                coloredMaterialBackground.invalidateSelf();
            }
        }
    }

    @Override
    public float get(Object object)
    {
        float[] radii = ((ColorTarget)object).values;

        return radii != null ? radii[index] : 0.0F;
    }
}

/*
 * Supplies a rounded-rectangle outline that covers the MotionButton's current width and height.
 * shapeKind decides how the corner radius is taken from the button's fields.
 */
package com.ixvitro.fairnote;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

import androidx.constraintlayout.utils.widget.MotionButton;

public final class ButtonOutlineProvider extends ViewOutlineProvider {
    public final MotionButton button;
    /**
     * A value of 0 gives a radius scaled from the shorter side, and any other value gives a fixed
     * radius field.
     */
    public final byte shapeKind;

    public ButtonOutlineProvider(MotionButton motionButton, byte b) {
        this.shapeKind = b;
        this.button = motionButton;
    }

    @Override // android.view.ViewOutlineProvider
    public void getOutline(View view, Outline outline) {
        int width;
        int height;
        switch (this.shapeKind) {
            case 0:
                width = this.button.getWidth();
                height = this.button.getHeight();
                // The radius is a fraction of half the shorter side: for a 200x80 button and a
                // field value of 0.5, the radius is 80*0.5/2 = 20.
                outline.setRoundRect(0, 0, width, height, (Math.min(width, height) * this.button.Wwwwwwwwwwwwwwwwwwwwwwwww) / 2.0f);
                return;
            default:
                // Wwwwwwwwwwwwwwwwwwwwwwww is used directly as the corner radius, whatever the
                // button's size.
                outline.setRoundRect(0, 0, this.button.getWidth(), this.button.getHeight(), this.button.Wwwwwwwwwwwwwwwwwwwwwwww);
                return;
        }
    }
}

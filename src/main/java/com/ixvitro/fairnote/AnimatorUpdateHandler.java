/*
 * One animator update listener whose mode byte picks what each frame drives: an interpolated
 * fraction stored on a holder, a drawer scrim color, alpha of icons, buttons, drawables or text, a
 * slide-in translation, corner radii of a clipped layout, progress values, or a repaint of a
 * view's parent. Each branch casts the target to its own type, so the mode and the target must be
 * paired correctly when the listener is constructed.
 */
package com.ixvitro.fairnote;

import android.animation.ValueAnimator;
import android.view.View;
import android.widget.ImageButton;

import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.internal.ClippableRoundedCornerLayout;

public final class AnimatorUpdateHandler implements ValueAnimator.AnimatorUpdateListener {
    /**
     * Values 0 to 9 select their own branch; any other value, such as the 10 set by the second
     * constructor, goes to the default branch.
     */
    public final byte mode;
    public final Object target;

    public AnimatorUpdateHandler(Object target, byte mode) {
        this.mode = mode;
        this.target = target;
    }

    public AnimatorUpdateHandler(AdapterViewHolder target, View view) {
        this.mode = 10;
        this.target = target;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        switch (mode) {
            case 0: {
                AnimationHolder holder = (AnimationHolder) target;
                // Reads the holder's own animator rather than the animation argument, then maps
                // that raw fraction through the holder's interpolator.
                float fraction = holder.animator.getAnimatedFraction();
                holder.state.fraction = holder.interpolator.getInterpolation(fraction);
                break;
            }
            case 1: {
                float interpolation = Interpolators.evaluateColor(
                    ScrimPalette.scrimColor, animation.getAnimatedFraction(), 0);
                // The color evaluated at the current fraction is passed with a fixed constant to
                // ColorMixer.compositeColors, and the result becomes the drawer's scrim color.
                int color = ColorMixer.compositeColors(-1728053248, interpolation);
                ((DrawerLayout) target).setScrimColor(color);
                break;
            }
            case 2: {
                IconViewDelegate holder = (FadingIconDelegate) target;
                // Unboxing the animated value needs a Float-valued animator; any other value type
                // throws ClassCastException.
                float alpha = (float) animation.getAnimatedValue();
                holder.endIconView.setAlpha(alpha);
                break;
            }
            case 3: {
                View target = (View) this.target;
                float fraction = animation.getAnimatedFraction();
                // Starts 30 pixels to the left and slides to rest: fraction 0 gives -30, 0.5 gives
                // -15, 1 gives 0.
                float translationX = -30.0f * (1.0f - fraction);
                target.setTranslationX(translationX);
                break;
            }
            case 4: {
                AlphaHolder holder = (AlphaHolder) target;
                float alpha = (float) animation.getAnimatedValue();
                // Drawable alpha runs from 0 to 255, so 0.5 becomes 127 after the int cast
                // truncates 127.5; the unscaled value is also kept in lastFraction.
                holder.drawable.setAlpha((int) (alpha * 255.0f));
                holder.lastFraction = alpha;
                break;
            }
            case 5: {
                ClippableRoundedCornerLayout layout = (ClippableRoundedCornerLayout) target;
                float[] cornerRadii = (float[]) animation.getAnimatedValue();
                layout.applyCornerRadii(layout.getLeft(), layout.getTop(), layout.getRight(), layout.getBottom(), cornerRadii);
                break;
            }
            case 6: {
                TransitionViews holder = (TransitionViews) target;
                float iconAlpha = (float) animation.getAnimatedValue();
                holder.iconView.setAlpha(iconAlpha);

                // Text fades opposite to the icon: a value of 0.25 gives icon alpha 0.25 and text
                // alpha 0.75.
                float textAlpha = 1.0f - (float) animation.getAnimatedValue();
                holder.textHolder.getTextView().setAlpha(textAlpha);
                break;
            }
            case 7: {
                ImageButton button = (ImageButton) target;
                float alpha = (float) animation.getAnimatedValue();
                button.setAlpha(alpha);
                break;
            }
            case 8: {
                ArrowDrawable holder = (ArrowDrawable) target;
                float progress = (float) animation.getAnimatedValue();
                holder.setProgress(progress);
                break;
            }
            case 9: {
                ProgressHolder holder = (ProgressHolder) target;
                float progress = (float) animation.getAnimatedValue();
                holder.setProgress(progress);
                break;
            }
            default: {
                AdapterViewHolder viewHolder = (AdapterViewHolder) target;
                TargetHolder holder = (TargetHolder) viewHolder.target;
                ((View) holder.view.getParent()).invalidate();
                break;
            }
        }
    }
}

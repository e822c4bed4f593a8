/*
 * Manages the caption row under a TextInputLayout, where at most one of an error view or a
 * helper-text view is meant to be shown at a time. addCaptionView and removeCaptionView build and
 * tear down a lazily created horizontal row; views for states 0 and 1 go into a shared frame and
 * others go straight into the row. setCaptionState switches between states either at once or
 * through an AnimatorSet from addCaptionAnimators, then asks the layout to refresh its background,
 * label and box. refreshCaptionState drops a showing helper caption and falls back to the error
 * caption or none.
 */
package com.ixvitro.fairnote;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;

// Caption states: 0 = none, 1 = helper text, 2 = error.
public final class InputCaptionHelper {
    public final Context hostContext;
    public final TextInputLayout inputLayout;
    public LinearLayout captionLayout;
    /**
     * Number of caption views added and not yet removed; removeCaptionView hides the whole row
     * once this reaches zero, so every add needs exactly one matching remove.
     */
    public int captionCount;
    public FrameLayout captionFrame;
    // Error
    public boolean errorEnabled;
    public AppCompatTextView errorView;
    public int errorTextAppearance;
    public CharSequence errorText;
    public CharSequence pendingErrorText;
    public ColorStateList errorColors;
    // Helper text
    public boolean helperTextEnabled;
    public AppCompatTextView helperTextView;
    public CharSequence helperText;
    public int helperTextAppearance;
    // Shared
    public Typeface typeface;
    public ColorStateList captionColors;
    public int captionTextAppearance;
    /**
     * Replaced by each animated transition, so cancelCaptionAnimator only reaches the most recent
     * set.
     */
    public AnimatorSet captionAnimator;
    /**
     * refreshCaptionState passes pendingCaptionState as the previous state and currentCaptionState
     * as the new one, and the non-animated path of setCaptionState writes the new state into
     * pendingCaptionState.
     */
    public byte currentCaptionState;
    public byte pendingCaptionState;

    // Animations
    public final float captionTranslationY;
    public final int captionShowDuration;
    public final int captionHideDuration;
    public final int errorHideDuration;
    public final TimeInterpolator captionShowInterpolator;
    public final TimeInterpolator captionHideInterpolator;
    public final TimeInterpolator linearInterpolator;

    /**
     * Resolves the translation, durations and interpolators once from the host context's resources
     * and theme attributes; being final, they keep those values for the helper's lifetime.
     */
    public InputCaptionHelper(TextInputLayout input) {
        hostContext = input.getContext();
        inputLayout = input;
        captionTranslationY = hostContext.getResources().getDimensionPixelSize(
                DimenResourceIds.design_textinput_caption_translate_y);
        captionShowDuration = ByteProcessor.resolveDuration(hostContext,
                Attrs.motionDurationShort4, 217);
        captionHideDuration = ByteProcessor.resolveDuration(hostContext,
                Attrs.motionDurationMedium4, 167);
        errorHideDuration = ByteProcessor.resolveDuration(hostContext,
                Attrs.motionDurationShort4, 167);
        captionShowInterpolator = SqlUtils.resolveInterpolator(hostContext,
                Attrs.motionEasingEmphasizedDecelerateInterpolator,
                Interpolators.DECELERATE);
        captionHideInterpolator = SqlUtils.resolveInterpolator(hostContext,
                Attrs.motionEasingEmphasizedDecelerateInterpolator,
                Interpolators.LINEAR);
        linearInterpolator = SqlUtils.resolveInterpolator(hostContext,
                Attrs.motionEasingLinearInterpolator, Interpolators.LINEAR);
    }

    /**
     * Does nothing when the two states match. Otherwise it animates or switches visibility
     * directly, and both paths then refresh the input layout's background, label and box state.
     */
    public final void setCaptionState(final int prevState, final int newState, boolean animate) {
        if (prevState == newState) {
            return;
        }
        if (animate) {
            captionAnimator = new AnimatorSet();
            ArrayList<Animator> animators = new ArrayList<>();
            // Only an enabled caption with a view whose state is the old or new state contributes
            // animators, so a missing view simply has no animation.
            addCaptionAnimators(animators, errorEnabled, errorView,
                    2, prevState, newState);
            addCaptionAnimators(animators, helperTextEnabled, helperTextView,
                    1, prevState, newState);
            AnimatorUtils.playTogether(captionAnimator, animators);
            // Both views are looked up before start so the listener gets the views for the
            // outgoing and incoming states; state 0 yields null.
            final TextView previousCaptionView = getCaptionView(prevState);
            final TextView currentCaptionView = getCaptionView(newState);
            captionAnimator.addListener(new CaptionAnimatorListener(this, newState, previousCaptionView,
                    prevState, currentCaptionView));
            captionAnimator.start();
        } else if (prevState != newState) {
            // State 0 has no view, so there is nothing to show here.
            if (newState != 0) {
                TextView newCaptionView = getCaptionView(newState);
                if (newCaptionView != null) {
                    newCaptionView.setVisibility(View.VISIBLE);
                    newCaptionView.setAlpha(1f);
                }
            }
            if (prevState != 0) {
                TextView oldView = getCaptionView(prevState);
                if (oldView != null) {
                    // INVISIBLE rather than GONE, so the hidden caption still takes up its space
                    // in the shared frame.
                    oldView.setVisibility(View.INVISIBLE);
                    // Clear out the old helper text.
                    if (prevState == 1) {
                        oldView.setText(null);
                    }
                }
            }
            // Only the non-animated path stores the state here, so the next refresh treats this
            // state as the one on screen.
            pendingCaptionState = (byte) newState;
        }
        // Runs after the animator has been started, so these layout updates happen at the start of
        // an animated transition, not when it ends.
        inputLayout.updateEditTextBackground();
        inputLayout.updateLabelState(animate, false);
        inputLayout.updateTextInputBoxState();
    }

    /**
     * Animates only when the layout is laid out and enabled, and something visibly changes: the
     * two stored states differ, there is no view yet, or its text differs from the new text. For
     * example, a laid-out, enabled layout whose helper view shows "Hint" animates when the new
     * text is "".
     */
    public final boolean shouldAnimateCaption(AppCompatTextView visibleView, CharSequence newCaptionText) {
        return inputLayout.isLaidOut()
                && inputLayout.isEnabled()
                && (currentCaptionState != pendingCaptionState
                || visibleView == null
                || !TextUtils.equals(visibleView.getText(), newCaptionText));
    }

    public final TextView getCaptionView(int captionState) {
        // Returns the error view for 2 and the helper view for 1; state 0 and any other value give
        // null, so callers must check for null.
        switch (captionState) {
            case 2 -> {
                return errorView;
            }
            case 1 -> {
                return helperTextView;
            }
        }
        return null;
    }

    /** Captions Layout. */
    public final void addCaptionView(AppCompatTextView captionView, int index) {
        // Both containers are created together on the first add, so later adds reuse them and only
        // the first call can trigger updateDummyPadding.
        if (captionLayout == null && captionFrame == null) {
            captionLayout = new LinearLayout(hostContext);
            captionLayout.setOrientation(LinearLayout.HORIZONTAL);
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: the row spans the layout's full width
            // and wraps its height.
            inputLayout.addView(captionLayout, -1, -2);
            // Views for states 0 and 1 share this frame; any other view goes straight into the row.
            captionFrame = new FrameLayout(hostContext);
            // Zero width with weight 1 makes the frame take whatever width the wrap-content views
            // after it in the row leave over.
            LinearLayout.LayoutParams frameParams =
                    new LinearLayout.LayoutParams(0, -2, 1f);

            captionLayout.addView(captionFrame, frameParams);
            if (inputLayout.getEditText() != null) {
                updateDummyPadding();
            }
        }
        if (index == 0 || index == 1) {
            // The frame is made visible again on every add into it.
            captionFrame.setVisibility(View.VISIBLE);
            captionFrame.addView(captionView);
        } else {
            // Views added outside the frame wrap their content and sit after the frame, at the end
            // of the row.
            LinearLayout.LayoutParams lp =
                    new LinearLayout.LayoutParams(-2, -2);
            captionLayout.addView(captionView, lp);
        }
        captionLayout.setVisibility(View.VISIBLE);
        captionCount++;
    }

    public final void removeCaptionView(AppCompatTextView captionView, int captionState) {
        if (captionLayout != null) {
            // The state must be the same value that was used as the add index, or removeView is
            // called on a parent that does not hold the view.
            if ((captionState == 0 || captionState == 1) && captionFrame != null) {
                captionFrame.removeView(captionView);
            } else {
                captionLayout.removeView(captionView);
            }
            captionCount--;
            // GONE rather than INVISIBLE, so an empty row takes no space under the field.
            if (captionCount == 0) {
                captionLayout.setVisibility(View.GONE);
            }
        }
    }

    public final void updateDummyPadding() {
        // Needs both the row and the EditText, so calling it before either exists is a no-op.
        if (captionLayout != null && inputLayout.getEditText() != null) {
            boolean largeFontScale = SqlUtils.isLargeFontScale(hostContext);
            int padStart;
            int padEnd;
            if (largeFontScale) {
                padStart =
                        hostContext.getResources().getDimensionPixelSize(
                                DimenResourceIds.material_helper_text_font_1_3_padding_horizontal);
            } else {
                // At normal font scales the start and end padding copy the EditText's padding so
                // caption text lines up with the input text; large scales use a fixed dimension.
                padStart = inputLayout.getEditText().getPaddingStart();
            }

            int padTop;
            if (largeFontScale) {
                padTop =
                        hostContext.getResources()
                                .getDimensionPixelSize(DimenResourceIds.material_helper_text_font_1_3_padding_top);
            } else {
                padTop =
                        hostContext.getResources()
                                .getDimensionPixelSize(DimenResourceIds.material_helper_text_default_padding_top);
            }

            if (largeFontScale) {
                padEnd =
                        hostContext.getResources()
                                .getDimensionPixelSize(DimenResourceIds.material_helper_text_font_1_3_padding_horizontal);
            } else {
                padEnd = inputLayout.getEditText().getPaddingEnd();
            }
            // Bottom padding is always 0, and the top padding comes from a dimension chosen by
            // font scale.
            captionLayout.setPaddingRelative(padStart, padTop, padEnd, 0);
        }
    }

    public final void addCaptionAnimators(
            ArrayList<Animator> captionAnimators,
            boolean captionEnabled,
            AppCompatTextView captionView,
            int captionState,
            int prevState,
            int newState) {
        // The caption's own state is compared with both ends of the transition: matching the new
        // state fades it in to alpha 1, matching the old one fades it out to alpha 0.
        if (captionView != null && captionEnabled) {
            if (captionState == newState || captionState == prevState) {
                boolean captionIn = captionState == newState;
                float newAlpha = captionIn ? 1f : 0f;
                ObjectAnimator captionAnim = ObjectAnimator.ofFloat(captionView, View.ALPHA, newAlpha);
                // Fade-in takes captionHideDuration with captionHideInterpolator; fade-out takes
                // errorHideDuration with a linear interpolator.
                captionAnim.setDuration(captionIn ? captionHideDuration : errorHideDuration);
                captionAnim.setInterpolator(captionIn ? captionHideInterpolator : linearInterpolator);
                // When replacing another caption, the incoming fade is delayed by
                // errorHideDuration, the outgoing fade's length, so the old caption clears before
                // the new one appears. From state 0 there is nothing to wait for and no delay.
                if (captionState == newState && prevState != 0) {
                    captionAnim.setStartDelay(errorHideDuration);
                }
                captionAnimators.add(captionAnim);
                if (captionState == newState && prevState != 0) {
                    // The incoming caption also slides from captionTranslationY pixels above its
                    // place down to 0, with the same delay; for example, going from helper (1) to
                    // error (2) adds a fade and a slide for the error view and a fade for the
                    // helper view.
                    ObjectAnimator slideAnim = ObjectAnimator.ofFloat(captionView, View.TRANSLATION_Y, -captionTranslationY, 0);
                    slideAnim.setDuration(captionShowDuration);
                    slideAnim.setInterpolator(captionShowInterpolator);
                    slideAnim.setStartDelay(errorHideDuration);
                    captionAnimators.add(slideAnim);
                }
            }
        }
    }

    public final void cancelCaptionAnimator() {
        if (captionAnimator != null) {
            captionAnimator.cancel();
        }
    }

    public final void refreshCaptionState() {
        // The pending error text is cleared before any transition.
        pendingErrorText = null;
        cancelCaptionAnimator();
        // Only a helper caption is replaced; for any other pending state, currentCaptionState
        // stays as it was and the call below may be a no-op because the states already match.
        if (pendingCaptionState == 1) {
            // Fall back to the error caption if there is one to show.
            if (errorEnabled && !TextUtils.isEmpty(errorText)) {
                currentCaptionState = 2;
            } else {
               currentCaptionState = 0;
            }
        }
        // Passing "" means the transition animates only if the helper view is missing or still
        // shows text, besides the usual laid-out and enabled checks.
        setCaptionState(pendingCaptionState, currentCaptionState,
                shouldAnimateCaption(helperTextView, ""));
    }
}

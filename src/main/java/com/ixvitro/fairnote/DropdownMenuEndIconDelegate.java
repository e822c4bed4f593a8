/*
 * Drives the end icon of a text field whose input is an AutoCompleteTextView, toggling its
 * dropdown and animating the arrow icon. setUpAnimators must run before setEditText and before any
 * toggle or accessibility event, because it creates both animators and fetches the
 * AccessibilityManager those paths use. dropdownOpen holds the shared open or closed state:
 * animateArrow flips it, toggleDropdownPopup shows or dismisses the popup to match, and
 * onAccessibilityEvent triggers toggles for non-editable fields. pendingTouch together with
 * lastTouchTime lets a toggle started by an accessibility event swallow one more toggle that
 * arrives within 300 ms.
 */
package com.ixvitro.fairnote;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.InputType;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Spinner;

public final class DropdownMenuEndIconDelegate extends EndIconDelegate {

    /**
     * Fade-out length in ms, resolved with a fallback of 50.
     */
    public final int hideDuration;
    /**
     * Fade-in length in ms, resolved with a fallback of 67.
     */
    public final int showDuration;

    public final TimeInterpolator interpolator;
    public final EndIconClickListener endIconClickListener = new EndIconClickListener(this, (byte) 1);
    public final FocusChangeHandler focusChangeListener = new FocusChangeHandler(this, (byte) 1);

    public ValueAnimator fadeInAnimator;
    public ValueAnimator fadeOutAnimator;

    public AccessibilityManager accessibilityManager;
    public boolean dropdownOpen;
    public boolean dropdownTouchInteracted;
    public long lastTouchTime;
    /**
     * Set after an accessibility-driven toggle; the next toggleDropdownPopup call within 300 ms
     * consumes it and does nothing else.
     */
    public boolean pendingTouch;
    public AutoCompleteTextView autoCompleteTextView;

    public final TouchExplorationListener touchExplorationListener =
            new TouchExplorationListener(this);

    public DropdownMenuEndIconDelegate(TextInputLayout2 textInputLayout) {
        super(textInputLayout);
        // With Long.MAX_VALUE, now minus lastTouchTime stays negative until the first
        // accessibility toggle, so an unset time never suppresses a toggle.
        this.lastTouchTime = Long.MAX_VALUE;
        this.showDuration = ByteProcessor.resolveDuration(textInputLayout.getContext(),
                MaterialAttrs.motionDurationShort3, 67);
        this.hideDuration = ByteProcessor.resolveDuration(textInputLayout.getContext(),
                MaterialAttrs.motionDurationShort3, 50);
        this.interpolator = ThemeMotion.resolveInterpolator(textInputLayout.getContext(),
                MaterialAttrs.motionEasingLinearInterpolator, InterpolatorConstants.LINEAR_INTERPOLATOR);
    }

    @Override
    public final void setEditText(EditText editText) {
        // Only an AutoCompleteTextView can show the dropdown; for anything else Errors.fail is
        // called and no listeners are installed.
        if (!(editText instanceof AutoCompleteTextView)) {
            Errors.fail(
                    "EditText needs to be an AutoCompleteTextView if an Exposed Dropdown Menu is being used.");
            return;
        }
        autoCompleteTextView = (AutoCompleteTextView) editText;
        autoCompleteTextView.setOnTouchListener(new ViewTouchListener(this, (byte) 0));
        autoCompleteTextView.setOnDismissListener(new DismissListener(this));
        autoCompleteTextView.setThreshold(0);
        textInputLayout.setErrorIconDrawable(null);
        // Reads accessibilityManager, so setUpAnimators must already have run. A non-editable
        // field under touch exploration marks the end icon as not important for accessibility.
        if (editText.getInputType() == InputType.TYPE_NULL && accessibilityManager.isTouchExplorationEnabled()) {
            endIconView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        }
        textInputLayout.setEndIconVisible(true);
    }

    public final void toggleDropdownPopup() {
        if (autoCompleteTextView == null) {
            return;
        }
        // Example: an accessibility click at time T toggles and sets pendingTouch. A call at T+100
        // has diff 100, so it keeps the flag, clears it and returns. A call at T+400 clears the
        // flag first and then toggles.
        long now = SystemClock.uptimeMillis();
        long diff = now - lastTouchTime;
        // A pending toggle only counts within 300 ms of the last one
        if (diff < 0 || diff > 300) {
            pendingTouch = false;
        }
        if (pendingTouch) {
            pendingTouch = false;
            return;
        }
        // animateArrow flips dropdownOpen, so the branch below reads the new state: true takes
        // focus and shows the popup, false dismisses it.
        animateArrow(!dropdownOpen);
        if (dropdownOpen) {
            autoCompleteTextView.requestFocus();
            autoCompleteTextView.showDropDown();
        } else {
            autoCompleteTextView.dismissDropDown();
        }

    }

    public final void animateArrow(boolean isDropdownShowing) {
        // Acts only on a real change, so calling again with the current state neither touches
        // dropdownOpen nor restarts the animators.
        if (dropdownOpen != isDropdownShowing) {
            this.dropdownOpen = isDropdownShowing;
            fadeInAnimator.cancel();
            fadeOutAnimator.start();
        }
    }

    @Override
    public final void removeEditTextListeners() {
        if (autoCompleteTextView != null) {
            autoCompleteTextView.setOnTouchListener(null);
            autoCompleteTextView.setOnDismissListener(null);
        }
    }

    @Override
    public final boolean isDropdownPopupShown() {
        return dropdownOpen;
    }

    @Override
    public final boolean isInputTypeSupported(int inputType) {
        // Every input type except TYPE_NULL is accepted.
        return inputType != InputType.TYPE_NULL;
    }

    @Override
    public final void setUpAnimators() {
        // Both animators share the interpolator; only fadeOutAnimator gets the
        // AnimatorListenerHandler.
        ValueAnimator alphaAnimator = ValueAnimator.ofFloat(0F, 1F);
        alphaAnimator.setInterpolator(interpolator);
        alphaAnimator.setDuration(showDuration);
        alphaAnimator.addUpdateListener(new AnimatorUpdateHandler(this, (byte) 2));
        this.fadeInAnimator = alphaAnimator;

        alphaAnimator = ValueAnimator.ofFloat(1F, 0F);
        alphaAnimator.setInterpolator(interpolator);
        alphaAnimator.setDuration(hideDuration);
        alphaAnimator.addUpdateListener(new AnimatorUpdateHandler(this, (byte) 2));
        this.fadeOutAnimator = alphaAnimator;
        alphaAnimator.addListener(new AnimatorListenerHandler(this, (byte) 3));

        accessibilityManager =
                (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
    }

    @Override
    public final AccessibilityManager.TouchExplorationStateChangeListener getTouchExplorationStateChangeListener() {
        return touchExplorationListener;
    }

    @Override
    public final View.OnClickListener getOnClickListener() {
        return endIconClickListener;
    }

    @Override
    public final View.OnFocusChangeListener getOnFocusChangeListener() {
        return focusChangeListener;
    }

    @Override
    public final void onInitializeAccessibilityNodeInfo(NodeInfoWrapper wrapper) {
        // A non-editable field is announced as a Spinner.
        if (autoCompleteTextView.getInputType() == InputType.TYPE_NULL) {
            wrapper.setClassName(Spinner.class.getName());
        }
        final AccessibilityNodeInfo info = wrapper.nodeInfo;
        // Hint text is cleared so it is not read out. API 26 and later use the platform hint
        // methods; older versions check the wrapper's boolean property and null the compat extras
        // key.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? info.isShowingHintText()
                : wrapper.getBooleanProperty(4)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                info.setHintText(null);
            } else {
                final Bundle extras = info.getExtras();
                final String HINT_TEXT_KEY = "androidx.view.accessibility." +
                        "AccessibilityNodeInfoCompat.HINT_TEXT_KEY";
                extras.putCharSequence(HINT_TEXT_KEY, null);
            }
        }
    }

    @Override
    public final void onAccessibilityEvent(AccessibilityEvent accessibilityEvent) {
        // Only non-editable fields are driven here, and only while accessibility is enabled.
        if (!accessibilityManager.isEnabled()
                || autoCompleteTextView.getInputType() != InputType.TYPE_NULL) return;

        int eventType = accessibilityEvent.getEventType();
        boolean showDropdownCondition = (eventType == AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED
                || eventType == AccessibilityEvent.TYPE_VIEW_FOCUSED)
                && dropdownOpen && !autoCompleteTextView.isPopupShowing();
        // A click always toggles. Focus toggles only when dropdownOpen says open while the popup
        // is not showing, which sets the flag back to closed. pendingTouch and lastTouchTime are
        // set after the toggle, so they suppress a duplicate call rather than this one.
        if (eventType == AccessibilityEvent.TYPE_VIEW_CLICKED || showDropdownCondition) {
            toggleDropdownPopup();
            pendingTouch = true;
            lastTouchTime = SystemClock.uptimeMillis();
        }
    }

    @Override
    public final int getIconDrawableRes() {
        return DrawableIds.mtrl_dropdown_arrow;
    }

    @Override
    public final int getContentDescriptionRes() {
        return StringResources.exposed_dropdown_menu_content_description;
    }

    @Override
    public final void postDropdownDismissCheck() {
        // With touch exploration on, an editable field dismisses its popup when the end icon does
        // not hold focus; the LoadTask is posted in every case.
        if (accessibilityManager.isTouchExplorationEnabled()
                && autoCompleteTextView.getInputType() != InputType.TYPE_NULL
                && !endIconView.hasFocus()) {
            autoCompleteTextView.dismissDropDown();
        }
        autoCompleteTextView.post(new LoadTask(this, (byte) 8));
    }

}

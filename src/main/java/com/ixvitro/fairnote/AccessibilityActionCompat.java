/*
 * Wraps an accessibility action for a node: each instance pairs an integer id with a platform
 * AccessibilityNodeInfo.AccessibilityAction, plus an optional click listener and a class. A static
 * initializer builds a fixed set of actions when the class loads, and keeps some of them in public
 * constants. Actions added in later platform levels are passed as null on older devices, so the
 * main constructor falls back to building an action from the resource id. Equality, hashing and
 * getId all go through the wrapped platform action.
 */
package com.ixvitro.fairnote;

import android.os.Build;
import android.view.accessibility.AccessibilityNodeInfo;

public final class AccessibilityActionCompat {

    /**
     * Id given at construction. toString looks up its name from this value, while getId reads the
     * wrapped platform action instead.
     */
    public final int actionId;
    /**
     * Set only through the five-argument constructor; every entry in the static table passes null
     * here.
     */
    public final ClickListener clickListener;
    /**
     * Despite its name, the static table stores argument classes here, such as
     * ScrollToPositionArguments or SetTextArguments; it is null when no arguments go with the
     * action.
     */
    public final Class viewClass;

    /**
     * Holds the platform action passed to the constructor or, when that is null, one built from
     * the id and label, so it is never null after construction; getId and toString cast it to
     * AccessibilityNodeInfo.AccessibilityAction.
     */
    public final Object accessibilityAction;

    /**
     * Constants named after their numeric ids; each wraps a newly built platform action with that
     * id and no label.
     */
    public static final AccessibilityActionCompat ACTION_ID_1;
    public static final AccessibilityActionCompat ACTION_ID_2;

    public static final AccessibilityActionCompat ACTION_ID_16;

    public static final AccessibilityActionCompat ACTION_ID_4096;
    public static final AccessibilityActionCompat ACTION_ID_8192;

    public static final AccessibilityActionCompat ACTION_ID_262144;
    public static final AccessibilityActionCompat ACTION_ID_524288;
    public static final AccessibilityActionCompat ACTION_ID_1048576;


    /**
     * These wrap the platform's predefined action objects; the static block shows the levels below
     * which some of them fall back to a newly built action.
     */
    public static final AccessibilityActionCompat ACTION_SCROLL_TO_POSITION;

    public static final AccessibilityActionCompat ACTION_SCROLL_UP;

    public static final AccessibilityActionCompat ACTION_SCROLL_DOWN;


    public static final AccessibilityActionCompat ACTION_SET_PROGRESS;

    public static final AccessibilityActionCompat ACTION_SCROLL_IN_DIRECTION;

    static {
        // Single-bit ids from 1 up to 2097152 are wrapped in order, and only some are kept in
        // constants. The form taking a Class first records an argument class alongside the id.
        ACTION_ID_1 = new AccessibilityActionCompat(1, null);
        ACTION_ID_2 = new AccessibilityActionCompat(2, null);
        new AccessibilityActionCompat(4, null);
        new AccessibilityActionCompat(8, null);

        ACTION_ID_16 = new AccessibilityActionCompat(16, null);
        new AccessibilityActionCompat(32, null);
        new AccessibilityActionCompat(64, null);
        new AccessibilityActionCompat(128, null);

        new AccessibilityActionCompat(MoveAtGranularityArguments.class, 256);
        new AccessibilityActionCompat(MoveAtGranularityArguments.class, 512);
        new AccessibilityActionCompat(MoveHtmlArguments.class, 1024);
        new AccessibilityActionCompat(MoveHtmlArguments.class, 2048);

        ACTION_ID_4096 = new AccessibilityActionCompat(4096, null);
        ACTION_ID_8192 = new AccessibilityActionCompat(8192, null);

        new AccessibilityActionCompat(16384, null);
        new AccessibilityActionCompat(32768, null);
        new AccessibilityActionCompat(65536, null);
        new AccessibilityActionCompat(SetSelectionArguments.class, 131072);

        ACTION_ID_262144 = new AccessibilityActionCompat(262144, null);
        ACTION_ID_524288 = new AccessibilityActionCompat(524288, null);
        ACTION_ID_1048576 = new AccessibilityActionCompat(1048576, null);
        new AccessibilityActionCompat(SetTextArguments.class, 2097152);

        // From here on, the platform's own action objects are passed in, with the matching
        // android.R.id value as actionId.
        new AccessibilityActionCompat(AccessibilityNodeInfo.AccessibilityAction.ACTION_SHOW_ON_SCREEN, android.R.id.accessibilityActionShowOnScreen, null, null, null);
        ACTION_SCROLL_TO_POSITION = new AccessibilityActionCompat(AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_TO_POSITION, android.R.id.accessibilityActionScrollToPosition, null, null, ScrollToPositionArguments.class);

        ACTION_SCROLL_UP = new AccessibilityActionCompat(AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_UP, android.R.id.accessibilityActionScrollUp, null, null, null);

        new AccessibilityActionCompat(AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_LEFT, android.R.id.accessibilityActionScrollLeft, null, null, null);
        ACTION_SCROLL_DOWN = new AccessibilityActionCompat(AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_DOWN, android.R.id.accessibilityActionScrollDown, null, null, null);
        new AccessibilityActionCompat(AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_RIGHT, android.R.id.accessibilityActionScrollRight, null, null, null);

        // Worked case: below level 29 the ternary yields null, so the constructor builds new
        // AccessibilityAction(android.R.id.accessibilityActionPageUp, null) in place of
        // ACTION_PAGE_UP; the same guard pattern uses levels 24, 26, 28, 30, 32, 33 and 34 below.
        new AccessibilityActionCompat(Build.VERSION.SDK_INT >= 29 ? AccessibilityNodeInfo.AccessibilityAction.ACTION_PAGE_UP : null, android.R.id.accessibilityActionPageUp, null, null, null);
        new AccessibilityActionCompat(Build.VERSION.SDK_INT >= 29 ? AccessibilityNodeInfo.AccessibilityAction.ACTION_PAGE_DOWN : null, android.R.id.accessibilityActionPageDown, null, null, null);
        new AccessibilityActionCompat(Build.VERSION.SDK_INT >= 29 ? AccessibilityNodeInfo.AccessibilityAction.ACTION_PAGE_LEFT : null, android.R.id.accessibilityActionPageLeft, null, null, null);
        new AccessibilityActionCompat(Build.VERSION.SDK_INT >= 29 ? AccessibilityNodeInfo.AccessibilityAction.ACTION_PAGE_RIGHT : null, android.R.id.accessibilityActionPageRight, null, null, null);

        new AccessibilityActionCompat(AccessibilityNodeInfo.AccessibilityAction.ACTION_CONTEXT_CLICK, android.R.id.accessibilityActionContextClick, null, null, null);
        ACTION_SET_PROGRESS = new AccessibilityActionCompat(Build.VERSION.SDK_INT >= 24 ? AccessibilityNodeInfo.AccessibilityAction.ACTION_SET_PROGRESS : null, android.R.id.accessibilityActionSetProgress, null, null, SetProgressArguments.class);

        new AccessibilityActionCompat(Build.VERSION.SDK_INT >= 26 ? AccessibilityNodeInfo.AccessibilityAction.ACTION_MOVE_WINDOW : null, android.R.id.accessibilityActionMoveWindow, null, null, MoveWindowArguments.class);
        new AccessibilityActionCompat(Build.VERSION.SDK_INT >= 28 ? AccessibilityNodeInfo.AccessibilityAction.ACTION_SHOW_TOOLTIP : null, android.R.id.accessibilityActionShowTooltip, null, null, null);
        new AccessibilityActionCompat(Build.VERSION.SDK_INT >= 28 ? AccessibilityNodeInfo.AccessibilityAction.ACTION_HIDE_TOOLTIP : null, android.R.id.accessibilityActionHideTooltip, null, null, null);

        new AccessibilityActionCompat(Build.VERSION.SDK_INT >= 30 ? AccessibilityNodeInfo.AccessibilityAction.ACTION_PRESS_AND_HOLD : null, android.R.id.accessibilityActionPressAndHold, null, null, null);
        new AccessibilityActionCompat(Build.VERSION.SDK_INT >= 30 ? AccessibilityNodeInfo.AccessibilityAction.ACTION_IME_ENTER : null, android.R.id.accessibilityActionImeEnter, null, null, null);

        new AccessibilityActionCompat(Build.VERSION.SDK_INT >= 32 ? AccessibilityNodeInfo.AccessibilityAction.ACTION_DRAG_START : null, android.R.id.accessibilityActionDragStart, null, null, null);
        new AccessibilityActionCompat(Build.VERSION.SDK_INT >= 32 ? AccessibilityNodeInfo.AccessibilityAction.ACTION_DRAG_DROP : null, android.R.id.accessibilityActionDragDrop, null, null, null);
        new AccessibilityActionCompat(Build.VERSION.SDK_INT >= 32 ? AccessibilityNodeInfo.AccessibilityAction.ACTION_DRAG_CANCEL : null, android.R.id.accessibilityActionDragCancel, null, null, null);

        new AccessibilityActionCompat(Build.VERSION.SDK_INT >= 33 ? AccessibilityNodeInfo.AccessibilityAction.ACTION_SHOW_TEXT_SUGGESTIONS : null, android.R.id.accessibilityActionShowTextSuggestions, null, null, null);

        // MiscPlatformHelper.getScrollInDirectionAction returns the platform
        // ACTION_SCROLL_IN_DIRECTION, and the ternary calls it only at level 34 or above.
        ACTION_SCROLL_IN_DIRECTION = new AccessibilityActionCompat(Build.VERSION.SDK_INT >= 34 ? MiscPlatformHelper.getScrollInDirectionAction() : null, android.R.id.accessibilityActionScrollInDirection, null, null, null);

    }

    /**
     * Builds a fresh platform action from the id and label, with no listener and no class.
     */
    public AccessibilityActionCompat(int actionId, String label) {
        this(null, actionId, label, null, null);
    }

    /**
     * The class comes first and the id second here, the reverse of the five-argument order; no
     * label is set.
     */
    public AccessibilityActionCompat(Class viewClass, int actionId) {
        this(null, actionId, null, null, viewClass);
    }

    public AccessibilityActionCompat(Object action, int actionId, CharSequence label, ClickListener clickListener, Class viewClass) {
        this.actionId = actionId;
        this.clickListener = clickListener;
        // A null action is the fallback for missing platform objects: a fresh action is built from
        // actionId and label, so its id matches actionId.
        if (action == null) {
            accessibilityAction = new AccessibilityNodeInfo.AccessibilityAction(actionId, label);
        } else {
            accessibilityAction = action;
        }
        this.viewClass = viewClass;
    }

    /**
     * Returns the id of the wrapped platform action rather than the actionId field.
     */
    public final int getId() {
        return ((AccessibilityNodeInfo.AccessibilityAction) accessibilityAction).getId();
    }

    /**
     * Two wrappers are equal when their platform actions are equal; actionId, clickListener and
     * viewClass play no part.
     */
    @Override
    public final boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        if (!(o instanceof AccessibilityActionCompat)) {
            return false;
        }
        Object accessibilityNodeInfoAccessibilityAction = ((AccessibilityActionCompat) o).accessibilityAction;
        Object accessibilityAction = this.accessibilityAction;
        if (accessibilityAction == null) {
            if (accessibilityNodeInfoAccessibilityAction != null) {
                return false;
            }
        } else if (!accessibilityAction.equals(accessibilityNodeInfoAccessibilityAction)) {
            return false;
        }

        return true;
    }

    /**
     * Mirrors equals by hashing only the wrapped action, so equal wrappers get equal hashes; 0
     * stands for a null action.
     */
    @Override
    public final int hashCode() {
        Object accessibilityNodeInfoAccessibilityAction = accessibilityAction;
        return accessibilityNodeInfoAccessibilityAction != null ? accessibilityNodeInfoAccessibilityAction.hashCode() : 0;
    }

    @Override
    public final String toString() {
        // The result is this prefix followed by the symbolic name AccessibilityActionNames gives
        // for actionId. When that name is ACTION_UNKNOWN and the label is null, the text ends in
        // ACTION_UNKNOWN.
        StringBuilder result = new StringBuilder("AccessibilityActionCompat: ");
        String classNameFromClass = AccessibilityActionNames.getActionSymbolicName(this.actionId);
        if (classNameFromClass.equals("ACTION_UNKNOWN")) {
            // Fall back to the action's label when the id has no symbolic name
            Object accessibilityNodeInfoAccessibilityAction = accessibilityAction;
            classNameFromClass = ((AccessibilityNodeInfo.AccessibilityAction) accessibilityNodeInfoAccessibilityAction).getLabel() != null ? ((AccessibilityNodeInfo.AccessibilityAction) accessibilityNodeInfoAccessibilityAction).getLabel().toString() : classNameFromClass;
        }
        result.append(classNameFromClass);
        return result.toString();
    }

}

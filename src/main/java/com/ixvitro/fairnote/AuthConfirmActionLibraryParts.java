/*
 * One class whose instances do different jobs depending on the constructor used: mode and value
 * pick a payload (a ConnectionPool, an AuthPolicy, a Uri, a list, or a boolean table of characters
 * left as they are), and plusForSpace is reused as a flag whose meaning depends on the job. As a
 * percent escaper, escape() writes each character not marked in the table as its UTF-8 bytes in
 * %XX form, or space as '+' when asked. isRtlSafe decides direction from the first strongly
 * directional character of a prefix. The listener methods adjust a bottom-sheet view for window
 * insets, close or open an action bar menu panel, and finish a sign-in activity with its stored
 * result.
 */
package com.ixvitro.fairnote;

import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import androidx.appcompat.widget.ActionMenuView;
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.ixvitro.fairnote.activity.SettingsActivity;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Library code that R8 merged into AuthConfirmAction: a percent escaper, a bidi check, menu/panel and insets callbacks, and Google sign-in finishing. It is kept out of the build: the library classes it names are not in the project. The app's part (the settings decrypt-all gate's success and failure) stays in AuthConfirmAction.
 */
public final class AuthConfirmActionLibraryParts implements InsetsApplyListener, ResultListener, SubMenuCallback {
    /**
     * Set by the constructors: 3 for a ConnectionPool, 5 for an AuthPolicy, 7 for a Uri, 2 for a
     * list; the escaper constructor leaves it at 0. Only toString reads it.
     */
    public byte mode;
    /**
     * Per job: in escape it turns space into '+', in onPanelClosed it blocks nested calls, in
     * isRtlSafe it is the answer when direction stays unknown, in onApplyWindowInsets it enables
     * recording the gesture inset, and finishWithResult sets it once done.
     */
    public boolean plusForSpace;
    /**
     * Each method casts this to the type its job expects, so calling a method on an instance built
     * for another job throws ClassCastException.
     */
    public final Object value;
    @Override
    public WindowInsetsWrapper onApplyWindowInsets(View view, WindowInsetsWrapper insets, Bounds initialPadding) {
        InsetsImpl impl = insets.impl;
        // Insets of type 7 supply the top, left and right values used for padding and margins; the
        // bottom of type 32 is recorded only when plusForSpace is set.
        EdgeInsets systemBars = impl.getInsets(7);
        EdgeInsets gestures = impl.getInsets(32);
        BottomSheetBehavior behavior = (BottomSheetBehavior) value;
        int top = systemBars.top;
        int right = systemBars.right;
        int left = systemBars.left;
        // The top inset is written to behavior.Wwwwww on every pass, before any of the flag checks
        // below.
        behavior.Wwwwww = top;
        boolean isRtl = UriUtils.isLayoutRtl(view);
        int paddingBottom = view.getPaddingBottom();
        int paddingLeft = view.getPaddingLeft();
        int paddingRight = view.getPaddingRight();
        // When behavior.Wwwwwwwwwwwwww is set, bottom padding becomes the system window bottom
        // inset plus the initial bottom padding, e.g. 48 + 16 = 64, and the inset is also stored
        // in behavior.Wwwwwww.
        boolean paddingBottomEnabled = behavior.Wwwwwwwwwwwwww;
        if (paddingBottomEnabled) {
            paddingBottom = (behavior.Wwwwwww = insets.getSystemWindowInsetBottom())
                    + initialPadding.bottom;
        }
        // Start and end swap in right-to-left layout: with initial start 8, end 24 and a left
        // inset of 10, the left padding is 18 in left-to-right but 34 in right-to-left.
        if (behavior.Wwwwwwwwwwwww) {
            paddingLeft = (isRtl ? initialPadding.end : initialPadding.start) + left;
        }
        if (behavior.Wwwwwwwwwwww) {
            paddingRight = (isRtl ? initialPadding.start : initialPadding.end) + right;
        }
        // The cast requires MarginLayoutParams; any other layout params type throws
        // ClassCastException here.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        // Tracks whether any margin actually changed, so setLayoutParams and the layout pass it
        // requests happen only when needed.
        boolean changed;
        if (behavior.Wwwwwwwwww && layoutParams.leftMargin != left) {
            layoutParams.leftMargin = left;
            changed = true;
        } else {
            changed = false;
        }
        if (behavior.Wwwwwwwww && layoutParams.rightMargin != right) {
            layoutParams.rightMargin = right;
            changed = true;
        }
        if (behavior.Wwwwwwww) {
            int topMargin = systemBars.top;
            if (layoutParams.topMargin != topMargin) {
                layoutParams.topMargin = topMargin;
                changed = true;
            }
        }
        if (changed) {
            view.setLayoutParams(layoutParams);
        }
        // Top padding keeps its current value; each of the other three is either recomputed above
        // or reused as it was.
        view.setPadding(paddingLeft, view.getPaddingTop(), paddingRight, paddingBottom);
        boolean handleGestureInsets = plusForSpace;
        if (handleGestureInsets) {
            behavior.Wwwwwwwwwwwwwwww = gestures.bottom;
        }
        // The insets are returned unchanged in both paths; behavior.Kkkkkkkkkkkkkkkk() runs only
        // when the bottom-padding flag or the gesture flag was set.
        if (!paddingBottomEnabled && !handleGestureInsets) {
            return insets;
        }
        behavior.Kkkkkkkkkkkkkkkk();
        return insets;
    }

    @Override
    public String toString() {
        // Only mode 3 delegates to the wrapped ConnectionPool; every other mode uses Object's
        // default text.
        switch (mode) {
            case 3:
                return ((ConnectionPool) value).toString();
            default:
                return super.toString();
        }
    }

    @Override
    public void onPanelClosed(wh0 menu, boolean closeAll) {
        WindowHolder2 windowHolder2 = (WindowHolder2) value;
        // plusForSpace is held true while closing, so a call that arrives during the forwarded
        // callback returns at once; it is cleared afterwards.
        if (!plusForSpace) {
            plusForSpace = true;
            ActionMenuView actionMenuView = windowHolder2.decorToolbar.toolbar.menuView;
            if (actionMenuView != null) {
                androidx.appcompat.widget.ActionMenuPresenter presenter = actionMenuView.mPresenter;
                if (presenter != null) {
                    // The overflow menu is hidden first, then the action-button popup is dismissed
                    // if still showing; each null check covers a toolbar without a menu view,
                    // presenter or popup.
                    presenter.hideOverflowMenu();
                    MenuPopupController popup = presenter.mActionButtonPopup;
                    if (popup != null && popup.isShowing()) {
                        popup.popupWindow.dismiss();
                    }
                }
            }
            // Forwards with feature id 108, the same id openMenu passes to onMenuOpened.
            windowHolder2.windowCallback.onPanelClosed(108, menu);
            plusForSpace = false;
        }
    }

    public boolean isPlusForSpace() {
        return plusForSpace;
    }

    /**
     * Returns a ChangeCounter of kind 1 holding the boxed flag, while putLong builds one of kind
     * 0.
     */
    public ChangeCounter putBoolean(String str, boolean flag) {
        return new ChangeCounter(this, str, Boolean.valueOf(flag), (byte) 1);
    }

    @Override
    public void finishWithResult(Object obj) {
        // The obj argument is only cast to Void; the activity's result code and data come from its
        // own two fields.
        ConnectionPool connectionPool = (ConnectionPool) value;
        Void result = (Void) obj;
        SignInHubActivity signInHubActivity = (SignInHubActivity) connectionPool.target;
        signInHubActivity.setResult(signInHubActivity.Wwwwwwwwwwwwwwwwww, signInHubActivity.Wwwwwwwwwwwwwwwww);
        signInHubActivity.finish();
        // Set only after finish(), marking that this listener has completed.
        plusForSpace = true;
    }

    @Override
    public boolean openMenu(wh0 menu) {
        // Forwards to the window callback and always reports the menu as handled.
        WindowHolder2 windowHolder2 = (WindowHolder2) value;
        windowHolder2.windowCallback.onMenuOpened(108, menu);
        return true;
    }

    public boolean isRtlSafe(int count, CharSequence charSequence) {
        // Requires a non-null sequence with 0 <= count <= length; otherwise
        // ArgChecks.invalidRange() runs and false is returned.
        if (charSequence == null || count < 0 || charSequence.length() - count < 0) {
            ArgChecks.invalidRange();
            return false;
        }
        // With no AuthPolicy, no character is inspected and plusForSpace is the answer.
        if ((AuthPolicy) value == null) {
            return isPlusForSpace();
        }
        // 0 = right-to-left, 1 = left-to-right, 2 = not yet known
        int result = 2;
        // Stops at the first character that settles the direction; neutral and weak characters
        // such as digits and spaces keep result at 2.
        for (int index = 0; index < count && result == 2; index++) {
            byte directionality = Character.getDirectionality(charSequence.charAt(index));
            AuthConfirmAction heuristic = DirectionHeuristics.DEFAULT;
            // Java directionality values: 0 (left-to-right) and 14/15 (LRE/LRO) reach result = 1;
            // 1, 2 (right-to-left, Arabic) and 16/17 (RLE/RLO) give 0. E.g. "12 abc" skips the
            // digits and space, and 'a' yields 1, so false.
            if (directionality != 0) {
                if (directionality == 1 || directionality == 2) {
                    result = 0;
                    continue;
                }
                switch (directionality) {
                    case 14:
                    case 15:
                        break;
                    case 16:
                    case 17:
                        result = 0;
                        continue;
                    default:
                        result = 2;
                        continue;
                }
            }
            result = 1;
        }
        // 0 maps to true, 1 to false, and an undecided prefix falls back to plusForSpace.
        if (result != 0) {
            return result != 1 ? isPlusForSpace() : false;
        }
        return true;
    }

    // Percent-encodes every character outside the safe set as UTF-8 octets.
    public String escape(String s) {
        // Indexed by char value; any character at or beyond the table's length counts as needing
        // escape.
        boolean[] safeOctets = (boolean[]) value;
        int length = s.length();
        int index = 0;
        // Fast scan: if every character is marked, s itself is returned with nothing allocated.
        while (index < length) {
            char ch = s.charAt(index);
            if (ch < safeOctets.length && safeOctets[ch]) {
                index++;
                continue;
            }
            // Slow path begins at the first unmarked index; the run before it is copied later,
            // starting from unescapedStart 0.
            int end = s.length();
            char[] dest = (char[]) EscapeBuffers.BUFFER.get();
            int unescapedStart = 0;
            int destIndex = 0;
            while (index < end) {
                if (index < end) {
                    int next = index + 1;
                    int codePoint = s.charAt(index);
                    // Values 55296 to 57343 are the surrogate range; above 56319 it is a low
                    // surrogate with no preceding high one, which throws.
                    if (codePoint >= 55296 && codePoint <= 57343) {
                        if (codePoint > 56319) {
                            throw new IllegalArgumentException("Unexpected low surrogate character '" + (char) codePoint
                                    + "' with value " + codePoint + " at index " + index);
                        }
                        if (next == end) {
                            // A high surrogate as the last char is flagged by negating it, and the
                            // negative branch below rejects it.
                            codePoint = -codePoint;
                        } else {
                            char low = s.charAt(next);
                            if (!Character.isLowSurrogate(low)) {
                                throw new IllegalArgumentException("Expected low surrogate but got char '" + low
                                        + "' with value " + (int) low + " at index " + next);
                            }
                            // The pair becomes one supplementary code point, so nextIndex later
                            // advances by 2.
                            codePoint = Character.toCodePoint((char) codePoint, low);
                        }
                    }
                    if (codePoint >= 0) {
                        char[] escaped;
                        if (codePoint < safeOctets.length && safeOctets[codePoint]) {
                            escaped = null;
                        } else if (codePoint == 32 && plusForSpace) {
                            escaped = PLUS_SIGN;
                        } else {
                            char[] toHex = HEX_DIGITS;
                            // One UTF-8 byte as %HH: '/' (47) gives 47 >>> 4 = 2 and 47 & 15 = 15,
                            // so "%2F"; space gives "%20" unless plusForSpace.
                            if (codePoint <= 127) {
                                escaped = new char[3];
                                escaped[0] = '%';
                                escaped[2] = toHex[codePoint & 0xf];
                                escaped[1] = toHex[codePoint >>> 4];
                            } else if (codePoint <= 2047) {
                                escaped = new char[6];
                                escaped[0] = '%';
                                escaped[3] = '%';
                                escaped[5] = toHex[codePoint & 0xf];
                                escaped[4] = toHex[codePoint >>> 4 & 3 | 8];
                                escaped[2] = toHex[codePoint >>> 6 & 0xf];
                                escaped[1] = toHex[0xc | codePoint >>> 10];
                            } else if (codePoint <= 65535) {
                                escaped = new char[9];
                                escaped[0] = '%';
                                escaped[1] = 'E';
                                escaped[3] = '%';
                                escaped[6] = '%';
                                escaped[8] = toHex[codePoint & 0xf];
                                escaped[7] = toHex[codePoint >>> 4 & 3 | 8];
                                escaped[5] = toHex[codePoint >>> 6 & 0xf];
                                escaped[4] = toHex[codePoint >>> 10 & 3 | 8];
                                escaped[2] = toHex[codePoint >>> 12];
                            } else {
                                if (codePoint > 1114111) {
                                    Checks.illegalArgument(ExceptionFactory.withValue(codePoint,
                                            "Invalid unicode character value "));
                                    return null;
                                }
                                escaped = new char[12];
                                escaped[0] = '%';
                                escaped[1] = 'F';
                                escaped[3] = '%';
                                escaped[6] = '%';
                                escaped[9] = '%';
                                escaped[11] = toHex[codePoint & 0xf];
                                escaped[10] = toHex[codePoint >>> 4 & 3 | 8];
                                escaped[8] = toHex[codePoint >>> 6 & 0xf];
                                escaped[7] = toHex[codePoint >>> 10 & 3 | 8];
                                escaped[5] = toHex[codePoint >>> 12 & 0xf];
                                escaped[4] = toHex[codePoint >>> 16 & 3 | 8];
                                escaped[2] = toHex[codePoint >>> 18 & 7];
                            }
                        }
                        int nextIndex = (Character.isSupplementaryCodePoint(codePoint) ? 2 : 1) + index;
                        if (escaped != null) {
                            // Before writing an escape, the pending unmarked run is flushed; on
                            // growth the new array also reserves the rest of the input plus 32, so
                            // later escapes rarely need another copy.
                            int charsSkipped = index - unescapedStart;
                            int sizeBefore = destIndex + charsSkipped;
                            int sizeNeeded = escaped.length + sizeBefore;
                            if (dest.length < sizeNeeded) {
                                char[] grown = new char[sizeNeeded + end - index + 32];
                                if (destIndex > 0) {
                                    System.arraycopy(dest, 0, grown, 0, destIndex);
                                }
                                dest = grown;
                            }
                            if (charsSkipped > 0) {
                                s.getChars(unescapedStart, index, dest, destIndex);
                                destIndex = sizeBefore;
                            }
                            if (escaped.length > 0) {
                                System.arraycopy(escaped, 0, dest, destIndex, escaped.length);
                                destIndex += escaped.length;
                            }
                            // Moves past the escaped code point; when escaped is null,
                            // unescapedStart stays put so marked characters join the pending run.
                            unescapedStart = nextIndex;
                        }
                        // Skips ahead over marked characters to the next one that may need
                        // escaping.
                        for (index = nextIndex; index < end; index++) {
                            char c = s.charAt(index);
                            if (c >= safeOctets.length || !safeOctets[c]) {
                                break;
                            }
                        }
                        continue;
                    }
                    Checks.illegalArgument("Trailing high surrogate at end of input");
                    return null;
                }
                Checks.indexOutOfBounds("Index exceeds specified range");
                return null;
            }
            // Copies the trailing unmarked run, growing the array to exactly the needed length.
            int remaining = end - unescapedStart;
            if (remaining > 0) {
                int newLength = remaining + destIndex;
                if (dest.length < newLength) {
                    char[] grown = new char[newLength];
                    if (destIndex > 0) {
                        System.arraycopy(dest, 0, grown, 0, destIndex);
                    }
                    dest = grown;
                }
                s.getChars(unescapedStart, end, dest, destIndex);
                destIndex = newLength;
            }
            // The String copies the chars, so dest is not referenced by the result.
            return new String(dest, 0, destIndex);
        }
        return s;
    }

    /**
     * Mode 3 wrapping a ConnectionPool, used by toString and finishWithResult; plusForSpace starts
     * false.
     */
    public AuthConfirmActionLibraryParts(TaskQueue taskQueue, ConnectionPool connectionPool) {
        this.mode = 3;
        this.plusForSpace = false;
        this.value = connectionPool;
    }

    /**
     * Mode 5; the flag becomes isRtlSafe's answer when no character settles the direction.
     */
    public AuthConfirmActionLibraryParts(AuthPolicy authPolicy, boolean flag) {
        this(authPolicy, (byte) 5);
        this.plusForSpace = flag;
    }

    public AuthConfirmActionLibraryParts(Object obj, byte b) {
        this.mode = b;
        this.value = obj;
    }

    public AuthConfirmActionLibraryParts(String str, boolean plusForSpace) {
        // Letters and digits are always marked, so listing any of them is rejected, as are space
        // with plusForSpace and '%'.
        if (str.matches(".*[0-9A-Za-z].*")) {
            Checks.illegalArgument("Alphanumeric characters are always 'safe' and should not be explicitly specified");
            throw null;
        }
        if (plusForSpace && str.contains(" ")) {
            Checks.illegalArgument("plusForSpace cannot be specified when space is a 'safe' character");
            throw null;
        }
        if (str.contains("%")) {
            Checks.illegalArgument("The '%' character cannot be specified as 'safe'");
            throw null;
        }
        this.plusForSpace = plusForSpace;
        // The table reaches at least 'z' (122), so "-_.~" gives 123 entries, while a listed char
        // such as 8364 would stretch it to 8365.
        int maxChar = 122;
        for (char c : str.toCharArray()) {
            maxChar = Math.max(c, maxChar);
        }
        boolean[] safeChars = new boolean[maxChar + 1];
        // Digits 48 to 57, uppercase 65 to 90 and lowercase 97 to 122 are marked, then each listed
        // extra character.
        for (int c = 48; c <= 57; c++) {
            safeChars[c] = true;
        }
        for (int c = 65; c <= 90; c++) {
            safeChars[c] = true;
        }
        for (int c = 97; c <= 122; c++) {
            safeChars[c] = true;
        }
        for (char c : str.toCharArray()) {
            safeChars[c] = true;
        }
        this.value = safeChars;
    }

    /**
     * Mode 7 wrapping a Uri, with plusForSpace taken from the second argument.
     */
    public AuthConfirmActionLibraryParts(Uri uri, boolean flag, boolean unused) {
        this.mode = 7;
        this.value = uri;
        this.plusForSpace = flag;
    }

    public AuthConfirmActionLibraryParts(ArrayList arrayList) {
        this.mode = 2;
        this.plusForSpace = false;
        this.value = arrayList;
    }

    /**
     * Mode 2 with a one-element list holding null, and plusForSpace set.
     */
    public AuthConfirmActionLibraryParts() {
        this.mode = 2;
        this.plusForSpace = true;
        this.value = Collections.singletonList((Object) null);
    }

    /**
     * Builds a ChangeCounter of kind 0 for the key and boxed value; unlike putBoolean it returns
     * nothing.
     */
    public void putLong(String key, long value) {
        Long l = Long.valueOf(value);
        new ChangeCounter(this, key, l, (byte) 0);
    }

    /**
     * Uppercase hex digits indexed by a 4-bit value, so escapes come out as "%2F", never "%2f".
     */
    public static final char[] HEX_DIGITS = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
    /**
     * Written in place of space when plusForSpace is set.
     */
    public static final char[] PLUS_SIGN = new char[]{'+'};
}

/*
 * Handles hardware keys for two kinds of target, chosen by the kind byte: 0 casts the target to a
 * SeekBarPreference, and any other value casts it to a TimePickerDialog. For the seek bar it acts
 * on key-down: it lets some keys pass and forwards the rest to sb.Kkkkkkkk.onKeyDown. For the time
 * picker it acts on key-up and handles tab, enter, delete and digit keys by calling into the
 * dialog. The return value tells the view whether the key was consumed.
 */
package com.ixvitro.fairnote;

import android.view.KeyEvent;
import android.view.View;

import androidx.preference.SeekBarPreference;

import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

public final class DialogKeyListener implements View.OnKeyListener {
    public final byte kind;
    public final Object target;

    public DialogKeyListener(Object me, byte kindArg) {
        this.kind = kindArg;
        this.target = me;
    }

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent event) {
        boolean keyPressed = false;
        switch (this.kind) {
            case 0:
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    SeekBarPreference sb = (SeekBarPreference) this.target;
                    boolean isLeftOrRightArrowKey = keyCode == KeyEvent.KEYCODE_DPAD_LEFT
                        || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT;
                    // Left and right arrows are left unhandled when sb.Kkkkkk is false, and center
                    // or enter always return false here.
                    boolean isSkipValueAdjustment = !sb.Kkkkkk && isLeftOrRightArrowKey;

                    boolean isCenterKey = keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER;
                    if (isSkipValueAdjustment || isCenterKey) return false;
                    else if (sb.Kkkkkkkk != null) keyPressed = sb.Kkkkkkkk.onKeyDown(keyCode, event);

                    // A null sb.Kkkkkkkk or a false from onKeyDown falls through to the false
                    // returned at the end.
                    if (keyPressed) return true;
                }
                break;
            default:
                // The time picker reacts only on key-up, so key-down events return false.
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    TimePickerDialog dialog = (TimePickerDialog) this.target;
                    if (keyCode == KeyEvent.KEYCODE_TAB) {
                        // Tab is consumed only while dialog.OO0 is true. Kkk(true) runs only when
                        // Illllllllllllllllllllllllll() returns true.
                        if (dialog.OO0) {
                            if (dialog.Illllllllllllllllllllllllll()) dialog.Kkk(true);
                            keyPressed = true;
                        }
                    } else if (keyCode == KeyEvent.KEYCODE_ENTER) {
                        if (dialog.OO0) {
                            // With OO0 set, a false check consumes Enter without reporting the
                            // time. Otherwise the listener, when present, receives hours, minutes
                            // and seconds from dialog.Ill before Kkkkkkkkkk(false, false) is
                            // called.
                            if (!dialog.Illllllllllllllllllllllllll()) return true;
                            dialog.Kkk(false);
                        }
                        TimeChangeListener fd = dialog.Illlllllllllllllll;
                        if (fd != null) fd.onTimeSet(
                                dialog.Ill.getHours(), dialog.Ill.getMinutes(), dialog.Ill.getSeconds()
                        );
                        dialog.Kkkkkkkkkk(false, false);
                        keyPressed = true;
                    } else if (keyCode == KeyEvent.KEYCODE_DEL) {
                        // The removed value picks the announcement text: it matches Kk(0) or
                        // Kk(1), or else it is formatted with %d. That text is inserted into the
                        // OO00 pattern and announced for accessibility.
                        if (dialog.OO0 && !dialog.QQOOOOOOOOO.isEmpty()) {
                            int deleted = dialog.Kkkk();
                            String deletedKeyStr =
                                deleted == dialog.Kk(0) ? dialog.IIllllllll
                                    : (deleted == dialog.Kk(1)
                                    ? dialog.IIlllllll
                                    : String.format(dialog.OO00000, "%d", TimePickerDialog.Illlllllllllllllllllllllllll(deleted)));
                            AbstractSyncHelper.announceForAccessibility(dialog.Ill, String.format(dialog.OO00, deletedKeyStr));

                            dialog.Illllllllllllllll(true);
                        }
                        // Delete is never reported as consumed, even when a value was removed.
                        keyPressed = false;
                    } else if (keyCode == KeyEvent.KEYCODE_0 || keyCode == KeyEvent.KEYCODE_1 || keyCode == KeyEvent.KEYCODE_2
                        || keyCode == KeyEvent.KEYCODE_3 || keyCode == KeyEvent.KEYCODE_4 || keyCode == KeyEvent.KEYCODE_5
                        || keyCode == KeyEvent.KEYCODE_6 || keyCode == KeyEvent.KEYCODE_7 || keyCode == KeyEvent.KEYCODE_8
                        || keyCode == KeyEvent.KEYCODE_9 || (!dialog.IIllll
                        && (keyCode == dialog.Kk(0) || keyCode == dialog.Kk(1)))) {
                        // Digits are consumed, and so are Kk(0) and Kk(1) when IIllll is false.
                        // With OO0 false and Ill present, QQOOOOOOOOO is cleared before
                        // Illlllllllllllllllll(keyCode); otherwise a true Kkkkk(keyCode) triggers
                        // Illllllllllllllll(false).
                        if (!dialog.OO0) {
                            if (dialog.Ill != null) {
                                dialog.QQOOOOOOOOO.clear();
                                dialog.Illlllllllllllllllll(keyCode);
                            }
                        } else if (dialog.Kkkkk(keyCode)) dialog.Illllllllllllllll(false);

                        keyPressed = true;
                    }
                }
        }
        // Keys not matched above, and seek-bar keys that were not handled, return false.
        return keyPressed;
    }
}

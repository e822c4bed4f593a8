package com.ixvitro.fairnote;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.util.TypedValue;

import androidx.appcompat.content.res.AppCompatResources;

/**
 * Argument and state checks, and the settings screen's gate before a protected action: the
 * fingerprint when it is set up, else the typed password.
 */
public final class Preconditions {
    private Preconditions() {
    }

    public static <T> T checkNotNull(T value) {
        if (value == null) {
            throw new NullPointerException("null reference");
        }
        return value;
    }

    public static <T> T checkNotNull(T value, String message) {
        if (value == null) {
            throw new NullPointerException(message);
        }
        return value;
    }

    public static void checkState(String message, boolean condition) {
        if (!condition) {
            throw new IllegalStateException(message);
        }
    }

    public static void checkMainThread(Handler handler) {
        if (Looper.myLooper() != handler.getLooper()) {
            throw new IllegalStateException("Must be called on the handler thread");
        }
    }

    public static void throwIllegalArgument(String message) {
        throw new IllegalArgumentException(message);
    }

    public static void throwIllegalArgumentWithThreeValues(String first, int second, String third, int fourth) {
        throw new IllegalArgumentException(first + second + third + fourth);
    }

    /** The color list of attribute index, following a theme or color resource reference. */
    public static ColorStateList resolveColorStateList(Context context, TypedArray attributes, int index) {
        if (attributes.hasValue(index)) {
            int resourceId = attributes.getResourceId(index, 0);
            if (resourceId != 0) {
                ColorStateList value = AppCompatResources.getColorStateList(context, resourceId);
                if (value != null) {
                    return value;
                }
            }
        }
        return attributes.getColorStateList(index);
    }

    public static int getDimensionPixelSize(Context context, TypedArray attributes, int index, int defaultValue) {
        TypedValue value = new TypedValue();
        if (!attributes.getValue(index, value) || value.type != TypedValue.TYPE_ATTRIBUTE) {
            return attributes.getDimensionPixelSize(index, defaultValue);
        }
        TypedArray themed = context.getTheme().obtainStyledAttributes(new int[]{value.data});
        int size = themed.getDimensionPixelSize(0, defaultValue);
        themed.recycle();
        return size;
    }

    /** The fingerprint can unlock the stored password on this device. */
    public static boolean isBiometricAvailable(Activity activity) {
        return BiometricSettings.canAuthenticate(activity);
    }

    /**
     * Asks for the password under titleRes; once PasswordVerifier accepts it, listener gets it.
     * A wrong one shows a toast.
     */
    public static void showPasswordPrompt(final Activity activity, int titleRes, final ResultListener listener) {
        DialogBuilder builder = new DialogBuilder(activity);
        builder.setTitle(titleRes);
        builder.inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
        builder.setPositiveButton(StringResources.ok);
        builder.setNegativeButton(StringResources.cancel);
        builder.requireInput = true;
        builder.inputHint = activity.getString(StringResources.enter_password);
        builder.onPositive = (DialogButtonListener) (dialog, which) -> {
            final String password = dialog.getInputEditText().getText().toString();
            PasswordVerifier.verifyPasswordAsync(password, activity, null, result -> {
                if (activity.isFinishing() || activity.isDestroyed()) {
                    return;
                }
                if (result == 1) {
                    listener.onResult(password);
                } else {
                    MiscUtils.showPasswordCheckError(result);
                }
            });
        };
        builder.show();
    }
}

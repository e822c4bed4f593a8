/*
 * Replaces the text a view displays with a new MaskedCharSequence holding the original source, one
 * per call.
 */
package com.ixvitro.fairnote;

import android.text.method.PasswordTransformationMethod;
import android.view.View;

public final class MaskingTransformationMethod extends PasswordTransformationMethod {
    @Override
    public CharSequence getTransformation(CharSequence source, View view) {
        MaskedCharSequence maskedCharSequence = new MaskedCharSequence();
        maskedCharSequence.source = source;
        return maskedCharSequence;
    }
}

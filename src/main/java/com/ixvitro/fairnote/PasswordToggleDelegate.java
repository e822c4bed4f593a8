/*
 * End-icon delegate that turns the field's end icon into a password-visibility toggle. The icon
 * defaults to design_password_eye unless a nonzero resource id is passed, and clicks go to an
 * EndIconClickListener created with kind 2. Visibility is read from the EditText's transformation
 * method. setEditText must be called first: until then the hide methods do nothing and
 * isPasswordVisible reports true.
 */
package com.ixvitro.fairnote;

import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

public final class PasswordToggleDelegate extends EndIconDelegate {

    public EditText editText;
    public int iconResId = DrawableIds.design_password_eye;
    public final EndIconClickListener onIconClickListener = new EndIconClickListener(this, (byte) 2);

    public PasswordToggleDelegate(TextInputLayout2 textInputLayout, int iconResId) {
        super(textInputLayout);
        if (iconResId != 0) {
            this.iconResId = iconResId;
        }
    }

    @Override
    public final void hidePassword() {
        if (this.editText != null) {
            this.editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
    }

    @Override
    public final void hidePasswordIfNeeded() {
        if (this.editText != null) {
            EditText editText = this.editText;
            int inputType = editText.getInputType();
            // The whole input type must equal one of these four values exactly. Any other value
            // leaves the transformation method as it is.
            if (inputType == 16 || inputType == 128 || inputType == 144 || inputType == 224) {
                this.editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
        }
    }

    @Override
    public final void setEditText(EditText editText) {
        this.editText = editText;
        // The end icon state is refreshed right after the field is stored, so the icon matches the
        // new EditText.
        this.updateEndIconState();
    }
	
	@Override
    public final boolean isPasswordVisible() {
        // Reports visible when there is no EditText or when its transformation is not a
        // PasswordTransformationMethod. For example, a null transformation counts as visible.
        return !(this.editText != null && this.editText.getTransformationMethod() instanceof PasswordTransformationMethod);
    }
	
    @Override
    public final boolean isIconEnabled() {
        return true;
    }

    @Override
    public final View.OnClickListener getOnIconClickListener() {
        return this.onIconClickListener;
    }

    @Override
    public final int getIconResId() {
        return this.iconResId;
    }

    @Override
    public final int getIconContentDescriptionRes() {
        return StringResources.password_toggle_content_description;
    }
	
	@Override
    public final void refreshIconState() {
        this.updateEndIconState();
    }
}

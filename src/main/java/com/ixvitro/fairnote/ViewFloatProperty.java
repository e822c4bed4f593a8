/*
 * Stores each set value, after convert, into values[0], which must already hold an array.
 */
package com.ixvitro.fairnote;

import android.view.View;

public final class ViewFloatProperty extends FloatPropertyBase {

	public float[] values;

	@Override
	public final void setValue(View view, float value) {
		values[0] = convert(value);
	}
}

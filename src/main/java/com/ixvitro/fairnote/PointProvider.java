/*
 * Supplies a PointF for an integer index; usable as a lambda.
 */
package com.ixvitro.fairnote;

import android.graphics.PointF;

public @FunctionalInterface interface PointProvider {
	public abstract PointF pointAt(int idx);
}

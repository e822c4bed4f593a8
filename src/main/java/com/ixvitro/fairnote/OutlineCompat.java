/*
 * Static helper that sets a convex path as an outline's shape.
 */
package com.ixvitro.fairnote;

import android.graphics.Outline;
import android.graphics.Path;

public abstract class OutlineCompat {
	public static void applyConvexPath(final Outline outline, final Path path) {
		outline.setConvexPath(path);
	}
}

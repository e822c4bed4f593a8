/*
 * Passes x and y to the view's drawableHotspotChanged to move its drawable hotspots.
 */
package com.ixvitro.fairnote;

import android.view.View;

public abstract class HotspotHelper {

	public static void setHotspot(View view, float x, float y) {
		view.drawableHotspotChanged(x, y);
	}
}

/*
 * Exposes PopupWindow's screen-clipping and epicenter-bounds setters as static helpers that take
 * the window as an argument.
 */
package com.ixvitro.fairnote;

import android.graphics.Rect;
import android.widget.PopupWindow;

public abstract class PopupWindowHelper
{
	public static void setClippedToScreen(PopupWindow pw, boolean clip)
	{
		pw.setIsClippedToScreen(clip);
	}

	public static void setEpicenterBounds(PopupWindow pw, Rect bounds)
	{
		pw.setEpicenterBounds(bounds);
	}
}

/*
 * Holds a shape layer, its bounds and a path used to clip a FrameLayout. Clipping either uses the
 * view outline or, in compat mode, turns outline clipping off and redraws the whole view.
 */
package com.ixvitro.fairnote;

import android.graphics.Path;
import android.graphics.RectF;
import android.widget.FrameLayout;

public abstract class ClipHelperBase {

  public boolean useCompatClipping = false;
  public ShapeModel layer;
  public RectF bounds = new RectF();
  public final Path path = new Path();
  public boolean hidden = false;

  public final void drawLayer() {
    // Only an inverted rectangle is skipped (for example left 10, right 5); a zero-width rectangle
    // still renders.
    if (this.bounds.left <= this.bounds.right && this.bounds.top <= this.bounds.bottom) {
      if (this.layer != null) {
        PathRenderer.INSTANCE.render(this.layer, null, 1.0f, this.bounds, null, this.path);
      }
    }
  }

  public boolean shouldUseCompatClipping() {
    return this.useCompatClipping;
  }

  public void applyClip(FrameLayout layout) {
    layout.setClipToOutline(!this.useCompatClipping);
    // Compat mode needs a full redraw, while outline clipping only needs the outline recomputed.
    if (this.useCompatClipping) {
      layout.invalidate();
    } else {
      layout.invalidateOutline();
    }
  }
}

/*
 * Forwards each ValueAnimator frame to the view held by EndIconDelegate, reading that view again
 * on every frame. The animator must produce Float values, or the cast fails.
 */
package com.ixvitro.fairnote;

import android.animation.ValueAnimator;
import android.view.View;

public final class ViewAnimationListener
  implements ValueAnimator.AnimatorUpdateListener
{
  public final byte mode;
  public final EndIconDelegate host;

  public ViewAnimationListener(EndIconDelegate paramEndIconDelegate, byte paramByte)
  {
    this.mode = paramByte;
    this.host = paramEndIconDelegate;
  }

  // Mode 0 fades the view, any other mode scales it
  @Override
  public final void onAnimationUpdate(ValueAnimator paramValueAnimator)
  {
    switch (this.mode)
    {
    case 0:
      float f1 = ((Float)paramValueAnimator.getAnimatedValue()).floatValue();
      this.host.view.setAlpha(f1);
      return;
    default:
      float f2 = ((Float)paramValueAnimator.getAnimatedValue()).floatValue();
      View localView = this.host.view;
      // Both axes get the same factor, so the view keeps its aspect ratio while it scales.
      localView.setScaleX(f2);
      localView.setScaleY(f2);
      return;
    }
  }
}

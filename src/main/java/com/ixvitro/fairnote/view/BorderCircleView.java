/*
 * Draws a filled circle inside a ring, for use as a colour swatch. setBackgroundColor is
 * overridden to set the circle's fill instead of the view background. setBorderColor sets the
 * ring, whose thickness comes from the circle_view_border dimension. onMeasure keeps the view
 * square when only its width is fixed.
 */
package com.ixvitro.fairnote.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.ixvitro.fairnote.Dimens;

public class BorderCircleView extends FrameLayout {
   public final int borderWidth;
   public final Paint circlePaint;
   public final Paint borderPaint;

   public BorderCircleView(Context context) {
      this(context, (AttributeSet)null);
   }

   public BorderCircleView(Context context, AttributeSet attrs) {
      this(context, attrs, 0);
   }

   public BorderCircleView(Context context, AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
      this.borderWidth = (int)this.getResources().getDimension(Dimens.circle_view_border);
      this.circlePaint = new Paint();
      this.circlePaint.setAntiAlias(true);
      this.borderPaint = new Paint();
      this.borderPaint.setAntiAlias(true);
      this.borderPaint.setColor(-16777216);
      // A FrameLayout skips onDraw by default, so without this line neither circle would be
      // painted.
      this.setWillNotDraw(false);
   }

   @Override
   public final void onDraw(Canvas canvas) {
      super.onDraw(canvas);
      int size;
      int height;
      // The circles fit the shorter side of the canvas.
      if ((size = canvas.getWidth()) >= (height = canvas.getHeight())) {
         size = height;
      }

      int border = this.borderWidth;
      // With size 100 and border 4, radius is (100 - 8) / 2 = 46 and the centre is at 50. The ring
      // circle gets radius 46 and the fill 42, so a 4 px ring shows, 4 px in from the edge.
      int radius = (size - border * 2) / 2;
      // outer circle is the border, inner circle the fill
      canvas.drawCircle((float)(border + radius), (float)(border + radius), (float)((size - border * 2) / 2 + border) - 4.0F, this.borderPaint);
      canvas.drawCircle((float)(border + radius), (float)(border + radius), (float)((size - border * 2) / 2) - 4.0F, this.circlePaint);
   }

   @Override
   public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
      int widthMode = MeasureSpec.getMode(widthMeasureSpec);
      int heightMode = MeasureSpec.getMode(heightMeasureSpec);
      // exact width with a free height: keep the view square
      if (widthMode == MeasureSpec.EXACTLY && heightMode != MeasureSpec.EXACTLY) {
         int width = MeasureSpec.getSize(widthMeasureSpec);
         int height;
         // An AT_MOST height can cut the square short: width 200 with a limit of 150 measures 200
         // by 150.
         if (heightMode == MeasureSpec.AT_MOST) {
            height = Math.min(width, MeasureSpec.getSize(heightMeasureSpec));
         } else {
            height = width;
         }

         this.setMeasuredDimension(width, height);
      } else {
         // An exact height, or a width that is not exact, falls back to the normal FrameLayout
         // measurement.
         super.onMeasure(widthMeasureSpec, heightMeasureSpec);
      }
   }

   @Override
   public void setBackgroundColor(int color) {
      // Only the circle fill changes; super is not called, so the view's own background stays
      // unset.
      this.circlePaint.setColor(color);
      this.requestLayout();
      this.invalidate();
   }

   public void setBorderColor(int color) {
      this.borderPaint.setColor(color);
      this.requestLayout();
      this.invalidate();
   }
}

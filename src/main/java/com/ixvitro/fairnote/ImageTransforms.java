/*
 * Static helper that hands a Matrix to ImageView.animateTransform for the view's image.
 */
package com.ixvitro.fairnote;

import android.graphics.Matrix;
import android.widget.ImageView;

public abstract class ImageTransforms {
  public static void applyTransform(ImageView imageView, Matrix matrix) {
    imageView.animateTransform(matrix);
  }
}

package com.ixvitro.fairnote;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;

/**
 * A view whose button drawable can be tinted.
 */
public interface SupportButtonTintable {

  /**
   * Applies a tint to the button drawable.
   *
   * @param tintList The color tint list.
   * @see #setSupportButtonTintMode(PorterDuff.Mode)
   */
  void setSupportButtonTintList(ColorStateList tintList);

  /**
   * Applies a blending mode used to tint the button drawable.
   *
   * @param tintMode The blending mode used to apply the tint to the button drawable.
   * @see #setSupportButtonTintList(ColorStateList)
   */
  void setSupportButtonTintMode(PorterDuff.Mode tintMode);

  /**
   * Returns the current compatible tint list.
   *
   * @return the current compatible tint list.
   */
  ColorStateList getSupportButtonTintList();
}

/*
 * Pairs two int arrays with index constants, where each Name_attr field gives a position in the
 * matching array. For example, LoadingImageView_imageAspectRatio = 1 selects 2130969229.
 */
package com.ixvitro.fairnote;

public abstract class StyleableRes {

    public static int[] LoadingImageView = { 2130968802, 2130969229, 2130969230 };

    public static int LoadingImageView_circleCrop = 0;

    public static int LoadingImageView_imageAspectRatio = 1;

    public static int LoadingImageView_imageAspectRatioAdjust = 2;

    public static int[] SignInButton = { 2130968738, 2130968884, 2130969702 };

    public static int SignInButton_buttonSize = 0;

    public static int SignInButton_colorScheme = 1;

    public static int SignInButton_scopeUris = 2;
}

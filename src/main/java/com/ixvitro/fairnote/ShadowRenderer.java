/*
 * Holds the paints and colors used for drawing a shadow. setShadowColor derives three alpha
 * variants of one color and applies the alpha-68 one to shadowPaint.
 */
package com.ixvitro.fairnote;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import androidx.core.graphics.ColorUtils;

public final class ShadowRenderer {
    public final Paint edgeFillPaint;
    public final Paint shadowPaint;
    public final Path cornerPath = new Path();

    public final Paint cornerPaint;
    public final Paint edgePaint;
    public int shadowColor;
    public int cornerShadowColor;
    public int edgeShadowColor;

    /**
     * These arrays are static, so all instances share the same color and position arrays.
     */
    public static final int[] edgeColors = new int[3];
    public static final int[] cornerColors = new int[4];

    public static final float[] edgePositions = new float[] {0.0f, .5f, 1f};
    public static final float[] cornerPositions = new float[] {0.0f, 0f, .5f, 1f};

    /**
     * shadowPaint must exist before setShadowColor runs, because that method sets its color.
     * edgePaint copies cornerPaint's dither flag and fill style.
     */
    public ShadowRenderer() {
        shadowPaint = new Paint();
        this.setShadowColor(
            Color.BLACK
        );
        edgeFillPaint = new Paint();
        edgeFillPaint.setColor(Color.TRANSPARENT);

        cornerPaint = new Paint(Paint.DITHER_FLAG);
        cornerPaint.setStyle(Paint.Style.FILL);
        edgePaint = new Paint(cornerPaint);
    }

    /**
     * Keeps the RGB of color and changes only alpha. With black, the edge color becomes 0x44000000
     * (alpha 68), the corner color 0x14000000 (alpha 20), and shadowColor is fully transparent.
     */
    public final void setShadowColor(int color) {
        edgeShadowColor = ColorUtils.setAlphaComponent(color, 68);
        cornerShadowColor = ColorUtils.setAlphaComponent(color, 20);
        shadowColor = ColorUtils.setAlphaComponent(color, 0);
        
        this.shadowPaint.setColor(this.edgeShadowColor);
    }
}

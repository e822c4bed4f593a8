/*
 * Plain holder for an offset, a line count and a ratio.
 */
package com.ixvitro.fairnote;

public final class LayoutMetrics {

    public int offset;

    public int lineCount;

    public float ratio;

    public LayoutMetrics() {}
}

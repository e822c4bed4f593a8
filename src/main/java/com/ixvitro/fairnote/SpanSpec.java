/*
 * Mutable start and end range plus a sticky flag. For example, ofStart(5) gives start 5, end -1,
 * not sticky.
 */
package com.ixvitro.fairnote;

public final class SpanSpec {
  public int start;
  public int end;
  public boolean sticky;

  public SpanSpec(int start, int end, boolean sticky) {
    this.start = start;
    this.end = end;
    this.sticky = sticky;
  }

  public static SpanSpec ofStart(int i) {
    return new SpanSpec(i, -1, false);
  }

  public SpanSpec() {}
}

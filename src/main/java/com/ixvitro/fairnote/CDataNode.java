/*
 * Text node whose string form is its value wrapped in CDATA start and end markers.
 */
package com.ixvitro.fairnote;

public final class CDataNode extends TextNode {
  public CDataNode(final int n) {
    super(n);
  }
  
  @Override
  public final String toString() {
    return StringUtils.buildString(new StringBuilder("<![CDATA["), value, "]]>");
  }
}

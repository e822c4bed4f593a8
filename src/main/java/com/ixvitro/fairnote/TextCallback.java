/*
 * Callback that receives an integer code together with text when a value changes.
 */
package com.ixvitro.fairnote;

public interface TextCallback {
  void onValueChanged(final int code, final CharSequence text);
}

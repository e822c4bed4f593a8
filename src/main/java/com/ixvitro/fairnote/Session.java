/*
 * Contract for returning an Element and dispatching arbitrary values.
 */
package com.ixvitro.fairnote;

public interface Session {
  Element getElement();
  
  void dispatch(final Object value);
}

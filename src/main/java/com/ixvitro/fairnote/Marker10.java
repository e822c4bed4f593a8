/*
 * Empty marker interface that declares no methods or constants.
 */
package com.ixvitro.fairnote;

public interface Marker10 {
  
}

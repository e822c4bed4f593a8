/*
 * Declares one method, unwrap, which returns another Chainable.
 */
package com.ixvitro.fairnote;

public interface Chainable {
    Chainable unwrap();
}

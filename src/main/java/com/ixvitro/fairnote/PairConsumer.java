/*
 * Callback that takes two untyped arguments and returns nothing.
 */
package com.ixvitro.fairnote;

@SuppressWarnings("rawtypes")
public interface PairConsumer {

	void accept(Object t, Object u);
}

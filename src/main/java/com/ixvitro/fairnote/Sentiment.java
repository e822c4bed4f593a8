/*
 * Three sentiment values: positive, neutral and negative, in that declared order.
 */
package com.ixvitro.fairnote;

public enum Sentiment {
	POSITIVE,
	NEUTRAL,
	NEGATIVE
}

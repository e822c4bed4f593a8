package com.ixvitro.fairnote;

import java.util.Date;

/**
 * A text paired with a date.
 */
public final class DatedText {
	
	public final String text;
	public final Date date;

	/**
	 * Creates an instance.
	 * @param s the text
	 * @param d the date
	 */
	public DatedText(String s, Date d) {
		this.text = s;
		// The date reference is kept as given, so later changes to that Date show here.
		this.date = d;
	}
}

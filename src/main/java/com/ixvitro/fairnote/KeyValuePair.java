/*
 * Holds two strings, set once in the constructor.
 */
package com.ixvitro.fairnote;

public final class KeyValuePair
{
	public final String key;
	public final String value;

	public KeyValuePair(String key, String value)
	{
		this.key = key;
		this.value = value;
	}
}

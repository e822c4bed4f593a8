/*
 * Exception carrying a one-byte code beside its message, kept in a public final field set once by
 * the constructor.
 */
package com.ixvitro.fairnote;

public final class CodedThrowable extends Throwable {

	public final byte code;

	public CodedThrowable(final String msg, final byte code) {

		super(msg);
		this.code = code;
	}

	private final synchronized Throwable disableStackTrace() {

		return this;
	}

	private final synchronized Throwable enableStackTrace() {

		return this;
	}

	// The stack trace is never captured, whatever the code.
	@Override
	public final Throwable fillInStackTrace() {

		// Both branches return this unchanged, so zero and nonzero codes behave alike here.
		switch (code) {
			case 0: return enableStackTrace();
			default: return disableStackTrace();
		}
	}
}

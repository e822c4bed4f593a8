/*
 * Text appended to the writer goes to a BackupSettings object, and its sink is a TextSink created
 * once. writeTo outputs the settings' value string with that buffer, or nothing when settings is
 * null. flush does nothing.
 */
package com.ixvitro.fairnote;

public final class LogWriter extends BaseLogWriter {

	public final TextSink buffer;
	public BackupSettings settings;

	public LogWriter() {
		this.buffer = new TextSink();
		this.settings = new BackupSettings((byte) 1);
	}

	@Override
	public final SpanSpec filterEvent(LogEvent event) {
		// Suppressed events give null; every other event gives a span starting at its position.
		return event.suppressed ? null : SpanSpec.ofStart(event.position);
	}

	@Override
	public final void writeTo(LogOutput out) {
		BackupSettings settings = this.settings;
		if (settings != null)
			out.write(settings.value.toString(), buffer);
	}

	@Override
	public final void append(CharSequence text) {
		settings.append(text);
	}

	@Override
	public final TokenBase getSink() {
		return buffer;
	}

	@Override
	public final void flush() {
	}
}

/*
 * Builder whose setters each call ensureMutable, then write a flag or a count into the held
 * instance, which must be a FileRef.
 */
package com.ixvitro.fairnote;

public final class SettingsBuilder extends MessageBuilder {

    public SettingsBuilder(GeneratedMessageLite generatedMessageLite) {
        super(generatedMessageLite);
    }

    public final void setEnabled(boolean z) {
        ensureMutable();
        FileRef.setFlag((FileRef) this.instance, z);
    }

    public final void setCount(int i) {
        ensureMutable();
        FileRef.setCount((FileRef) this.instance, i);
    }
}

/*
 * Builds a GeneratedMessage on top of an immutable default instance. ensureMutable swaps in an
 * editable copy only when the current instance is frozen, merging the old contents in through the
 * message's schema. build and clone both freeze the working instance in place, through the schema
 * and markImmutable, before handing it out. Any edit after that needs ensureMutable again.
 */
package com.ixvitro.fairnote;

import com.google.android.gms.internal.play_billing.zzip;

public abstract class MessageBuilder implements Cloneable {
    public final GeneratedMessage defaultInstance;
    public GeneratedMessage instance;

    public MessageBuilder(GeneratedMessage generatedMessage) {
        this.defaultInstance = generatedMessage;
        // The default is the template for every copy made by makeMutableCopy and clone, so it must
        // already be frozen.
        if (generatedMessage.isMutable()) {
            SettingsCallbacks.throwIllegalArgument("Default instance must be immutable.");
            throw null;
        }
        this.instance = (GeneratedMessage) generatedMessage.dynamicMethod(4);
    }

    public final void makeMutableCopy() {
        GeneratedMessage generatedMessage = (GeneratedMessage) this.defaultInstance.dynamicMethod(4);
        GeneratedMessage generatedMessage2 = this.instance;

        // Merges the current contents into the message obtained from the default, and that message
        // then replaces instance; the frozen one, which a clone may share, is not written to.
        SchemaRegistry.INSTANCE.schemaFor(generatedMessage.getClass()).mergeFrom(generatedMessage, generatedMessage2);
        this.instance = generatedMessage;
    }

    public final void ensureMutable() {
        if (!this.instance.isMutable()) {
            makeMutableCopy();
        }
    }

    public final GeneratedMessage build() {
        if (this.instance.isMutable()) {
            GeneratedMessage generatedMessage = this.instance;
            generatedMessage.getClass();
            SchemaRegistry schemaRegistry = SchemaRegistry.INSTANCE;

            schemaRegistry.schemaFor(generatedMessage.getClass()).makeImmutable(generatedMessage);
            generatedMessage.markImmutable();
        }
        GeneratedMessage generatedMessage2 = this.instance;
        generatedMessage2.getClass();
        // Only a fully initialized message is returned; otherwise zzip is thrown, and the frozen
        // instance stays in the builder.
        if (GeneratedMessage.isInitialized(generatedMessage2, true)) {
            return generatedMessage2;
        }
        throw new zzip();
    }

    @Override // java.lang.Object
    public final Object clone() {
        MessageBuilder messageBuilder = (MessageBuilder) this.defaultInstance.dynamicMethod(5);
        if (this.instance.isMutable()) {
            GeneratedMessage generatedMessage = this.instance;
            generatedMessage.getClass();
            SchemaRegistry schemaRegistry = SchemaRegistry.INSTANCE;

            schemaRegistry.schemaFor(generatedMessage.getClass()).makeImmutable(generatedMessage);
            generatedMessage.markImmutable();
        }
        // Both builders now hold the same frozen message; whichever edits first gets its own copy
        // through ensureMutable.
        messageBuilder.instance = this.instance;
        return messageBuilder;
    }
}

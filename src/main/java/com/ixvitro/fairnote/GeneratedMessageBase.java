/*
 * A message type with a lazily mutable list of unknown fields. Its dynamicMethod answers each
 * request id with a new instance, a builder, schema info, a flag byte or the shared default
 * instance. The static block creates and registers the default instance, and newBuilder and the
 * builder case both start from it.
 */
package com.ixvitro.fairnote;

public final class GeneratedMessageBase extends MessageBase {
    private static final GeneratedMessageBase DEFAULT_INSTANCE;
    private MessageList unknownFields
            = MessageList.EMPTY;

    static {
        DEFAULT_INSTANCE = new GeneratedMessageBase();
        registerDefaultInstance(GeneratedMessageBase.class
                , DEFAULT_INSTANCE);
    }

    /**
     * Copy on write: if the stored list is not mutable, it is replaced by a mutable copy that is
     * written back to the message, so later calls return that same list.
     */
    public static MessageList getUnknownFields(GeneratedMessageBase message) {
        MessageList base = message.unknownFields;
        if (!base.mutable) {
            message.unknownFields = base = base.mutableCopy();
        }
        return base;
    }

    public static GeneratedMessageBaseBuilder newBuilder() {
        return (GeneratedMessageBaseBuilder) DEFAULT_INSTANCE
                .createBuilder();
    }

    @Override
    public final Object dynamicMethod(int method) {
        // method ids are offset by one
        switch (method - 1) {
            case 3:
                return new GeneratedMessageBase();
            case 4:
                return new GeneratedMessageBaseBuilder(DEFAULT_INSTANCE);
            case 2: {
                Object[] objects = {"", ListEntry.SCHEMA};
                RawMessageInfo info =
                        new RawMessageInfo(DEFAULT_INSTANCE, "", objects);
                return info;
            }
            case 0:
                // Method 1 always answers with the byte 1.
                return (byte) 1;
            case 5: {
                return DEFAULT_INSTANCE;
            }
            default:
                // Throwing null raises a NullPointerException for any id outside 1 to 6.
                throw null;
        }
    }
}

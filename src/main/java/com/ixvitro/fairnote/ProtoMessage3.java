/*
 * Protobuf-style message with one optional int field, tracked by a presence bit. A shared default
 * instance is registered when the class loads. dynamicMethod serves the generated-message hooks
 * from it.
 */
package com.ixvitro.fairnote;

public final class ProtoMessage3 extends GeneratedMessage {
    private static final ProtoMessage3 DEFAULT_INSTANCE;
    private int bitField0_;
    private int value_;

    static {
        ProtoMessage3 instance = new ProtoMessage3();
        DEFAULT_INSTANCE = instance;
        GeneratedMessage.registerDefaultInstance(ProtoMessage3.class, instance);
    }

    public static void setValue(ProtoMessage3 message, int number) {
        // Stores the number minus one, so setValue(m, 3) stores 2. Bit 0 marks the field as set.
        message.value_ = number - 1;
        message.bitField0_ |= 1;
    }

    public static SimpleWrapper newBuilder() {
        return (SimpleWrapper) DEFAULT_INSTANCE.newBuilderForType();
    }

    @Override // com.ixvitro.fairnote.GeneratedMessage
    public final Object dynamicMethod(int methodId) {
        // Method ids map as follows: 1 returns byte 1, 3 the message info, 4 a new message, 5 a
        // builder and 6 the default instance. Id 2 and any other id throw a NullPointerException.
        int ordinal = methodId - 1;
        if (ordinal != 0) {
            if (ordinal != 2) {
                if (ordinal != 3) {
                    if (ordinal != 4) {
                        if (ordinal == 5) {
                            return DEFAULT_INSTANCE;
                        }
                        throw null;
                    }
                    return new SimpleWrapper(DEFAULT_INSTANCE);
                }
                return new ProtoMessage3();
            }
            // Message schema built from the default instance, with empty info strings and the
            // shared ProtoDefaults table.
            return new RawMessageInfo(DEFAULT_INSTANCE, "", new Object[]{"", "", ProtoDefaults.defaults});
        }
        return (byte) 1;
    }
}

/*
 * A lite protobuf-style message holding a Header and a millisecond timestamp, with presence
 * tracked in bitField0_. A single default instance is built and registered at class load, and it
 * backs the builder and layout lookups.
 */
package com.ixvitro.fairnote;

public final class TimestampedRecord extends LiteMessage {
    private static final TimestampedRecord DEFAULT_INSTANCE;
    private int bitField0_;
    private Header header_;
    private long timestampMillis_;

    static {
        TimestampedRecord defaultInstance = new TimestampedRecord();
        DEFAULT_INSTANCE = defaultInstance;
        LiteMessage.registerDefaultInstance(TimestampedRecord.class, defaultInstance);
    }

    public static void setTimestampMillis(TimestampedRecord timestampedRecord, long value) {
        // Bit 2 marks the timestamp as set; setHeader uses bit 1.
        timestampedRecord.bitField0_ |= 2;
        timestampedRecord.timestampMillis_ = value;
    }

    public static void setHeader(TimestampedRecord timestampedRecord, Header value) {
        timestampedRecord.header_ = value;
        timestampedRecord.bitField0_ |= 1;
    }

    public static DefaultActionHandler newBuilder() {
        return (DefaultActionHandler) DEFAULT_INSTANCE.createBuilder();
    }

    // Dispatches the message's generated operations by method code.
    @Override
    public final Object dynamicMethod(int methodId) {
        // Method codes map as follows: 1 to the byte 1, 3 to layout info, 4 to a new message, 5 to
        // a builder and 6 to the default instance. Any other code, such as 2, reaches throw null
        // and fails with NullPointerException.
        int index = methodId - 1;
        if (index != 0) {
            if (index == 2) {
                Object[] fields = {"", "", ""};
                TimestampedRecord timestampedRecord = DEFAULT_INSTANCE;
                return new MessageLayoutInfo(timestampedRecord, "", fields);
            }
            if (index == 3) {
                return new TimestampedRecord();
            }
            if (index == 4) {
                return new DefaultActionHandler(DEFAULT_INSTANCE);
            }
            if (index == 5) {
                return DEFAULT_INSTANCE;
            }
            throw null;
        }
        return (byte) 1;
    }
}

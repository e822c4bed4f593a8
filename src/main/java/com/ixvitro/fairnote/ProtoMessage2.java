/*
 * A protobuf-style message with a boolean, a string and a list field, sharing one registered
 * default instance. The runtime drives it through dynamicMethod, which returns metadata, a new
 * instance or the default depending on the code it is given.
 */
package com.ixvitro.fairnote;

public final class ProtoMessage2 extends GeneratedMessage {
    private static final ProtoMessage2 DEFAULT_INSTANCE;
    private int bitField0;
    private boolean flag;
    private String stringValue;
    private ProtoList list;

    static {
        DEFAULT_INSTANCE = new ProtoMessage2();
        GeneratedMessage.registerDefaultInstance(ProtoMessage2.class, ProtoMessage2.DEFAULT_INSTANCE);
    }

    {
        stringValue = "";
        list = ProtoLists.EMPTY;
    }

    public ProtoMessage2() {
        super();
    }

    public static void setFlag(final ProtoMessage2 message, final boolean flag) {
        // Bit 0x2 of bitField0 marks the flag as explicitly set, so a false value can be told
        // apart from an unset one.
        message.bitField0 |= 0x2;
        message.flag = flag;
    }

    public static ProtoMessage2 getDefaultInstance() {
        return ProtoMessage2.DEFAULT_INSTANCE;
    }

    @Override
    public final Object dynamicMethod(final int method) {
        // Codes are shifted down by one; for example, code 4 gives index 3 and a fresh message,
        // and codes without a branch throw.
        final int index = method - 1;
        if (index == 0) {
            return (byte)1;
        }
        if (index != 2) {
            if (index == 3) {
                return new ProtoMessage2();
            }
            if (index == 4) {
                return new DelegatingState(ProtoMessage2.DEFAULT_INSTANCE);
            }
            if (index != 5) {
                throw null;
            }
            return ProtoMessage2.DEFAULT_INSTANCE;
        }
        else {
            final Object[] array = new Object[] { "", "", ProtoEnum.class, "", "" };
            return new RawMessageInfo(ProtoMessage2.DEFAULT_INSTANCE, "", array);
        }
    }
}

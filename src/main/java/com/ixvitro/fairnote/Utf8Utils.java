package com.ixvitro.fairnote;

public abstract class Utf8Utils {

    public static final Cell bufferPool;

    static {
        if (MemoryUtil.AVAILABLE && MemoryUtil.ENABLED) {
            int i = PlatformDefaults.DEFAULT_SIZE;
        }

        bufferPool = new Cell((byte) 16);
    }


    // packs the bytes from start - 1 up to end into an int, or returns -1 when they are out of range
    public static int validatePartial(byte[] bytes, int start, int end) {
        // start must be at least 1, because the first byte packed sits just before start.
        byte first = bytes[start - 1];
        switch (end - start) {
            case 0:
                // one byte
                return first > -12 ? -1 : first;

            case 1:
                // two bytes
                byte byte1 = bytes[start];
                // Bytes are signed: a first byte above -12 or a following byte above -65 rejects
                // the run.
                if (first > -12 || byte1 > -65) {
                    return -1;
                }
                // Later bytes go to higher bits, and each byte is sign-extended before the XOR.
                return byte1 << 8 ^ first;

            case 2:
                // three bytes
                byte byte3 = bytes[start];
                byte byte4 = bytes[start + 1];
                if (first > -12 || byte3 > -65) {
                    return -1;
                }
                if (byte4 > -65) {
                    return -1;
                }
                return (byte4 << 16) ^ ((byte3 << 8) ^ first);

            // Only spans of one to three bytes are handled; any other span, including a negative
            // one, throws.
            default:
                throw new AssertionError();
        }
    }
}

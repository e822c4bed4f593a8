/*
 * Reads and writes floats, doubles and booleans at raw offsets through sun.misc.Unsafe. Floats and
 * doubles are stored as their int and long bit patterns. Booleans go through UnsafeMemory helpers
 * chosen by the platform's byte order. The mode byte selects a switch branch, but both branches of
 * each method run the same steps, so mode does not change any result.
 */
package com.ixvitro.fairnote;

import sun.misc.Unsafe;

public final class UnsafeMemoryAccessor extends BaseUnsafeAccessor {

    public final byte mode;

    /**
     * The Unsafe instance goes to the base class, which exposes it as `unsafe` for the float and
     * double accesses below.
     */
    public UnsafeMemoryAccessor(Unsafe theUnsafe, byte mode) {
        super(theUnsafe);
        this.mode = mode;
    }

    @Override
    public final boolean getBoolean(Object object, long offset) {
        switch (mode) {
            case 0:
                // IS_BIG_ENDIAN picks the big- or little-endian UnsafeMemory helper. putBoolean
                // uses the same test, so reads and writes always agree.
                if (UnsafeMemory.IS_BIG_ENDIAN)
                    return UnsafeMemory.getBooleanBigEndian(object, offset);
                else
                    return UnsafeMemory.getBooleanLittleEndian(object, offset);
            default:
                if (UnsafeMemory.IS_BIG_ENDIAN)
                    return UnsafeMemory.getBooleanBigEndian(object, offset);
                else
                    return UnsafeMemory.getBooleanLittleEndian(object, offset);
        }
    }

    @Override
    public final void putFloat(Object object, long offset, float value) {
        switch (mode) {
            case 0:
                // For example, 1.0f is written as the int 0x3F800000. Because floatToIntBits
                // collapses every NaN to one canonical pattern, NaN payloads are not kept.
                unsafe.putInt(object, offset, Float.floatToIntBits(value));
                return;
            default:
                unsafe.putInt(object, offset, Float.floatToIntBits(value));
                return;
        }
    }

    @Override
    public final void putDouble(Object object, long offset, double value) {
        switch (mode) {
            case 0:
                // For example, 1.0 is written as the long 0x3FF0000000000000.
                long lvalue = Double.doubleToLongBits(value);
                unsafe.putLong(object, offset, lvalue);
                return;
            default:
                lvalue = Double.doubleToLongBits(value);
                unsafe.putLong(object, offset, lvalue);
                return;
        }
    }

    @Override
    public final void putBoolean(Object object, long offset, boolean value) {
        switch (mode) {
            case 0:
                if (UnsafeMemory.IS_BIG_ENDIAN)
                    UnsafeMemory.putBooleanBigEndian(object, offset, value);
                else
                    UnsafeMemory.putBooleanLittleEndian(object, offset, value);
                return;
            default:
                if (UnsafeMemory.IS_BIG_ENDIAN)
                    UnsafeMemory.putBooleanBigEndian(object, offset, value);
                else
                    UnsafeMemory.putBooleanLittleEndian(object, offset, value);
                return;
        }
    }

    @Override
    public final float getFloat(Object object, long offset) {
        switch (mode) {
            case 0:
                // This reverses putFloat: reading the int 0x3F800000 gives back 1.0f, provided the
                // offset and width match the write.
                return Float.intBitsToFloat(unsafe.getInt(object, offset));
            default:
                return Float.intBitsToFloat(unsafe.getInt(object, offset));
        }
    }

    @Override
    public final double getDouble(Object object, long offset) {
        switch (mode) {
            case 0:
                // This reverses putDouble: reading the long 0x3FF0000000000000 gives back 1.0.
                return Double.longBitsToDouble(unsafe.getLong(object, offset));
            default:
                return Double.longBitsToDouble(unsafe.getLong(object, offset));
        }
    }

}

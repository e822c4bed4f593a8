/*
 * Decides once, during class initialisation, whether raw memory access through Unsafe is
 * available, and exposes small get and put helpers over it. Static initialisers run in textual
 * order, so UNSAFE and MEMORY_CLASS are set before the static block. That block builds
 * MEMORY_ACCESSOR only when Unsafe was obtained and Memory has the peek/poke methods for a long or
 * int address. It then sets HAS_UNSAFE_ACCESS from canUseUnsafe. The get and put helpers
 * dereference MEMORY_ACCESSOR without a check, so callers must confirm HAS_UNSAFE_ACCESS first or
 * they will get a NullPointerException.
 */
package com.ixvitro.fairnote;

import java.lang.reflect.Field;
import java.nio.Buffer;
import java.nio.ByteOrder;
import java.security.AccessController;
import java.util.logging.Level;
import java.util.logging.Logger;

import libcore.io.Memory;

import sun.misc.Unsafe;

/**
 * Reflective access to sun.misc.Unsafe, following protobuf's UnsafeUtil.
 */
public abstract class UnsafeMemoryUtil {

    public static final boolean HAS_UNSAFE_ACCESS;

    public static final boolean IS_BIG_ENDIAN = ByteOrder.nativeOrder() == ByteOrder.BIG_ENDIAN;

    public static final BaseUnsafeAccessor MEMORY_ACCESSOR;
    public static final Unsafe UNSAFE = getUnsafe();
    /**
     * This must stay above the static block, which reads it through hasMemoryPeekPoke. If it were
     * declared below, it would still be null there, both probes would return false and
     * MEMORY_ACCESSOR would stay null.
     */
    @SuppressWarnings("all")
    public static final Class<?> MEMORY_CLASS = Memory.class;

    public static void logArrayIndexScale(Class<?> clazz) {
        if (HAS_UNSAFE_ACCESS) {
            MEMORY_ACCESSOR.unsafe.arrayIndexScale(clazz);
        }
    }

    public static void logArrayBaseOffset(Class<?> clazz) {
        if (HAS_UNSAFE_ACCESS) {
            MEMORY_ACCESSOR.unsafe.arrayBaseOffset(clazz);
        }
    }

    static {
        int sdkInt = Constants.SDK_LEVEL;
        boolean hasLongPeekPoke = hasMemoryPeekPoke(long.class);
        boolean hasIntPeekPoke = hasMemoryPeekPoke(int.class);
        // Long-address support is checked first and gives an accessor built with byte 1. Int-only
        // support gives byte 0. A missing Unsafe, or neither form being present, leaves
        // MEMORY_ACCESSOR null.
        MEMORY_ACCESSOR = UNSAFE != null
                ? hasLongPeekPoke
                ? new UnsafeAccessor(UNSAFE, (byte) 1)
                : hasIntPeekPoke ? new UnsafeAccessor(UNSAFE, (byte) 0) : null : null;

        // Probes the methods needed for direct buffer access; the outcome is only logged.
        if (MEMORY_ACCESSOR != null) {
            Unsafe unsafeInstance = MEMORY_ACCESSOR.unsafe;
            try {
                Class<? extends Unsafe> unsafeClass = unsafeInstance.getClass();
                unsafeClass.getMethod("objectFieldOffset", Field.class);
                unsafeClass.getMethod("getLong", Object.class, long.class);
                getAddressField();
            } catch (Throwable e) {
                Logger logger = Logger.getLogger(UnsafeMemoryUtil.class.getName());
                Level level = Level.WARNING;
                logger.logp(level, "com.google.protobuf.UnsafeUtil", "logMissingMethod",
                        "platform method missing - proto runtime falling back to safer methods: "
                                + e);
            }
        }

        // The null test must come first because canUseUnsafe reads MEMORY_ACCESSOR.unsafe without
        // guarding it.
        boolean _hasUnsafe = MEMORY_ACCESSOR != null && canUseUnsafe();
        HAS_UNSAFE_ACCESS = _hasUnsafe;

        if (_hasUnsafe) {
            logArrayBaseOffset(byte[].class);
            logArrayBaseOffset(boolean[].class);
            logArrayIndexScale(boolean[].class);
            logArrayBaseOffset(int[].class);
            logArrayIndexScale(int[].class);
            logArrayBaseOffset(long[].class);
            logArrayIndexScale(long[].class);
            logArrayBaseOffset(float[].class);
            logArrayIndexScale(float[].class);
            logArrayBaseOffset(double[].class);
            logArrayIndexScale(double[].class);
            logArrayBaseOffset(Object[].class);
            logArrayIndexScale(Object[].class);
        }
        Field field = getAddressField();
        if (field != null && MEMORY_ACCESSOR != null) {
            MEMORY_ACCESSOR.unsafe.objectFieldOffset(field);
        }
    }

    /**
     * Prefers Buffer's effectiveDirectAddress field. Otherwise it falls back to the address field,
     * accepted only if it is declared long. Lookup errors are swallowed, so null is the only sign
     * of failure.
     */
    public static Field getAddressField() {
        int sdkInt = Constants.SDK_LEVEL;
        Field field = null;
        try {
            field = Buffer.class.getDeclaredField("effectiveDirectAddress");
        } catch (Throwable ignore) { /* ignore */ }

        if (field == null) {
            Field address = null;
            try {
                address = Buffer.class.getDeclaredField("address");
            } catch (Throwable ignore) { /* ignore */ }

            return address != null && address.getType() == long.class ? address : null;
        }

        return field;
    }

    /**
     * Returns true only if every listed method exists with that exact signature. The first missing
     * one throws, is logged as a warning and gives false.
     */
    private static boolean canUseUnsafe() {
        try {
            BaseUnsafeAccessor accessor = MEMORY_ACCESSOR;
            Unsafe unsafeInstance = accessor.unsafe;
            Class<? extends Unsafe> unsafeClass = unsafeInstance.getClass();
            unsafeClass.getMethod("objectFieldOffset", Field.class);
            unsafeClass.getMethod("arrayBaseOffset", Class.class);
            unsafeClass.getMethod("arrayIndexScale", Class.class);
            unsafeClass.getMethod("getInt", Object.class, long.class);
            unsafeClass.getMethod("putInt", Object.class, long.class, int.class);
            unsafeClass.getMethod("getLong", Object.class, long.class);
            unsafeClass.getMethod("putLong", Object.class, long.class, long.class);
            unsafeClass.getMethod("getObject", Object.class, long.class);
            unsafeClass.getMethod("putObject", Object.class, long.class, Object.class);
            return true;
        } catch (Throwable e) {
            Logger logger = Logger.getLogger(UnsafeMemoryUtil.class.getName());
            Level level = Level.WARNING;
            logger.logp(level, "com.google.protobuf.UnsafeUtil", "logMissingMethod",
                    "platform method missing - proto runtime falling back to safer methods: "
                            + e);
        }
        return false;
    }

    /**
     * Any throwable from the privileged lookup counts as Unsafe being absent. A present instance
     * is then tried with arrayBaseOffset, so an Unsafe that throws on use is also reported as
     * null, with a warning.
     */
    public static Unsafe getUnsafe() {
        Unsafe unsafe = null;
        try {
            unsafe =
                    (Unsafe) AccessController.doPrivileged(
                            new UnsafePrivilegedAction((byte) 2));
        } catch (Throwable ignore) {
        }
        if (unsafe == null) {
            return null;
        }
        try {
            unsafe.arrayBaseOffset(byte[].class);
            return unsafe;
        } catch (Exception e) {
            Logger logger = Logger.getLogger(UnsafeMemoryUtil.class.getName());
            Level level = Level.WARNING;
            logger.logp(
                    level,
                    "com.google.protobuf.UnsafeUtil",
                    "getUnsafe",
                    "As part of the planned removal, sun.misc.Unsafe is available in the current environment but configured to throw on use. Protobuf will continue without using it, but with slightly reduced performance. --sun-misc-unsafe-memory-access=allow is likely available to opt back in if desired. A later Protobuf version release will stop using sun.misc.Unsafe entirely.");
            return null;
        }
    }

    /**
     * Returns true only when Memory exposes all eight peek/poke methods taking the given address
     * type first. Any failed lookup gives false.
     */
    public static boolean hasMemoryPeekPoke(Class<?> addressType) {
        int sdkInt = Constants.SDK_LEVEL;
        try {
            Class<?> memorClass = MEMORY_CLASS;
            memorClass.getMethod("peekLong", addressType, boolean.class);
            memorClass.getMethod("pokeLong", addressType, long.class, boolean.class);
            memorClass.getMethod("pokeInt", addressType, int.class, boolean.class);
            memorClass.getMethod("peekInt", addressType, boolean.class);
            memorClass.getMethod("pokeByte", addressType, byte.class);
            memorClass.getMethod("peekByte", addressType);
            memorClass.getMethod("pokeByteArray", addressType, byte[].class, int.class, int.class);
            memorClass.getMethod("peekByteArray", addressType, byte[].class, int.class, int.class);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * The parameter order here is (value, offset, target), while Unsafe takes (target, offset,
     * value). putObject likewise puts offset before target.
     */
    public static void putInt(int value, long offset, Object target) {
        BaseUnsafeAccessor accessor = MEMORY_ACCESSOR;
        accessor.unsafe.putInt(target, offset, value);
    }

    public static Object getObject(Object target, long offset) {
        BaseUnsafeAccessor accessor = MEMORY_ACCESSOR;
        return accessor.unsafe.getObject(target, offset);
    }

    public static long getLong(Object target, long offset) {
        BaseUnsafeAccessor accessor = MEMORY_ACCESSOR;
        return accessor.unsafe.getLong(target, offset);
    }

    public static int getInt(Object target, long offset) {
        BaseUnsafeAccessor accessor = MEMORY_ACCESSOR;
        return accessor.unsafe.getInt(target, offset);
    }

    /**
     * Writes one byte by reading and rewriting the aligned 4-byte int that holds it. For offset 6:
     * shift = (6 & 3) << 3 = 16, so bits 16 to 23 of the int at offset 4 are cleared and then set
     * to 0 or 1.
     */
    public static void putBooleanLE(Object target, long offset, boolean value) {
        int shift = (((int) offset & 3) << 3);
        BaseUnsafeAccessor accessor = MEMORY_ACCESSOR;
        Unsafe unsafe = accessor.unsafe;
        offset &= ~3L;
        unsafe.putInt(target, offset, (~(((int) 0xff) << shift) & unsafe.getInt(target, offset)) | (((int) (value ? 1 : 0) << shift)));
    }

    /**
     * Big-endian twin of putBooleanLE with the byte index inverted. For offset 6: shift = (~6 & 3)
     * << 3 = 8, so the value lands in bits 8 to 15 of the int at offset 4.
     */
    public static void putBooleanBE(Object target, long offset, boolean value) {
        int shift = (((~(int) offset) & 3) << 3);
        BaseUnsafeAccessor accessor = MEMORY_ACCESSOR;
        Unsafe unsafe = accessor.unsafe;
        offset &= ~3L;
        unsafe.putInt(target, offset, (~(((int) 0xff) << shift) & unsafe.getInt(target, offset)) | (((int) (value ? 1 : 0) << shift)));
    }

    /**
     * Extracts the byte with the same shift as putBooleanLE. Any nonzero byte reads as true, not
     * only the 1 the put helpers write.
     */
    public static boolean getBooleanLE(Object target, long offset) {
        int shift = (((int) offset & 3) << 3);
        BaseUnsafeAccessor accessor = MEMORY_ACCESSOR;
        return ((byte) (accessor.unsafe.getInt(target, offset & ~3L) >>> shift & 0xff)) != 0;
    }

    /**
     * Uses putBooleanBE's shift, so a value must be read back with the getter for the order it was
     * written in.
     */
    public static boolean getBooleanBE(Object target, long offset) {
        int shift = ((~(int) offset & 3) << 3);
        BaseUnsafeAccessor accessor = MEMORY_ACCESSOR;
        return ((byte) (accessor.unsafe.getInt(target, offset & ~3L) >>> shift & 0xff)) != 0;
    }

    public static void putObject(long offset, Object target, Object object) {
        BaseUnsafeAccessor accessor = MEMORY_ACCESSOR;
        accessor.unsafe.putObject(target, offset, object);
    }
}

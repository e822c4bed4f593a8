/*
 * Callable with three jobs picked by the kind byte; target holds a different type for each kind.
 * Kind 0 treats target as a ClassLoader and reports whether FoldingFeature exposes public
 * getBounds, getType and getState with the expected return types. Kind 1 resolves an owner from a
 * ViewModelStoreOwner. Other kinds pack three parts into one BigInteger. Any Throwable is rethrown
 * unchanged through sneakyThrow.
 */
package com.ixvitro.fairnote;

import android.graphics.Rect;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.math.BigInteger;

public final class FoldingFeatureProbe extends ProbeBase implements StreamWriter {
    public final byte kind;
    public final Object target;

    public FoldingFeatureProbe(Object obj, byte b) {
        super(0);
        this.kind = b;
        this.target = obj;
    }

    @Override
    public final Object call() {
        try {
            boolean z = false;
            switch (this.kind) {
                case 0:
                    ComponentHolder componentHolder = WindowLayoutProvider.componentHolder;
                    // A missing class or method throws here, and that exception escapes through
                    // sneakyThrow rather than producing false.
                    Class<?> loadClass = ((ClassLoader) this.target).loadClass("androidx.window.extensions.layout.FoldingFeature");
                    Method method = loadClass.getMethod("getBounds", new Class[0]);
                    Method method2 = loadClass.getMethod("getType", new Class[0]);
                    Method method3 = loadClass.getMethod("getState", new Class[0]);
                    Class cls2 = ClassReferences.wrap(Rect.class).javaClass;
                    cls2.getClass();
                    // The methods are checked in order, bounds returning Rect and then type and
                    // state returning int, each also required to be public. The first mismatch
                    // leaves the result false.
                    if (method.getReturnType().equals(cls2) && Modifier.isPublic(method.getModifiers())) {
                        Class<Integer> cls3 = int.class;
                        Class cls4 = ClassReferences.wrap(cls3).javaClass;
                        cls4.getClass();
                        if (method2.getReturnType().equals(cls4) && Modifier.isPublic(method2.getModifiers())) {
                            Class cls5 = ClassReferences.wrap(cls3).javaClass;
                            cls5.getClass();
                            if (method3.getReturnType().equals(cls5) && Modifier.isPublic(method3.getModifiers())) {
                                z = true;
                            }
                        }
                    }
                    return Boolean.valueOf(z);
                case 1:
                    return ByteProcessor.resolveOwner((ViewModelStoreOwner) this.target);
                default:
                    PackedParts packedParts = (PackedParts) this.target;
                    // Packs the parts as part0 in the top bits, part1 in the middle 32 and part2
                    // in the low 32. For example, parts 1, 2 and 3 give (1 << 64) | (2 << 32) | 3.
                    BigInteger shiftLeft = BigInteger.valueOf(packedParts.part0).shiftLeft(32);
                    return shiftLeft.or(BigInteger.valueOf(packedParts.part1)).shiftLeft(32).or(BigInteger.valueOf(packedParts.part2));
            }
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    // rethrows checked reflection exceptions without wrapping them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

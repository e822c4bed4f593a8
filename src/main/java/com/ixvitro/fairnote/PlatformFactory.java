/*
 * Shares a default LockHolder and one RandomProvider that is chosen once, at class load, from the
 * SDK level.
 */
package com.ixvitro.fairnote;

public abstract class PlatformFactory {
    public static final LockHolder defaultLock = new LockHolder();

    public static final RandomProvider factory;

    static {
        Integer num = SdkVersionHolder.sdkInt;
        // A null sdkInt counts as a new platform; for example, 33 selects LegacyFactory, while 34
        // or null selects ModernFactory.
        if (num == null || num.intValue() >= 34) {
            factory = new ModernFactory();
        } else {
            factory = new LegacyFactory();
        }
    }

    public PlatformFactory() {
    }

    public PlatformFactory(int i) {
    }
}

/*
 * Message holding device and run details, where each static setter stores a value and sets that
 * field's presence bit in bitField0_. The brand, model, manufacturer and fingerprint setters read
 * android.os.Build instead of taking a value, and setVersionCode stores a fixed constant. dispatch
 * answers the message runtime's operation codes, and the default instance is registered when the
 * class loads.
 */
package com.ixvitro.fairnote;

import android.os.Build;

public final class DeviceInfo extends GeneratedMessage {
    private static final DeviceInfo DEFAULT_INSTANCE = new DeviceInfo();
    /**
     * One presence bit per field; for example, after setName and setStatus it holds 1 | 8 = 9.
     */
    private int bitField0_;
    private String name_ = "";
    private String version_ = "";
    private int status_;
    private int level_;
    private long versionCode_;
    private long startTime_;
    private long endTime_;
    private int count_;
    private int size_;
    private boolean enabled_;
    private String locale_ = "";
    private String brand_ = "";
    private String model_ = "";
    private String manufacturer_ = "";
    private String fingerprint_ = "";

    public static void setEndTime(DeviceInfo i, long t) {
        i.endTime_ = t;
        i.bitField0_ |= 32;
    }

    public static void setStartTime(DeviceInfo i, long t) {
        i.startTime_ = t;
        i.bitField0_ |= 16;
    }

    public static void setStatus(DeviceInfo i, int s) {
        i.status_ = s;
        i.bitField0_ |= 8;
    }

    public static void setSize(DeviceInfo i, int s) {
        i.size_ = s;
        i.bitField0_ |= 256;
    }

    public static void setCount(DeviceInfo i, int c) {
        i.count_ = c;
        i.bitField0_ |= 128;
    }

    /**
     * Unlike the other String setters, no null check is done here.
     */
    public static void setVersion(DeviceInfo i, String v) {
        i.version_ = v;
        i.bitField0_ |= 2;
    }

    public static void setName(DeviceInfo i, String n) {
        // getClass throws NullPointerException on null before the bit or field changes, so a null
        // name leaves the message untouched.
        n.getClass();
        i.bitField0_ |= 1;
        i.name_ = n;
    }

    public static void setEnabled(DeviceInfo i, boolean e) {
        i.enabled_ = e;
        i.bitField0_ |= 64;
    }

    public static void setLevel(DeviceInfo t, int l) {
        t.level_ = l;
        t.bitField0_ |= 16384;
    }

    public static void setModel(DeviceInfo t) {
        String model = Build.MODEL;
        // Same null guard as setName, applied to the Build value.
        model.getClass();
        t.bitField0_ |= 2048;
        t.model_ = model;
    }

    public static void setManufacturer(DeviceInfo m) {
        String manufacturer = Build.MANUFACTURER;
        manufacturer.getClass();
        m.bitField0_ |= 4096;
        m.manufacturer_ = manufacturer;
    }

    public static void setFingerprint(DeviceInfo f) {
        String fp = Build.FINGERPRINT;
        fp.getClass();
        f.bitField0_ |= 8192;
        f.fingerprint_ = fp;
    }

    public static void setBrand(DeviceInfo b) {
        String brand = Build.BRAND;
        brand.getClass();
        b.bitField0_ |= 1024;
        b.brand_ = brand;
    }

    public static void setLocale(DeviceInfo l, String locale) {
        locale.getClass();
        l.bitField0_ |= 4;
        l.locale_ = locale;
    }

    /**
     * Takes no value; the code always stores the same constant.
     */
    public static void setVersionCode(DeviceInfo I) {
        I.versionCode_ = 926300087L;
        I.bitField0_ |= 512;
    }

    // Returns the message metadata, a new instance, a builder or the default instance for the given operation
    @Override
    public final Object dispatch(int op) {
        // Codes 1, 3, 4, 5 and 6 are handled; any other code, 2 included, reaches throw null and
        // so throws NullPointerException.
        switch (op) {
            case 1:
                return (byte) 1;
            case 3:
                return new MessageLayout(DEFAULT_INSTANCE, "", new Object[]{"", "", "", "", "", "", "", "", "", "", "", "", "", "", "", ""});
            case 4:
                return new DeviceInfo();
            case 5:
                return new Builder(DEFAULT_INSTANCE);
            case 6:
                return DEFAULT_INSTANCE;
            default:
                throw null;
        }
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.newBuilderInstance();
    }

    static {
        // Runs at class load, so the default instance is registered before any other use of the
        // class.
        GeneratedMessage.registerDefaultInstance(DeviceInfo.class, DEFAULT_INSTANCE);
    }
}

/*
 * Message type with one shared default instance, which the static block registers through
 * z02.Wwwwwwwwwwwwwwwwwwwwwwwwwwwww. Each static setter writes one field and ORs that field's bit
 * into bitField. newBuilder and the indexed dispatcher hand out builders, fresh instances or the
 * default instance.
 */
package com.ixvitro.fairnote;

public final class FileRef extends z02 {
    private static final FileRef defaultInstance = new FileRef();
    private boolean active_;
    private int bitField;
    private int count_;
    private boolean flag_;
    private int priority_;
    private long timestamp_;
    private int version_;

    static {
        z02.Wwwwwwwwwwwwwwwwwwwwwwwwwwwww(FileRef.class, defaultInstance);
    }

    public static void setActive(FileRef fileRef) {
        // Bits used by the setters: active 2, timestamp 4, flag 8, priority 16, count 32. Bit 1
        // and version_ are not touched by any setter in this class.
        fileRef.bitField |= 2;
        fileRef.active_ = true;
    }

    public static void setCount(FileRef fileRef, int i) {
        fileRef.bitField |= 32;
        fileRef.count_ = i;
    }

    public static void setTimestamp(FileRef fileRef, long j) {
        fileRef.bitField |= 4;
        fileRef.timestamp_ = j;
    }

    public static void setPriority(FileRef fileRef, int i) {
        fileRef.bitField |= 16;
        fileRef.priority_ = i;
    }

    public static void setFlag(FileRef fileRef, boolean z) {
        fileRef.bitField |= 8;
        fileRef.flag_ = z;
    }

    public static SettingsBuilder newBuilder() {
        // The cast requires the inherited no-argument method on the default instance to return a
        // SettingsBuilder.
        return (SettingsBuilder) defaultInstance.Wwwwwwwwwwwwwwwwwwwwwwww();
    }

    // Dispatches the message operations selected by index.
    @Override
    public final Object Wwwwwwwwwwwwwwwwwwwwwwwww(int i) {
        // The argument is shifted down by one. So 1 returns the byte 1, 3 builds an f22 from the
        // default instance, 4 a fresh FileRef, 5 a new SettingsBuilder and 6 the default instance.
        // An argument of 2 or any other value throws a NullPointerException.
        switch (i - 1) {
            case 0:
                return (byte) 1;
            case 1:
            default:
                throw null;
            case 2:
                Object[] objArr = {"", "", "", "", "", "", ""};
                FileRef fileRef = FileRef.defaultInstance;
                return new f22(fileRef, "", objArr);
            case 3:
                return new FileRef();
            case 4:
                return new SettingsBuilder(FileRef.defaultInstance);
            case 5:
                return FileRef.defaultInstance;
        }
    }
}

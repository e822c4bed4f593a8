/*
 * Holds a message with two optional ints, marked by presence bits, and a one-of value that is a
 * token, file or account reference. The static setters write directly into a given instance. Each
 * value setter replaces both the stored object and its case number, so only the last one set is
 * kept. newBuilder starts from the shared default instance.
 */
package com.ixvitro.fairnote;

public final class CloudSyncMessage extends GeneratedMessageLite {

    /**
     * Presence bits: 1 marks selectedIndex as set, 2 marks sourceId.
     */
    private int bitField0;

    private int sourceId;

    private int selectedIndex;

    /**
     * Which object value holds: 0 none, 2 token, 3 file, 4 account.
     */
    private int valueCase = 0;

    private Object value;

    private static final CloudSyncMessage defaultInstance;

    static {
        CloudSyncMessage cloudSyncMessage = new CloudSyncMessage();
        defaultInstance = cloudSyncMessage;
        // Registers the empty instance for this class with the base class.
        GeneratedMessageLite.registerDefaultInstance(CloudSyncMessage.class, cloudSyncMessage);
    }

    /**
     * Any case other than 4, including 0, yields the account default instead of null or a failed
     * cast.
     */
    public final ProtoMessage2 getAccount() {
        if (valueCase == 4) {
            return (ProtoMessage2) value;
        }
        return ProtoMessage2.getDefaultInstance();
    }

    @Override
    public final Object dynamicMethod(int i) {
        // Cases are shifted by one: i = 1 returns byte 1, i = 4 a new instance, i = 5 a builder,
        // and i = 6 the shared default.
        switch (i - 1) {
            case 0:
                return (byte) 1;
            case 2:
                Object[] objArr = {"", "", "", "", ProtoDefaults.INFO_1, TokenRef.class, FileRef.class, ProtoMessage2.class, "", ProtoDefaults.SOURCE_INFO};
                CloudSyncMessage cloudSyncMessage = defaultInstance;
                return new RawMessageInfo(cloudSyncMessage, "", objArr);
            case 3:
                return new CloudSyncMessage();
            case 4:
                return new ProtoBuilderImpl(defaultInstance);
            case 5:
                return defaultInstance;
            default:
                throw null;
        }
    }

    public static void setFile(CloudSyncMessage cloudSyncMessage, FileRef fileRef) {
        cloudSyncMessage.value = fileRef;
        cloudSyncMessage.valueCase = 3;
    }

    public static void setAccount(CloudSyncMessage cloudSyncMessage, ProtoMessage2 protoMessage2) {
        cloudSyncMessage.value = protoMessage2;
        cloudSyncMessage.valueCase = 4;
    }

    public static void setToken(CloudSyncMessage cloudSyncMessage, TokenRef tokenRef) {
        cloudSyncMessage.value = tokenRef;
        cloudSyncMessage.valueCase = 2;
    }

    public static void setSourceId(CloudSyncMessage cloudSyncMessage, SourceRef sourceRef) {
        int id = sourceRef.id;
        cloudSyncMessage.bitField0 |= 2;
        cloudSyncMessage.sourceId = id;
    }

    public static ProtoBuilderImpl newBuilder() {
        return (ProtoBuilderImpl) defaultInstance.createBuilder();
    }

    public static void setSelectedIndex(CloudSyncMessage cloudSyncMessage, int i) {
        cloudSyncMessage.bitField0 |= 1;
        // Stored one lower than passed, so i = 1 is kept as 0.
        cloudSyncMessage.selectedIndex = i - 1;
    }
}

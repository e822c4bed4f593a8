/*
 * Protobuf-style message with one value slot whose meaning is tagged by valueCase. A default
 * instance is built and registered with ProtoMessage when the class loads, and newBuilder,
 * getDefaultInstance and dynamicMethod all hand out that instance or build from it.
 */
package com.ixvitro.fairnote;

/** A message holding a single string value together with the number of its case. */
public final class ProtoStringMessage extends ProtoMessage {
  /**
   * Zero until setHexValue stores a string and marks it as case 3.
   */
  private int valueCase = 0;
  private Object value;

  public static void setHexValue(ProtoStringMessage message, String value) {
    // Forces a NullPointerException for a null value before either field is written, so a failed
    // call leaves the message unchanged.
    value.getClass();
    message.valueCase = 3;
    message.value = value;
  }

  private static final com.ixvitro.fairnote.ProtoStringMessage DEFAULT_INSTANCE;

  static {
    com.ixvitro.fairnote.ProtoStringMessage defaultInstance = new com.ixvitro.fairnote.ProtoStringMessage();
    DEFAULT_INSTANCE = defaultInstance;
    ProtoMessage.registerDefaultInstance(com.ixvitro.fairnote.ProtoStringMessage.class, defaultInstance);
  }

  public static com.ixvitro.fairnote.ProtoStringMessage getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  public static ProtoStringMessageBuilder newBuilder() {
    return (ProtoStringMessageBuilder) DEFAULT_INSTANCE.createBuilder();
  }

  /**
   * Dispatches a message operation by number: 1 returns the initialization flag, 3 the field
   * layout, 4 a new instance, 5 a new builder and 6 the default instance.
   */
  @Override
  public final Object dynamicMethod(int method) {
    // Subtracting one makes case 0 mean method 1; method 2 and any number outside 1 to 6 fall to
    // default and throw NullPointerException.
    switch (method - 1) {
      case 3:
        {
          return new com.ixvitro.fairnote.ProtoStringMessage();
        }
      case 0:
        {
          return (byte) 1;
        }
      case 2:
        {
          Object[] objects = new Object[] {
              "",
              "",
              ValueType.class,
              SchemaMessage.class,
          };
          com.ixvitro.fairnote.ProtoStringMessage defaultInstance = com.ixvitro.fairnote.ProtoStringMessage.DEFAULT_INSTANCE;
          return new MessageLayout(
            defaultInstance, "", objects);
        }
      case 4:
        {
          return new ProtoStringMessageBuilder(DEFAULT_INSTANCE);
        }
      case 5:
        {
          return DEFAULT_INSTANCE;
        }
      default:
        {
          throw new NullPointerException();
        }
    }
  }
}

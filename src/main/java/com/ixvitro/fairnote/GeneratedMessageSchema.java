/*
 * Implements the message schema for generated messages by working only with each message's unknown
 * fields. Equality, hashing and serialized size all come from the UnknownFields object, and the
 * size is cached on it. isInitialized, mergeFrom, writeTo and makeImmutable end by throwing
 * ClassCastException, after a getClass() call that turns a null message into a
 * NullPointerException first. merge delegates to MergeHelper, and newInstance builds from the
 * stored default instance.
 */
package com.ixvitro.fairnote;

public final class GeneratedMessageSchema implements MessageSchema {

  public final MessageLite defaultInstance;

  public GeneratedMessageSchema(Cell cell, MessageLite defaultInstance) {
    this.defaultInstance = defaultInstance;
  }

  @Override
  public final boolean isInitialized(Object message) {
    // Messages handled by this schema cannot be processed here.
    message.getClass();
    throw new ClassCastException();
  }

  @Override
  public final void mergeFrom(
      Object message, byte[] input, int position, int limit, ExtensionRegistryLite registers) {
    GeneratedMessage generated = (GeneratedMessage) message;
    // A message still pointing at the EMPTY instance gets its own UnknownFields first, so the
    // constant itself is never the object touched.
    if (generated.unknownFields == UnknownFields.EMPTY) {
      generated.unknownFields = UnknownFields.create();
    }
    message.getClass();
    throw new ClassCastException();
  }

  @Override
  public final boolean messagesEqual(GeneratedMessage first, GeneratedMessage second) {
    // Only unknown fields are compared, so two messages with equal unknown fields count as equal.
    if (!first.unknownFields.equals(second.unknownFields)) {
      return false;
    }

    return true;
  }


  @Override
  public final int getSerializedSize(MessageLite message) {
    int tagSize;
    UnknownFields unknownFields = ((GeneratedMessage) message).unknownFields;
    int cached = unknownFields.serializedSize;
    // -1 marks a size not yet computed. Once a total is stored below, later calls return it
    // without walking the entries, so any change to the entries must reset it.
    if (cached != -1) {
      return cached;
    }
    int index = 0;
    int total = 0;
    while (true) {
      int count = unknownFields.count;
      if (index >= count) {
        break;
      }
      int tag = unknownFields.tags[index];
      // Shifting right by 3 drops the wire-type bits, as in the protobuf wire format, so tag 26
      // gives field number 3.
      int fieldNumber = tag >>> 3;
      // Each stored object must be a ByteSequence, or this cast throws.
      int size = ((ByteSequence) unknownFields.objects[index]).size();
      tagSize = CodedOutputStream.varintSize(8);

      // Tag sizes, the field number and the length-prefixed payload of each entry.
      total +=
          tagSize
              + tagSize
              + CodedOutputStream.varintSize(16)
              + CodedOutputStream.varintSize(fieldNumber)
              + ExceptionFactory.sumOfThree(size, size, CodedOutputStream.varintSize(24));
      index++;
    }

    unknownFields.serializedSize = total;
    return total;
  }

  @Override
  public final int hashCodeOf(GeneratedMessage message) {
    int hash = message.unknownFields.hashCode();
    return hash;
  }

  @Override
  public final void writeTo(Object message, ConnectionPool writer) {
    message.getClass();
    throw new ClassCastException();
  }

  @Override
  public final void merge(Object message, Object other) {
    MergeHelper.merge(message,other);
  }

  @Override
  public final void makeImmutable(Object message) {
    UnknownFields unknownFields = ((GeneratedMessage) message).unknownFields;
    if (unknownFields.mutable) {
      // The flag is cleared before the throw below, so it stays cleared even though the call
      // fails.
      unknownFields.mutable = false;
    }
    message.getClass();
    throw new ClassCastException();
  }

  @Override
  public final GeneratedMessage newInstance() {
    MessageLite prototype = this.defaultInstance;
    // A generated prototype yields the new instance from dynamicMethod(4); otherwise a builder
    // comes from dynamicMethod(5) and its instance is used.
    if (prototype instanceof GeneratedMessage) {
      return (GeneratedMessage) ((GeneratedMessage) prototype).dynamicMethod(4);
    }
    MessageBuilder builder = (MessageBuilder) ((GeneratedMessage) prototype).dynamicMethod(5);
    boolean mutable = builder.instance.isMutable();
    GeneratedMessage instance = builder.instance;
    // An already immutable instance is returned as it is, while a mutable one is frozen through
    // its own schema and marked immutable first.
    if (!mutable) {
      return instance;
    }
    SchemaRegistry.INSTANCE.schemaFor(instance.getClass()).makeImmutable(instance);
    instance.markImmutable();
    return builder.instance;
  }
}

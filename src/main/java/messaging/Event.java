/*
 * Immutable value whose two getters are tagged for ProtoSerializer: the message id as field 1 and
 * the type, written by ordinal, as field 2. One shared default instance serves callers that need
 * an empty event.
 */
package messaging;

import proto.ProtoField;

/**
 * A messaging event: the message it concerns and what happened to it.
 */
public final class Event {

  /** What happened to the message. The first value is the default, written as nothing. */
  public enum Type {
    /**
     * ProtoSerializer writes the ordinal, so reordering or inserting values changes the numbers on
     * the wire.
     */
    UNKNOWN_EVENT,
    MESSAGE_DELIVERED,
    MESSAGE_OPEN
  }

  public static final Event defaultInstance = new Event("", Type.UNKNOWN_EVENT);
  public final String messageId;
  public final Type type;

  public Event(String messageId, Type type) {
    this.messageId = messageId;
    this.type = type;
  }

  public static Event getDefaultInstance() {
    return defaultInstance;
  }

  @ProtoField(tag = 1)
  public String getMessageId() {
    return messageId;
  }

  @ProtoField(tag = 2)
  public Type getType() {
    return type;
  }
}

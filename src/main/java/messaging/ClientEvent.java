/*
 * Holds a single Event in a final field, built through a Builder and serialized through
 * ProtoSerializer. Only getRawEvent carries the encoding name and tag 1, so the stored value,
 * possibly null, is what gets written. getEvent is marked Ignore and substitutes Event's default
 * instance when nothing was set.
 */
package messaging;

import java.io.IOException;
import java.io.OutputStream;

import annotations.EncodingOptions;

import proto.ProtoField;

import serialization.ProtoSerializer;

/**
 * Client representation of an event object.
 */
public final class ClientEvent {

  /**
   * Built from an empty Builder, so its event is null and getEvent on it returns Event's default
   * instance.
   */
  public static final ClientEvent defaultInstance = newBuilder().build();
  public final Event event;

  public ClientEvent(Event event) {
    this.event = event;
  }

  public static ClientEvent getDefaultInstance() {
    return defaultInstance;
  }

  /** @return Instance of {@link ClientEvent}{@code .Builder} */
  public static Builder newBuilder() {
    return new ClientEvent.Builder();
  }

  /** Builder for {@link ClientEvent}. */
  public static final class Builder {

    /**
     * Stays null unless setEvent is called, and build passes it on unchanged.
     */
    public Event event = null;

    public Builder() {
    }

    public Builder setEvent(Event event) {
      this.event = event;
      return this;
    }

    /** @return Built instance of {@link ClientEvent}. */
    public ClientEvent build() {
      return new ClientEvent(event);
    }
  }

  /** Returns the messaging event as set, which may be null. */
  @EncodingOptions.Field(name = "messagingClientEvent")
  @ProtoField(tag = 1)
  public Event getRawEvent() {
    return event;
  }

  /** Returns the messaging event, or the default event when none was set. */
  @EncodingOptions.Ignore
  public Event getEvent() {
    return event != null ? event : Event.getDefaultInstance();
  }

  public byte[] toByteArray() {
    return ProtoSerializer.toByteArray(this);
  }

  public void writeTo(OutputStream dst) throws IOException {
    ProtoSerializer.writeTo(this, dst);
  }
}

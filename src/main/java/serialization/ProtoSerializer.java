/*
 * Reflection-driven encoder. writeTo collects the annotated public getters, sorts them by tag,
 * reads each value and passes it to writeField. writeField picks varint or length-delimited
 * encoding from the value's runtime type. Nested objects recurse through toByteArray, and
 * writeVarint and writeLengthDelimited write the key, length and payload bytes.
 */
package serialization;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import proto.ProtoField;

/**
 * Writes the {@link ProtoField} getters of an object as a protobuf (proto3) message, in tag order.
 * Null and default values are skipped; nested objects are written as length-delimited messages.
 */
public final class ProtoSerializer {
  public static final int WIRE_VARINT = 0;
  public static final int WIRE_LENGTH_DELIMITED = 2;

  public static byte[] toByteArray(Object message) {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    try {
      writeTo(message, out);
    } catch (IOException e) {
      // A ByteArrayOutputStream never throws.
      throw new IllegalStateException(e);
    }
    return out.toByteArray();
  }

  public static void writeTo(Object message, OutputStream out) throws IOException {
    List<Method> getters = new ArrayList<>();
    // getMethods returns only public methods, inherited ones included, in no fixed order; the sort
    // below makes the field order follow the tags.
    for (Method method : message.getClass().getMethods()) {
      if (method.isAnnotationPresent(ProtoField.class)) {
        getters.add(method);
      }
    }
    Collections.sort(getters, (a, b) -> Integer.compare(tagOf(a), tagOf(b)));
    for (Method getter : getters) {
      Object value;
      try {
        value = getter.invoke(message);
      } catch (ReflectiveOperationException e) {
        // A getter that throws or cannot be reached becomes an IOException naming it; through
        // toByteArray it arrives further wrapped in IllegalStateException.
        throw new IOException("Cannot read " + getter.getName(), e);
      }
      writeField(tagOf(getter), value, out);
    }
  }

  public static int tagOf(Method getter) {
    return getter.getAnnotation(ProtoField.class).tag();
  }

  public static void writeField(int tag, Object value, OutputStream out) throws IOException {
    if (value == null) {
      return;
    }
    if (value instanceof Boolean || value instanceof Integer || value instanceof Long
        || value instanceof Enum) {
      // Booleans become 1 or 0, enums their ordinal, and ints and longs their own value. For
      // example, MESSAGE_DELIVERED under tag 2 gives key 2<<3|0 = 16, written as bytes 0x10 0x01.
      long number = value instanceof Boolean ? ((Boolean) value ? 1 : 0)
          : value instanceof Enum ? ((Enum<?>) value).ordinal() : ((Number) value).longValue();
      // Zero is the proto3 default, so false, an enum's first value and 0 add no bytes at all.
      if (number != 0) {
        writeVarint((long) tag << 3 | WIRE_VARINT, out);
        writeVarint(number, out);
      }
      return;
    }
    byte[] bytes;
    if (value instanceof String) {
      bytes = ((String) value).getBytes(StandardCharsets.UTF_8);
    } else if (value instanceof byte[]) {
      bytes = (byte[]) value;
    } else {
      // A set nested message is written even when all its fields are default.
      writeLengthDelimited(tag, toByteArray(value), out);
      return;
    }
    // Empty strings and empty byte arrays count as defaults too and are left out.
    if (bytes.length > 0) {
      writeLengthDelimited(tag, bytes, out);
    }
  }

  public static void writeLengthDelimited(int tag, byte[] bytes, OutputStream out)
      throws IOException {
    // The key comes first, then the length, then the payload: a 2-byte string under tag 1 gives
    // 0x0A (1<<3|2), then 0x02, then the two bytes.
    writeVarint((long) tag << 3 | WIRE_LENGTH_DELIMITED, out);
    writeVarint(bytes.length, out);
    out.write(bytes);
  }

  /** Negative ints and longs take ten bytes, as in protobuf's int32 and int64. */
  public static void writeVarint(long value, OutputStream out) throws IOException {
    // Seven bits per byte, lowest first, with the high bit set while more follow: 300 gives 0xAC
    // then 0x02. The unsigned shift lets a negative value end after ten bytes.
    while ((value & ~0x7FL) != 0) {
      out.write((int) (value & 0x7F) | 0x80);
      value >>>= 7;
    }
    out.write((int) value);
  }
}

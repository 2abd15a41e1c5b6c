/*
 * Pins ClientEvent's protobuf wire bytes: the event is length-delimited field 1 holding Event's
 * own encoding, an unset event writes nothing, and lengths are varints.
 */
package messaging;

import static org.junit.Assert.assertArrayEquals;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

import org.junit.Test;

public class ClientEventTest {

  @Test
  public void writesItsEventAsField1() {
    ClientEvent clientEvent =
        ClientEvent.newBuilder().setEvent(new Event("m1", Event.Type.MESSAGE_OPEN)).build();

    // Field 1, length 6: the event's message id (field 1, "m1") and type (field 2, varint 2).
    assertArrayEquals(
        new byte[] {0x0A, 6, 0x0A, 2, 'm', '1', 0x10, 2}, clientEvent.toByteArray());
  }

  @Test
  public void skipsAnUnsetEventButWritesASetDefaultOne() {
    assertArrayEquals(new byte[0], ClientEvent.getDefaultInstance().toByteArray());
    // A set message field is written even when it is empty, as tag 0x0A and length 0.
    assertArrayEquals(new byte[] {0x0A, 0},
        ClientEvent.newBuilder().setEvent(Event.getDefaultInstance()).build().toByteArray());
  }

  @Test
  public void writesLengthsOver127AsTwoVarintBytes() throws Exception {
    char[] id = new char[200];
    Arrays.fill(id, 'a');
    ClientEvent clientEvent = ClientEvent.newBuilder()
        .setEvent(new Event(new String(id), Event.Type.MESSAGE_DELIVERED)).build();
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    clientEvent.writeTo(out);

    // 205 = 0xCD 0x01 and 200 = 0xC8 0x01 as varints.
    byte[] expected = new byte[3 + 205];
    expected[0] = 0x0A;
    expected[1] = (byte) 0xCD;
    expected[2] = 0x01;
    expected[3] = 0x0A;
    expected[4] = (byte) 0xC8;
    expected[5] = 0x01;
    Arrays.fill(expected, 6, 206, (byte) 'a');
    expected[206] = 0x10;
    expected[207] = 0x01;
    assertArrayEquals(expected, out.toByteArray());
  }
}

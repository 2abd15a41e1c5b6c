/*
 * Contract for turning any non-null object into text, either streamed into a Writer or returned
 * whole as a String.
 */
package encoding;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.io.Writer;

public interface StringEncoder {

  /**
   * Encodes the provided object into a String form.
   *
   * @param obj object to encode.
   * @param writer Writer that receives the encoded data.
   * @throws IOException when writer fails to write data.
   */
  void encode(@NonNull Object obj, @NonNull Writer writer) throws IOException;

  /**
   * Unlike encode, this declares no IOException.
   */
  @NonNull
  String encodeToString(@NonNull Object obj);
}

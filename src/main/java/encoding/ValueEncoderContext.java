package encoding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;

/**
 * A context instance passed to the encoder allowing the encoder to serialize one or more value.
 *
 * @see ValueEncoder
 */
public interface ValueEncoderContext {

  /** Writes a string value. */
  @NonNull
  ValueEncoderContext add(@Nullable String value) throws IOException;

  /** Writes a byte[] value. */
  @NonNull
  ValueEncoderContext add(@NonNull byte[] bytes) throws IOException;

  /** Writes a boolean value. */
  @NonNull
  ValueEncoderContext addBoolean(boolean value) throws IOException;

  /** Writes a double value. */
  @NonNull
  ValueEncoderContext addDouble(double value) throws IOException;

  /** Writes a float value. */
  @NonNull
  ValueEncoderContext addFloat(float value) throws IOException;

  /** Writes an int value. */
  @NonNull
  ValueEncoderContext add(int value) throws IOException;

  /** Writes a long value. */
  @NonNull
  ValueEncoderContext add(long value) throws IOException;
}

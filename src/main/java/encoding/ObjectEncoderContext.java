/*
 * Callback surface handed to an ObjectEncoder for writing an object's fields. Each primitive kind
 * has an adder taking a FieldDescriptor, and all but float also keep a deprecated adder taking a
 * bare field name. Every method returns a context, so calls can be chained in one expression, and
 * any of them may throw IOException from the underlying output. The descriptor forms carry the
 * field's annotations along with its name, which the name-only forms cannot do. Object values are
 * marked Nullable, while primitives always carry a value. beginNamedObject and beginObject open a
 * nested object under a field named by a string or by a descriptor.
 */
package encoding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;

/**
 * A context instance passed to the encoder allowing the encoder to add fields/properties.
 *
 * @see ObjectEncoder
 */
public interface ObjectEncoderContext {

  /**
   * Adds a field to the output.
   *
   * @param fieldName name of the field
   * @param value the value to encode.
   * @deprecated Use {@link #addObjectValue(FieldDescriptor, Object)}
   */
  @Deprecated
  @NonNull
  ObjectEncoderContext addObjectField(@NonNull String fieldName, @Nullable Object value)
      throws IOException;

  /**
   * Adds a field to the output.
   *
   * @param fieldDescriptor instance of {@link FieldDescriptor} with all field's annotations
   * @param value the value to encode.
   */
  @NonNull
  ObjectEncoderContext addObjectValue(
      @NonNull FieldDescriptor fieldDescriptor, @Nullable Object value) throws IOException;

  /**
   * Adds a boolean field to the output.
   *
   * @param fieldName name of the field
   * @param value value of the field
   * @deprecated Use {@link #addBooleanValue(FieldDescriptor, boolean)}
   */
  @Deprecated
  @NonNull
  ObjectEncoderContext addBooleanField(@NonNull String fieldName, boolean value) throws IOException;

  /**
   * Adds a boolean field to the output.
   *
   * @param fieldDescriptor instance of {@link FieldDescriptor} with all field's annotations
   * @param value value of the field
   */
  @NonNull
  ObjectEncoderContext addBooleanValue(@NonNull FieldDescriptor fieldDescriptor, boolean value)
      throws IOException;

  /**
   * Adds a long field to the output.
   *
   * @param fieldName name of the field
   * @param value value of the field
   * @deprecated Use {@link #addLongValue(FieldDescriptor, long)}
   */
  @Deprecated
  @NonNull
  ObjectEncoderContext addLongField(@NonNull String fieldName, long value) throws IOException;

  /**
   * Adds a long field to the output.
   *
   * @param fieldDescriptor instance of {@link FieldDescriptor} with all field's annotations
   * @param value value of the field
   */
  @NonNull
  ObjectEncoderContext addLongValue(@NonNull FieldDescriptor fieldDescriptor, long value)
      throws IOException;

  /**
   * Adds an int field to the output.
   *
   * @param fieldName name of the field
   * @param value value of the field
   * @deprecated Use {@link #addIntValue(FieldDescriptor, int)}
   */
  @Deprecated
  @NonNull
  ObjectEncoderContext addIntField(@NonNull String fieldName, int value) throws IOException;

  /**
   * Adds an int field to the output.
   *
   * @param fieldDescriptor instance of {@link FieldDescriptor} with all field's annotations
   * @param value value of the field
   */
  @NonNull
  ObjectEncoderContext addIntValue(@NonNull FieldDescriptor fieldDescriptor, int value)
      throws IOException;

  /**
   * Adds a float field to the output.
   *
   * @param fieldDescriptor instance of {@link FieldDescriptor} with all field's annotations
   * @param value value of the field
   */
  @NonNull
  ObjectEncoderContext addFloatValue(@NonNull FieldDescriptor fieldDescriptor, float value)
      throws IOException;

  /**
   * Adds a double field to the output.
   *
   * @param fieldName name of the field
   * @param value value of the field
   * @deprecated Use {@link #addDoubleValue(FieldDescriptor, double)}
   */
  @Deprecated
  @NonNull
  ObjectEncoderContext addDoubleField(@NonNull String fieldName, double value) throws IOException;

  /**
   * Adds a double field to the output.
   *
   * @param fieldDescriptor instance of {@link FieldDescriptor} with all field's annotations
   * @param value value of the field
   */
  @NonNull
  ObjectEncoderContext addDoubleValue(@NonNull FieldDescriptor fieldDescriptor, double value)
      throws IOException;

  /**
   * The only adder with neither a field name nor a descriptor; it takes a nullable value alone
   * and, like the others, returns a context for chaining.
   */
  @NonNull
  ObjectEncoderContext addValue(@Nullable Object value) throws IOException;

  /**
   * Begins a nested object.
   *
   * @param fieldName name of the key/field
   */
  @NonNull
  ObjectEncoderContext beginNamedObject(@NonNull String fieldName) throws IOException;

  /** Begins a nested object. */
  @NonNull
  ObjectEncoderContext beginObject(@NonNull FieldDescriptor fieldDescriptor) throws IOException;
}

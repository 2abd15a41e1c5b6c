/*
 * Contract for writing one non-null value of type TValue into a context of type TContext; output
 * failures surface as IOException.
 */
package encoding;

import androidx.annotation.NonNull;

import java.io.IOException;

/**
 * The general encoding interface.
 *
 * @param <TValue> The type that can be encoded, e.g. String, Number, etc.
 * @param <TContext> A context that allows the encoder code to append to the output.
 */
public interface Encoder<TValue, TContext> {

  void encode(@NonNull TValue value, @NonNull TContext context) throws IOException;
}

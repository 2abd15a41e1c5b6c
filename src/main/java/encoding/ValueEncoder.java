package encoding;

/**
 * The value encoding interface. This allows for instances that are capable of serializing a
 * primitive type/its wrapper, e.g. int and {@link Integer} to a stream.
 *
 * @param <T> type of the object this encoder can encode
 * @see Encoder
 */
public interface ValueEncoder<T> extends Encoder<T, ValueEncoderContext> {}

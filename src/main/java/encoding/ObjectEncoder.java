package encoding;

/**
 * The object encoding interface. This allows for instances that are capable of serializing objects
 * to a stream.
 *
 * @param <T> type of the object this encoder can encode
 * @see Encoder
 */
public interface ObjectEncoder<T> extends Encoder<T, ObjectEncoderContext> {}

/*
 * Declares two method annotations kept at runtime, so encoders can read them by reflection on an
 * object's getters. One gives the encoded field name and the other leaves the getter out.
 */
package annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Options that encoders read from the getters of an encoded object.
 */
public final class EncodingOptions {

  /** Names the field that the getter's value is encoded as. */
  @Retention(RetentionPolicy.RUNTIME)
  @Target(ElementType.METHOD)
  public @interface Field {
    /**
     * This element has no default, so every use must give a name.
     */
    String name();
  }

  /** Leaves the getter out of the encoded object. */
  @Retention(RetentionPolicy.RUNTIME)
  @Target(ElementType.METHOD)
  public @interface Ignore {}
}

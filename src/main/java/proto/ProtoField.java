/*
 * Method annotation kept at runtime. ProtoSerializer finds it by reflection to pick which getters
 * to write and under which field number.
 */
package proto;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a getter whose value is written as the protobuf field with the given tag.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ProtoField {
  int tag();
}

package z6;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks the shared instance field of a constant holder. Kept in class files only.
 */
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.FIELD)
public @interface l_2 {
}

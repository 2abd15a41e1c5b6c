package v4;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a computed constant field. Kept in class files only.
 */
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.FIELD)
public @interface e_2 {
}

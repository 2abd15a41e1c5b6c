package z6;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a field exposed as is. Kept in class files only.
 */
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.FIELD)
public @interface l_2 {
}

/*
 * Type-level marker annotation with no members; CLASS retention keeps it in class files but not
 * via reflection.
 */
package markers;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Documented
@Retention(RetentionPolicy.CLASS)
public @interface ExperimentalMarker {
}

/*
 * Runtime annotation on types and fields carrying a Class reference and a nullSafe flag, true by
 * default.
 */
package unnamed;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.TYPE, ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
public @interface ClassRef {
	boolean nullSafe() default true;

	Class<?> value();
}

/*
 * Runtime-retained meta-annotation naming the AnnotationValidator subclass that checks members
 * bearing the annotated annotation.
 */
package org.junit.validator;

import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Inherited
@Retention(RetentionPolicy.RUNTIME)
public @interface ValidateWith {
    Class<? extends AnnotationValidator> value();
}

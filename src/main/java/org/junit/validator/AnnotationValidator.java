/*
 * Base for validators named by a @ValidateWith meta-annotation; each hook returns the shared empty
 * list unless a subclass overrides it to report problems.
 */
package org.junit.validator;

import java.util.Collections;
import java.util.List;

import org.junit.runners.model.FrameworkField;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.TestClass;

public abstract class AnnotationValidator {
    /**
     * Immutable list from Collections.emptyList, so callers must copy it before adding errors.
     */
    private static final List<Exception> NO_ERRORS = Collections.emptyList();

    public List<Exception> validateClass(TestClass clazz) {
        return NO_ERRORS;
    }

    public List<Exception> validateMethod(FrameworkMethod method) {
        return NO_ERRORS;
    }

    public List<Exception> validateField(FrameworkField field) {
        return NO_ERRORS;
    }
}

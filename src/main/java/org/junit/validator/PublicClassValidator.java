/*
 * Reports exactly one error, naming the class, when the test class is not public; a public class
 * yields the shared immutable empty list.
 */
package org.junit.validator;

import java.util.Collections;
import java.util.List;

import org.junit.runners.model.TestClass;

public class PublicClassValidator implements TestClassValidator {
    private static final List<Exception> NO_ERRORS = Collections.emptyList();

    @Override
    public List<Exception> validate(TestClass testClass) {
        if (testClass.isPublic()) {
            return NO_ERRORS;
        } else {
            return Collections.<Exception>singletonList(new Exception("The class " +
                    testClass.getName() + " is not public."));
        }
    }
}

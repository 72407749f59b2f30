/*
 * Contract for checks over a whole test class, returning found errors.
 */
package org.junit.validator;

import java.util.List;

import org.junit.runners.model.TestClass;

public interface TestClassValidator {
    List<Exception> validate(TestClass testClass);
}

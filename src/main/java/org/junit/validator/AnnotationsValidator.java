/*
 * Validates a test class by checking the annotations on the class itself, then on its annotated
 * fields, then on its annotated methods. Each member validator walks its members, and for every
 * annotation whose type carries @ValidateWith it gets a validator from a shared pool and calls the
 * hook that matches the member kind. All errors are gathered into one new list, and an empty list
 * means no validator reported a problem.
 */
package org.junit.validator;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.runners.model.Annotatable;
import org.junit.runners.model.FrameworkField;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.TestClass;

public final class AnnotationsValidator implements TestClassValidator {
    /**
     * The order here fixes the order of errors in the result: class errors first, then field
     * errors, then method errors.
     */
    private static final List<FrameworkMemberValidator<?>> validators = Arrays.asList(
            new ClassValidator(),
            new FieldValidator(),
            new MethodValidator());

    @Override
    public List<Exception> validate(TestClass testClass) {
        List<Exception> validationErrors = new ArrayList<Exception>();

        for (FrameworkMemberValidator validator: validators) {
            validationErrors.addAll(validator.validate(testClass));
        }

        return validationErrors;
    }

    private static class MethodValidator extends FrameworkMemberValidator<FrameworkMethod> {
        @Override
        Iterable<FrameworkMethod> getMembers(TestClass testClass) {
            return testClass.getAnnotatedMethods();
        }

        @Override
        List<Exception> validateWith(AnnotationValidator validator, FrameworkMethod annotatable) {
            return validator.validateMethod(annotatable);
        }
    }

    private static class FieldValidator extends FrameworkMemberValidator<FrameworkField> {
        @Override
        Iterable<FrameworkField> getMembers(TestClass testClass) {
            return testClass.getAnnotatedFields();
        }

        @Override
        List<Exception> validateWith(AnnotationValidator validator, FrameworkField annotatable) {
            return validator.validateField(annotatable);
        }
    }

    private static class ClassValidator extends FrameworkMemberValidator<TestClass> {
        @Override
        Iterable<TestClass> getMembers(TestClass testClass) {
            // The class is its own single member, so class-level annotations go through the same
            // per-member loop as fields and methods.
            return Collections.singletonList(testClass);
        }

        @Override
        List<Exception> validateWith(AnnotationValidator validator, TestClass annotatable) {
            return validator.validateClass(annotatable);
        }
    }

    private abstract static class FrameworkMemberValidator<T extends Annotatable> {
        private static final ValidatorPool validators = new ValidatorPool();

        abstract Iterable<T> getMembers(TestClass testClass);

        abstract List<Exception> validateWith(AnnotationValidator validator, T annotatable);

        private List<Exception> validateMember(T member) {
            List<Exception> validationErrors= new ArrayList<Exception>();
            for (Annotation annotation: member.getAnnotations()) {
                // The check is on the annotation's type, not on the member; annotations whose type
                // lacks @ValidateWith add no errors.
                ValidateWith validateWith = annotation.annotationType().getAnnotation(ValidateWith.class);
                if (validateWith != null) {
                    AnnotationValidator validator = validators.validatorFor(validateWith);
                    // A member with two such annotations is validated once per validator, and both
                    // error lists are kept.
                    validationErrors.addAll(validateWith(validator, member));
                }
            }
            return validationErrors;
        }

        public List<Exception> validate(TestClass testClass) {
            List<Exception> errors = new ArrayList<Exception>();
            for (T member: getMembers(testClass)) {
                errors.addAll(validateMember(member));
            }
            return errors;
        }
    }

}

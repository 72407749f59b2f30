/*
 * Creates and caches one AnnotationValidator per @ValidateWith annotation, keyed by that
 * annotation in a static concurrent map that every pool instance shares.
 */
package org.junit.validator;

import java.util.concurrent.ConcurrentHashMap;

public class ValidatorPool {
    private static final ConcurrentHashMap<ValidateWith, AnnotationValidator>
        validators = new ConcurrentHashMap<ValidateWith, AnnotationValidator>();

    public AnnotationValidator validatorFor(ValidateWith annotation) {
        AnnotationValidator validator = validators.get(annotation);
        if (validator != null) {
            return validator;
        }

        Class<? extends AnnotationValidator> cls = annotation.value();
        if (cls == null) {
            throw new IllegalArgumentException("Can't create validator, value is null in annotation " +
                         annotation.getClass().getName());
        }

        try {
            // Needs an accessible no-argument constructor; any failure here or in the map calls is
            // wrapped in a RuntimeException naming the class.
            validator = cls.newInstance();
            // If two threads race, putIfAbsent keeps only the first stored instance and the get
            // returns it to both, so the losing thread's new validator is dropped.
            validators.putIfAbsent(annotation, validator);
            return validators.get(annotation);
        } catch (Exception e) {
            throw new RuntimeException("Exception received when creating AnnotationValidator class " + cls.getName(), e);
        }
    }
}

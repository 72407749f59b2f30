/*
 * Checks two of the project's validators: AnnotationsValidator must run the validator named by a
 * field annotation's ValidateWith, and PublicClassValidator must reject a class that is not
 * public. Every class in this package is loaded child-first, so the fixtures and StaticOnly
 * resolve AnnotationValidator and ValidateWith to the project's copies. The validators are called
 * by reflection, because the classes loaded this way differ from the ones this test class was
 * compiled against.
 */
package org.junit.validator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runners.model.FrameworkField;
import org.junit.runners.model.TestClass;

/**
 * The project's org.junit.validator copies are compiled off the test classpath (into
 * junit-validator-classes, see the pom), where JUnit keeps its own classes of the same names.
 * This test loads them, and the fixtures below that name them, through a loader that looks there
 * first.
 */
public class AnnotationsValidatorTest {

    /**
     * Runtime retention is required, since the annotation is found by reflection when the tests
     * run.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @ValidateWith(StaticOnlyValidator.class)
    public @interface StaticOnly {
    }

    /** Finds a StaticOnly annotation on a field that is not static. */
    public static class StaticOnlyValidator extends AnnotationValidator {
        /**
         * Returns one error for a field carrying StaticOnly that is not static, and an empty list
         * for a static one.
         */
        public List<Exception> validateField(FrameworkField field) {
            return field.isStatic() ? Collections.<Exception>emptyList()
                    : Collections.<Exception>singletonList(new Exception(field.getName() + " is not static"));
        }
    }

    /**
     * Public, with one static and one non-static annotated field: AnnotationsValidator reports one
     * error and PublicClassValidator none.
     */
    public static class Fixture {
        @StaticOnly static int right;
        @StaticOnly int wrong;
    }

    /**
     * Package-private, with only a static field: no annotation error, but PublicClassValidator
     * reports that the class is not public.
     */
    static class HiddenFixture {
        @StaticOnly static int right;
    }

    @Test
    public void findsWrongAnnotationsThroughTheProjectsValidators() throws Exception {
        // The code source of this test class is the test-classes directory, and
        // junit-validator-classes is expected beside it.
        File testClasses = new File(AnnotationsValidatorTest.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        // junit-validator-classes comes first, so its copies win. test-classes is also listed
        // because the fixtures sit in org.junit.validator too and must be defined by this loader
        // for their annotations to resolve to the project's classes.
        URL[] urls = { new File(testClasses.getParentFile(), "junit-validator-classes").toURI().toURL(), testClasses.toURI().toURL() };
        ClassLoader loader = new URLClassLoader(urls, AnnotationsValidatorTest.class.getClassLoader()) {
            @Override
            protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
                // For names under org.junit.validator., this loader's URLs are searched before the
                // parent; other names, and names not found here, go to the parent as usual. The
                // lock and findLoadedClass keep each class defined only once.
                synchronized (getClassLoadingLock(name)) {
                    Class<?> c = findLoadedClass(name);
                    if (c == null && name.startsWith("org.junit.validator.")) {
                        try {
                            c = findClass(name);
                        } catch (ClassNotFoundException notHere) {
                            c = null;
                        }
                    }
                    return c != null ? c : super.loadClass(name, resolve);
                }
            }
        };

        // The class returned is the child-loaded one, distinct from any same-named class the
        // parent holds, which is why it is instantiated and called only reflectively.
        Object annotations = loader.loadClass("org.junit.validator.AnnotationsValidator").newInstance();
        List<?> errors = validate(annotations, loader.loadClass(Fixture.class.getName()));
        // Only the field named wrong must fail; right is static and passes.
        assertEquals(1, errors.size());
        assertEquals("wrong is not static", ((Exception) errors.get(0)).getMessage());
        assertEquals(0, validate(annotations, loader.loadClass(HiddenFixture.class.getName())).size());

        Object publicClass = loader.loadClass("org.junit.validator.PublicClassValidator").newInstance();
        assertEquals(0, validate(publicClass, loader.loadClass(Fixture.class.getName())).size());
        errors = validate(publicClass, loader.loadClass(HiddenFixture.class.getName()));
        // Only the end of the message is checked: the class's simple name followed by " is not
        // public.".
        assertTrue(((Exception) errors.get(0)).getMessage().endsWith("HiddenFixture is not public."));
    }

    /**
     * TestClass is in org.junit.runners.model, outside the child-first prefix, so both loaders
     * share it and the reflective argument type matches.
     */
    private static List<?> validate(Object validator, Class<?> testClass) throws Exception {
        return (List<?>) validator.getClass().getMethod("validate", TestClass.class)
                .invoke(validator, new TestClass(testClass));
    }
}

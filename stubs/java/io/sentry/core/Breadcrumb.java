/*
 * Stand-in for Sentry's io.sentry.core.Breadcrumb (sentry-android 2.x is not served; see README
 * "Stand-ins").
 */
package io.sentry.core;

public class Breadcrumb {
    private final String message;
    private String category;
    private SentryLevel level;

    public Breadcrumb(String message) {
        this.message = message;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setLevel(SentryLevel level) {
        this.level = level;
    }
}

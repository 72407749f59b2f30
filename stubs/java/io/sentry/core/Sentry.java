/*
 * Stand-in for Sentry's io.sentry.core.Sentry (crash reporting; sentry-android 2.x is not served,
 * see README "Stand-ins"). Like Sentry that was never initialised (the app sets no DSN), it sends
 * nothing: every call is accepted and dropped.
 */
package io.sentry.core;

import io.sentry.core.protocol.User;

public final class Sentry {
    private Sentry() {
    }

    public static void setUser(User user) {
    }

    public static void setExtra(String key, String value) {
    }

    public static void captureException(Throwable throwable) {
    }

    public static void addBreadcrumb(Breadcrumb breadcrumb) {
    }
}

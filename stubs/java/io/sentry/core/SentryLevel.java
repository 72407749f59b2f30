/*
 * Stand-in for Sentry's io.sentry.core.SentryLevel (sentry-android 2.x is not served; see README
 * "Stand-ins").
 */
package io.sentry.core;

public enum SentryLevel {
    DEBUG,
    INFO,
    WARNING,
    ERROR,
    FATAL
}

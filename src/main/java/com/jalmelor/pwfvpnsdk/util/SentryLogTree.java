/*
 * Forwards Timber logs to Sentry. A throwable is captured as an exception event, and every message
 * becomes a breadcrumb whose category is the tag and whose level is mapped from the Android log
 * priority.
 */
package com.jalmelor.pwfvpnsdk.util;

import android.util.Log;

import io.sentry.core.Breadcrumb;
import io.sentry.core.Sentry;
import io.sentry.core.SentryLevel;

import timber.log.Timber;

public class SentryLogTree extends Timber.Tree {

    @Override
    protected void log(int priority, String tag, String message, Throwable t) {
        if (t != null) {
            Sentry.captureException(t);
        }

        SentryLevel level;

        switch (priority) {
            case Log.DEBUG:
            case Log.VERBOSE:
                level = SentryLevel.DEBUG;
                break;
            case Log.INFO:
                level = SentryLevel.INFO;
                break;
            case Log.WARN:
                level = SentryLevel.WARNING;
                break;
            // ERROR and any priority not listed, such as ASSERT, map to the ERROR level.
            case Log.ERROR:
            default:
                level = SentryLevel.ERROR;
                break;

        }

        // A breadcrumb is added even when an exception was captured above.
        Breadcrumb breadcrumb = new Breadcrumb(message);
        breadcrumb.setCategory(tag);
        breadcrumb.setLevel(level);
        Sentry.addBreadcrumb(breadcrumb);
    }
}

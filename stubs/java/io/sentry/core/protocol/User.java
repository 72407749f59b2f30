/*
 * Stand-in for Sentry's io.sentry.core.protocol.User (sentry-android 2.x is not served; see README
 * "Stand-ins").
 */
package io.sentry.core.protocol;

public class User {
    private String email;

    public void setEmail(String email) {
        this.email = email;
    }
}

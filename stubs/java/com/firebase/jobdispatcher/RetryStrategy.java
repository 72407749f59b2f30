// Stand-in for Firebase JobDispatcher's RetryStrategy: how soon (seconds) a job that asks for it
// runs again.
package com.firebase.jobdispatcher;

public final class RetryStrategy {
    /**
     * Only the initial 30-second backoff is kept; the library's default also sets the exponential
     * policy and a maximum backoff.
     */
    public static final RetryStrategy DEFAULT_EXPONENTIAL = new RetryStrategy(30);

    final int initialBackoff;

    private RetryStrategy(int initialBackoff) {
        this.initialBackoff = initialBackoff;
    }
}

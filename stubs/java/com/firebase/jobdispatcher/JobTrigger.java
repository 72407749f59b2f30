// Stand-in for Firebase JobDispatcher's JobTrigger: the execution window of a job, in seconds.
package com.firebase.jobdispatcher;

public class JobTrigger {
    public static final class ExecutionWindowTrigger extends JobTrigger {
        final int windowStart;
        final int windowEnd;

        ExecutionWindowTrigger(int windowStart, int windowEnd) {
            this.windowStart = windowStart;
            this.windowEnd = windowEnd;
        }
    }
}

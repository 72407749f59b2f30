// Stand-in for Firebase JobDispatcher's Constraint constants. The AlarmManager-based driver runs
// the job whatever the network is.
package com.firebase.jobdispatcher;

public final class Constraint {
    public static final int ON_UNMETERED_NETWORK = 1;

    private Constraint() {
    }
}

// Stand-in for Firebase JobDispatcher's JobParameters: the running job that a JobService is handed.
package com.firebase.jobdispatcher;

public interface JobParameters {
    String getTag();
}

// Stand-in for the antivirus engine SDK's UpdateListener (EngineProvider.core, not served):
// progress and completion of a definitions update.
package EngineProvider.core;

public interface UpdateListener {
    void onComplete(Exception e);

    void onProgress(String step, int current, int total);
}

// Stand-in for the antivirus engine SDK's EngineManager (EngineProvider.core, not served): a plain
// engine without a scanner or a definitions server. It keeps its definitions state (version and
// date) in memory; an update reports its steps as progress, raises the version, stamps the date
// and reports completion.
package EngineProvider.core;

import android.content.Context;

import java.util.Date;

public final class EngineManager {
    private static final String[] UPDATE_STEPS = {"download", "verify", "install"};
    private static EngineManager instance;

    private int status;
    private int version;
    private Date date;

    private EngineManager() {
    }

    public static synchronized EngineManager getInstance() {
        if (instance == null) {
            instance = new EngineManager();
        }
        return instance;
    }

    /** 0 until init, 1 once the engine is ready. */
    public synchronized int getStatus() {
        return status;
    }

    public synchronized void init(Context context) {
        status = 1;
    }

    /** Reloads the engine after an update. */
    public synchronized void refresh(Context context) {
        init(context);
    }

    /** The definitions version, e.g. "1.0.3"; "1.0.0" before any update. */
    public synchronized String getState() {
        return "1.0." + version;
    }

    /** When the definitions were last updated; null before any update. */
    public synchronized Date getDate() {
        return date;
    }

    public void update(UpdateListener listener) {
        for (int i = 0; i < UPDATE_STEPS.length; i++) {
            listener.onProgress(UPDATE_STEPS[i], i + 1, UPDATE_STEPS.length);
        }
        synchronized (this) {
            version++;
            date = new Date();
        }
        listener.onComplete(null);
    }

    /** Ends an update session: this engine holds nothing open between updates. */
    public void finishUpdate() {
    }
}

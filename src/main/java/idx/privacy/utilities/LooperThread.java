package idx.privacy.utilities;

import android.os.Handler;
import android.os.Looper;

/**
 * The thread starts in its constructor and runs a Looper; work posted to it runs in order on that
 * thread.
 */
public class LooperThread extends Thread {

    private final Object lock = new Object();
    public volatile Handler handler;

    public LooperThread(String name) {
        setName(name);
        start();
    }

    public void execute(Runnable runnable) {
        postDelayed(runnable, 0);
    }

    public void postDelayed(Runnable runnable, int delay) {
        // A caller that arrives before run() has created the handler waits until it exists.
        if (handler == null) {
            try {
                synchronized (lock) {
                    while (handler == null) {
                        lock.wait();
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        // A delay of zero or less posts immediately; otherwise the delay is in milliseconds.
        if (handler != null) {
            if (delay <= 0) {
                handler.post(runnable);
            } else {
                handler.postDelayed(runnable, delay);
            }
        }
    }


    @Override
    public void run() {
        Looper.prepare();
        synchronized (lock) {
            handler = new Handler();
            lock.notify();
        }
        Looper.loop();
    }
}

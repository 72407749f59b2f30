/*
 * Shares one Otto event bus that may be used from any thread.
 */
package idx.privacy;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

public class BusHolder {
    public static final Bus bus = new Bus(ThreadEnforcer.ANY);
}
